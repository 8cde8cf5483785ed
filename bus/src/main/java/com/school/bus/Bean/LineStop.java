/*
 * Plain data holder for one stop, read only through getters; its coordinates stay strings until a
 * caller parses them.
 */
package com.school.bus.Bean;

/**
 * 线路上的站点：jd 经度，wd 纬度
 */
public class LineStop {
    private String title;
    private String jd;
    private String wd;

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
