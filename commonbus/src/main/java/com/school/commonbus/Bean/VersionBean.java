/*
 * Holds update-check data entirely as strings, including versionCode and the status and isForce
 * flags, so callers compare text instead of numbers or booleans.
 */
package com.school.commonbus.Bean;

/**
 * 版本升级信息
 */
public class VersionBean {
    private String versionCode;
    private String status;//yes 有新版本
    private String message;
    private String isForce;//no 可以取消
    private String url;

    public String getVersionCode() {
        return versionCode;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getIsForce() {
        return isForce;
    }

    public String getUrl() {
        return url;
    }
}
