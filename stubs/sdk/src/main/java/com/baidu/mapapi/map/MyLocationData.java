/*
 * The Builder here sets only position, direction and accuracy; Baidu's also takes speed and
 * satellitesNum.
 */
package com.baidu.mapapi.map;

/** Stand-in for Baidu map SDK's MyLocationData: where the my-location layer puts the user's dot. */
public class MyLocationData {
    public final double latitude;
    public final double longitude;
    public final float direction;
    public final float accuracy;

    private MyLocationData(Builder builder) {
        latitude = builder.latitude;
        longitude = builder.longitude;
        direction = builder.direction;
        accuracy = builder.accuracy;
    }

    public static class Builder {
        private double latitude, longitude;
        private float direction, accuracy;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
