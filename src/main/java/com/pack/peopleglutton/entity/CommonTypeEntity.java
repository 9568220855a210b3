/*
 * Mutable option for a type picker: an id, a display name and a selection flag, all with getters
 * and setters.
 */
package com.pack.peopleglutton.entity;

/**
 * One option of CommonTypeDialog (built locally, never parsed).
 */
public class CommonTypeEntity {

    private int id;
    private String name;
    /**
     * An int rather than a boolean; callers decide which values mean selected.
     */
    private int isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
