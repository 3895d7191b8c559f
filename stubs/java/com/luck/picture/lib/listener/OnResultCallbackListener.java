// Stand-in for PictureSelector's result listener, as the album and camera actions implement it.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
