// Stand-in for a fix of the Tencent location service (a device): the point Android reported.
package com.tencent.map.geolocation;

public class TencentLocation {
    public static final int ERROR_OK = 0;
    /** No provider of the device has a location to report. */
    public static final int ERROR_UNKNOWN = 404;
    private final double latitude;
    private final double longitude;

    TencentLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
