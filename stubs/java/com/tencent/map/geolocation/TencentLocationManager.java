// Stand-in for the Tencent location service (a device): reports Android's last known location.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {
    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    /** Answers once, on the looper given (else the main one): the GPS location, else the network one. */
    public void requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location fix = gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(() -> {
            if (fix == null) {
                listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no last known location");
            } else {
                listener.onLocationChanged(new TencentLocation(fix.getLatitude(), fix.getLongitude()), TencentLocation.ERROR_OK, "OK");
            }
        });
    }
}
