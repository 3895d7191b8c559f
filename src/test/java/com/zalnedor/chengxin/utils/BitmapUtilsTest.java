/*
 * Checks BitmapUtils' saving, scaling and centre cropping on a 400x200 bitmap of three vertical
 * colour bands. saveBitmap must write under files/images with the given name, and the file must
 * decode back at full width.
 */
package com.zalnedor.chengxin.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    @Test
    public void savesZoomsAndCropsAroundTheCentre() {
        // 400x200: red left quarter, green middle half, blue right quarter.
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.GREEN);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 100; x++) {
                source.setPixel(x, y, Color.RED);
                source.setPixel(399 - x, y, Color.BLUE);
            }
        }
        File saved = BitmapUtils.saveBitmap("snap.jpg", source, RuntimeEnvironment.getApplication());
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "images/snap.jpg"), saved);
        assertEquals(400, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // Scaling 400x200 into a 100x100 box makes the width 100, and scaling 200x400 makes the
        // height 100.
        assertEquals(100, BitmapUtils.zoomBitmap(source, 100, 100).getWidth());
        assertEquals(100, BitmapUtils.zoomBitmap(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), 100, 100).getHeight());

        // A centred 200x100 crop takes source x 100 to 299 and y 50 to 149, all inside the green
        // band. The corners at (0,0) and (199,99) map to source (100,50) and (299,149), so a crop
        // shifted one pixel sideways would hit red or blue.
        Bitmap cropped = BitmapUtils.cropBitmap(source, 200, 100);
        assertEquals(200, cropped.getWidth());
        assertEquals(Color.GREEN, cropped.getPixel(0, 0));
        assertEquals(Color.GREEN, cropped.getPixel(199, 99));
    }
}
