/*
 * Holds the profile fields shown for editing: username, avatar, email and mobile. Unlike the
 * read-only entities beside it, every field here has both a getter and a setter, so the object can
 * be changed in place after it has been filled.
 */
package com.pack.peopleglutton.entity;

/**
 * 个人资料 (/api/user/getUserInfo)
 */
public class UserEntity {

    private String username;
    private String avatar;
    private String email;
    private String mobile;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
