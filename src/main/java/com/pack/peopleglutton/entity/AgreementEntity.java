/*
 * Holds one string, the agreement text, exposed through a getter only.
 */
package com.pack.peopleglutton.entity;

/**
 * 用户协议 (/api/config/getAgreement)
 */
public class AgreementEntity {

    /**
     * HTML
     */
    private String agreement;

    public String getAgreement() {
        return agreement;
    }
}
