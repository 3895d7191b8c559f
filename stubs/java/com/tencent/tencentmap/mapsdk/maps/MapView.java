// Stand-in for the Tencent map renderer: a plain view in one colour that draws the markers around its camera target; a drag moves the target.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

public class MapView extends View {
    /** Pixels per degree: about one metre a pixel. */
    static final double SCALE = 100000;
    private final TencentMap map = new TencentMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean dragged;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE6E2D3);
        paint.setColor(0xFFD32F2F);
    }

    public TencentMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls are empty in this stub; the SDK's map view uses them to start, pause,
     * resume and release its map rendering.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LatLng center = map.getCameraPosition().target;
        for (Marker marker : map.markers) {
            int x = (int) (getWidth() / 2 + (marker.position.longitude - center.longitude) * SCALE);
            int y = (int) (getHeight() / 2 - (marker.position.latitude - center.latitude) * SCALE);
            Drawable icon = marker.icon == null ? null : getContext().getDrawable(marker.icon.resId);
            if (icon == null) {
                canvas.drawCircle(x, y, 16, paint);
            } else {
                icon.setBounds(x - 24, y - 48, x + 24, y);
                icon.draw(canvas);
            }
        }
    }

    /**
     * Only onScroll and onMapStable reach gesture listeners here, and there is no pinch zoom; the
     * SDK also reports onDown, onUp, taps, flings and long presses.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX, dy = event.getY() - lastY;
                LatLng center = map.getCameraPosition().target;
                map.moveTo(new LatLng(center.latitude + dy / SCALE, center.longitude - dx / SCALE));
                dragged = true;
                for (TencentMapGestureListener listener : map.gestureListeners) {
                    listener.onScroll(-dx, -dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    map.cameraChanged(true);
                    for (TencentMapGestureListener listener : map.gestureListeners) {
                        listener.onMapStable();
                    }
                }
                dragged = false;
                break;
            default:
                return true;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
