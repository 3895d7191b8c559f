// Stand-in for a marker of the Tencent map renderer: drawn by its MapView until removed.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.view.View;

import java.util.Collection;

public class Marker {
    public final LatLng position;
    public final BitmapDescriptor icon;
    private final Collection<Marker> owner;
    private final View view;

    public Marker(MarkerOptions options, Collection<Marker> owner, View view) {
        position = options.position;
        icon = options.icon;
        this.owner = owner;
        this.view = view;
    }

    public void remove() {
        owner.remove(this);
        view.postInvalidate();
    }
}
