/*
 * Read-only data holder that exposes title and type through getters and has no setters.
 */
package com.school.bus.Bean;

/**
 * 路线或站点的名称，type 为企业类型
 */
public class RouteBean {
    private String title;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
