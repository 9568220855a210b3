/*
 * Pairs an int order id with the payment parameters; unlike PayEntity's SignBean, its sign carries
 * no package value.
 */
package com.pack.peopleglutton.entity;

/**
 * 下单结果 (create_order endpoints)
 */
public class PayOrderEntity {

    private int recharge_id;
    private PayParamsEntity sign;

    public int getRecharge_id() {
        return recharge_id;
    }

    public PayParamsEntity getSign() {
        return sign;
    }
}
