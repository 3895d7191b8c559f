// Stand-in for the Tencent map renderer's controller: camera target, markers and listeners of one MapView.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TencentMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinished(CameraPosition cameraPosition);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    final List<Marker> markers = new CopyOnWriteArrayList<>();
    final List<TencentMapGestureListener> gestureListeners = new CopyOnWriteArrayList<>();
    private final MapView view;
    private volatile LatLng target = new LatLng(0, 0);
    private OnCameraChangeListener cameraChangeListener;
    int mapType;

    TencentMap(MapView view) {
        this.view = view;
    }

    /**
     * The type is only stored here and nothing draws differently, whereas in the SDK it switches
     * the base map, such as between normal and satellite.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void addTencentMapGestureListener(TencentMapGestureListener listener) {
        gestureListeners.add(listener);
    }

    public void removeTencentMapGestureListener(TencentMapGestureListener listener) {
        gestureListeners.remove(listener);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.target);
        cameraChanged(true);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target);
    }

    /** Draws the view as it is now into a new bitmap of its size. */
    public void snapshot(SnapshotReadyCallback callback, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), config);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    void moveTo(LatLng latLng) {
        target = latLng;
        view.postInvalidate();
        cameraChanged(false);
    }

    void cameraChanged(boolean finished) {
        OnCameraChangeListener listener = cameraChangeListener;
        if (listener == null) {
            return;
        }
        if (finished) {
            listener.onCameraChangeFinished(getCameraPosition());
        } else {
            listener.onCameraChange(getCameraPosition());
        }
    }
}
