/*
 * Parses the location JSON from the intent, drops a marker at its lat and lng, centres the map
 * there and fills in the title and address. Every lifecycle callback is then passed on to the
 * MapView after the activity's own super call.
 */
package com.zalnedor.chengxin;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a received location: the extra "location" is the JSON (title, address, lat, lng) that
 * LocationSendActivity sends as the image message's display name.
 */
public class LocationSeeActivity extends AppCompatActivity {
    private MapView mapview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_see);
        // Assigned before parsing, so the lifecycle forwarding below works even when the JSON is
        // bad.
        mapview = findViewById(R.id.location_see_map);
        try {
            JSONObject location = new JSONObject(getIntent().getStringExtra("location"));
            LatLng latLng = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
            mapview.getMap().addMarker(new MarkerOptions(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_map)));
            mapview.getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
            ((TextView) findViewById(R.id.location_see_title)).setText(location.getString("title"));
            ((TextView) findViewById(R.id.location_see_address)).setText(location.getString("address"));
        } catch (JSONException e) {
            // Bad or incomplete JSON is only logged, and steps done before the failing key stay in
            // effect; e.g. a missing title leaves the marker and camera set but both texts
            // untouched.
            e.printStackTrace();
        }
    }

    /**
     * The MapView gets each callback only after the activity has handled it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mapview.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapview.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
    }
}
