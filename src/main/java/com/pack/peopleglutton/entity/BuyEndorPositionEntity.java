/*
 * Holds the price as a string, readable through a single getter.
 */
package com.pack.peopleglutton.entity;

/**
 * 购买代言位 (/api/endorsement_location/buy_endorsement)
 */
public class BuyEndorPositionEntity {

    private String price;

    public String getPrice() {
        return price;
    }
}
