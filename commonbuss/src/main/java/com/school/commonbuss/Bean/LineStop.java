/*
 * One stop of a route as parsed by Gson from server JSON; jd and wd stay strings and
 * CarMapFragment converts them with Double.valueOf.
 */
package com.school.commonbuss.Bean;

/**
 * 路线上的一个站点
 */
public class LineStop {

    private String title;
    private String jd;   /* 经度 */
    private String wd;   /* 纬度 */

    public String getTitle() {
        return title;
    }

    public String getJd() {
        return jd;
    }

    public String getWd() {
        return wd;
    }
}
