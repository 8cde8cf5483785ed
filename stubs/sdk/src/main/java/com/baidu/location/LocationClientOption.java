package com.baidu.location;

/** Stand-in for Baidu location SDK's LocationClientOption: how often a LocationClient reports and whether it names the city. */
public class LocationClientOption {
    int scanSpan;
    boolean isNeedAddress;

    /** Milliseconds between fixes; below 1000, one fix per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** The stand-in's fix comes from a setting, not from GPS: no effect. */
    public void setOpenGps(boolean openGps) {
    }

    /** The stand-in's fix is already in the map's coordinates: no effect. */
    public void setCoorType(String coorType) {
    }
}
