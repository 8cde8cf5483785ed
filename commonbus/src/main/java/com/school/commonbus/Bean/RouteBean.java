/*
 * Read-only pair of title and type strings, with no setters.
 */
package com.school.commonbus.Bean;

/**
 * 企业、路线或站点列表的一项，type 为企业类型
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
