/*
 * Wraps a created VIP order: a String order id and a SignBean that adds package to the shared
 * payment parameters.
 */
package com.pack.peopleglutton.entity;

import com.google.gson.annotations.SerializedName;

/**
 * VIP 下单 (/api/user/buy_vip_create_order)
 */
public class PayEntity {

    private String recharge_id;
    private SignBean sign;

    public String getRecharge_id() {
        return recharge_id;
    }

    public SignBean getSign() {
        return sign;
    }

    public static class SignBean extends PayParamsEntity {

        /**
         * package is a Java keyword, so Gson maps that JSON key onto packageX.
         */
        @SerializedName("package")
        private String packageX;

        public String getPackageX() {
            return packageX;
        }
    }
}
