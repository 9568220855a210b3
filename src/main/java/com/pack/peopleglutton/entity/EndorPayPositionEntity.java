/*
 * Holds the positions offered for renewal, each with a price string, an id string and a location
 * name, plus a selection flag kept only on the client. The full constructor lets a row be built
 * locally with every field, including the flag.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 续费代言位 (/api/endorsement_location/renew): one position; the response's list holds the positions.
 */
public class EndorPayPositionEntity {

    private List<EndorPayPositionEntity> list;
    /**
     * Price as text; summing the selected positions means parsing each one first.
     */
    private String price;
    private String endorsement_id;
    private String location_name;
    /**
     * Client-side selection flag, not sent by the server.
     */
    private boolean selected;

    public EndorPayPositionEntity() {
    }

    public EndorPayPositionEntity(List<EndorPayPositionEntity> list, String price, String endorsement_id,
                                  String location_name, boolean selected) {
        this.list = list;
        this.price = price;
        this.endorsement_id = endorsement_id;
        this.location_name = location_name;
        this.selected = selected;
    }

    public List<EndorPayPositionEntity> getList() {
        return list;
    }

    public String getPrice() {
        return price;
    }

    public String getEndorsement_id() {
        return endorsement_id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * The only setter, so toggling selection is the one change a row takes after it is built.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
