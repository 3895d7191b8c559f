// Stand-in for the Tencent map renderer's marker description: where it stands and its image.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MarkerOptions {
    public final LatLng position;
    public BitmapDescriptor icon;

    public MarkerOptions(LatLng position) {
        this.position = position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
