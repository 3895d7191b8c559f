/*
 * Plain holder for one place row: label, address, map coordinates and selection flag.
 */
package com.zalnedor.chengxin.bean;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class LocationData {

    public String title;
    public String address;
    public LatLng latLng;
    public boolean isSelected;

}
