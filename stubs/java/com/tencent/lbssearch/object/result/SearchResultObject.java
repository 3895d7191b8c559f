// Stand-in for a POI search answer of the Tencent map web service (a server): the places found.
package com.tencent.lbssearch.object.result;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SearchResultObject {
    public static class SearchResultData {
        public String title;
        public String address;
        public LatLng latLng;
    }

    public int status;
    public String message;
    public List<SearchResultData> data = new ArrayList<>();
}
