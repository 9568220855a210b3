package com.caltezo.http.bean;

/**
 * The server's envelope {"status": .., "msg": .., "data": ..}. status 1 means success; msg is a
 * text for the user in both cases.
 */
public class ResponseBean<T> {
    public int status;
    public String msg;
    public T data;
}
