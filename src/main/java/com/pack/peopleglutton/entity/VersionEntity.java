/*
 * Holds the app version data as plain values, with no logic: an upgrade value, a version string,
 * an Android int value, an explanation text and a URL. Apart from upgrade_app_version, every field
 * is reached only through camelCase accessors whose names differ from the field names.
 */
package com.pack.peopleglutton.entity;

/**
 * 版本信息
 */
public class VersionEntity {
    /**
     * The only field whose accessors keep the snake_case field name.
     */
    private int upgrade_app_version;
    private String version_version;
    /**
     * Stored as an int, while version_version is a string, so the two cannot be compared directly
     * without conversion.
     */
    private int version_version_android;
    private String version_version_android_explain;
    private String version_version_android_url;

    public int getUpgrade_app_version() {
        return upgrade_app_version;
    }

    public void setUpgrade_app_version(int upgrade_app_version) {
        this.upgrade_app_version = upgrade_app_version;
    }

    public String getVersionVersion() {
        return version_version;
    }

    public void setVersionVersion(String version_version) {
        this.version_version = version_version;
    }

    public int getVersionVersionAndroid() {
        return version_version_android;
    }

    public void setVersionVersionAndroid(int version_version_android) {
        this.version_version_android = version_version_android;
    }

    public String getVersionVersionAndroidExplain() {
        return version_version_android_explain;
    }

    public void setVersionVersionAndroidExplain(String version_version_android_explain) {
        this.version_version_android_explain = version_version_android_explain;
    }

    public String getVersionVersionAndroidUrl() {
        return version_version_android_url;
    }

    public void setVersionVersionAndroidUrl(String version_version_android_url) {
        this.version_version_android_url = version_version_android_url;
    }
}
