/*
 * Holds a temporary key pair, a session token and an endpoint for object storage access; with
 * getters only, the values change only when a new response fills a new object.
 */
package com.pack.peopleglutton.entity;

/**
 * OSS 临时凭证 (/api/oss/sts)
 */
public class STSEntity {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String endpoint;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
