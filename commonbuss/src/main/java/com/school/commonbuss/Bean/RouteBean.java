/*
 * List entry holding a title and a type string as read from JSON.
 */
package com.school.commonbuss.Bean;

/**
 * 企业、路线或站点列表的一项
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
