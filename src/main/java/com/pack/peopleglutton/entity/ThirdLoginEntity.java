/*
 * Carries the values returned by a third-party login: an access token, user, binding, shop ids,
 * role and auth status as ints, and a separate IM token. The access token, user id and binding id
 * each have two accessor pairs, one in snake_case and one in camelCase, and both pairs read and
 * write the same field.
 */
package com.pack.peopleglutton.entity;

/**
 * 第三方登录结果
 */
public class ThirdLoginEntity {
    /**
     * Shared by getAccess_token and getAccessToken, so setting it through either setter changes
     * what both getters return.
     */
    private String access_token;
    private int user_id;
    private int bind_oauth_id;
    private int role;
    private int auth_status;
    private int shop_id;
    /**
     * Kept apart from access_token, and both tokens are held side by side.
     */
    private String im_token;

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getBind_oauth_id() {
        return bind_oauth_id;
    }

    public void setBind_oauth_id(int bind_oauth_id) {
        this.bind_oauth_id = bind_oauth_id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * An alias of getAccess_token. The camelCase methods from here down add no logic, only second
     * names for the same three fields.
     */
    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public int getUserId() {
        return user_id;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public int getBindOauthId() {
        return bind_oauth_id;
    }

    public void setBindOauthId(int bind_oauth_id) {
        this.bind_oauth_id = bind_oauth_id;
    }
}
