// Stand-in for the Tencent map renderer's gesture callbacks, as the project implements them.
package com.tencent.tencentmap.mapsdk.maps.model;

public interface TencentMapGestureListener {
    boolean onSingleTap(float x, float y);

    boolean onFling(float velocityX, float velocityY);

    boolean onScroll(float distanceX, float distanceY);

    boolean onDown(float x, float y);

    boolean onUp(float x, float y);

    void onMapStable();

    boolean onDoubleTap(float x, float y);

    boolean onLongPress(float x, float y);
}
