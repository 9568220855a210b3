/*
 * Read-only holder of two strings, a company name and a telephone number, with getters and no
 * setters.
 */
package com.pack.peopleglutton.entity;

/**
 * 关于我们 (/api/config/aboutUs)
 */
public class AboutUsEntity {

    private String company;
    private String telephone;

    public String getCompany() {
        return company;
    }

    public String getTelephone() {
        return telephone;
    }
}
