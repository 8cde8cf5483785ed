package com.baidu.location;

/** Stand-in for Baidu location SDK's BDLocation: a fix (degrees, heading, city). */
public class BDLocation {
    private double latitude;
    private double longitude;
    private float direction;
    private String city;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getDirection() {
        return direction;
    }

    /** The city, when the client's option asked for the address; else null. */
    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }
}
