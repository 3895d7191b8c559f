// Stand-in for PictureSelector's image loader hook: the picker draws each file's thumbnail through it.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String path, ImageView imageView);
}
