package com.pack.peopleglutton.entity;

/**
 * 发送验证码 (/api/code/sendCode)
 */
public class CodeEntity {

    /**
     * 10001: the mobile number is already bound
     */
    private int status;

    public int getStatus() {
        return status;
    }
}
