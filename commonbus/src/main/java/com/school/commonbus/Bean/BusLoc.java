/*
 * Mutable holder for one bus position record. Every field is a String set and read through plain
 * accessors, with no parsing, validation or defaults, so any field not yet set reads as null.
 */
package com.school.commonbus.Bean;

public class BusLoc {
    /**
     * The codes are kept as text, not numbers, and nothing here limits status to the three listed
     * values.
     */
    private String status;//0没有发车 1在站点上 2在路上
    private String jd;
    private String wd;
    private String goCar;
    private String onWay;
    private String pos;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public void setWd(String wd) {
        this.wd = wd;
    }

    public void setGoCar(String goCar) {
        this.goCar = goCar;
    }

    public void setOnWay(String onWay) {
        this.onWay = onWay;
    }
    public String getStatus(){
        return status;
    }
    public String getJd(){
        return jd;
    }
    public String getWd(){
        return wd;
    }
    public String getGoCar(){
        return goCar;
    }
    public String getOnWay(){
        return onWay;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
