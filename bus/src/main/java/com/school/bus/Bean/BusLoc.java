/*
 * Holds one bus location record with every field as a String, exactly as received, with no parsing
 * or validation. It has only getters and setters.
 */
package com.school.bus.Bean;

public class BusLoc {
    private String status;

    private String jd;

    private String wd;

    private String goCar;

    private String onWay;

    /**
     * Unlike the other fields, its accessors sit after the rest and use plain field access, with
     * the same behavior.
     */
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

    public String getStatus() {
        return this.status;
    }

    public String getJd() {
        return this.jd;
    }

    public String getWd() {
        return this.wd;
    }

    public String getGoCar() {
        return this.goCar;
    }

    public String getOnWay() {
        return this.onWay;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
