/*
 * Helpers that save a Bitmap as a JPEG under the app's private images folder and resize bitmaps.
 * saveBitmap relies on FileUtils.fileIsExist to create that folder first. zoomBitmap scales a
 * bitmap to cover the target size and then trims the overflow equally from both sides. cropBitmap
 * takes a centred region without scaling.
 */
package com.zalnedor.chengxin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /* 将图片以JPEG格式保存到应用内部的images目录 */
    public static File saveBitmap(String fileName, Bitmap mBitmap, Context mContext) {
        Log.d("Save Bitmap", "Ready to save picture");
        // The images folder lives under the app-private files directory, so no storage permission
        // is involved.
        String savePath =mContext.getFilesDir()+"/images/";
        Log.d("Save Bitmap", "Save Path=" + savePath);
        boolean isDirectoryCreated = FileUtils.fileIsExist(savePath);
        if (isDirectoryCreated) {
            File file = new File(savePath, fileName);
            try {
                FileOutputStream out = new FileOutputStream(file);
                // JPEG quality is 80, and an existing file with the same name is overwritten. The
                // method returns null if the folder cannot be made or the write throws.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
                Log.d(
                        "Save Bitmap", "The picture is save to your phone!");
                return file;
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Log.d("Save Bitmap", "TargetPath isn't exist");
        }
        return null;

    }

    /**
     * 根据参数，放缩图像，同时根据需要进行图像裁剪
     *
     * @param bitmap    需要缩放的图像
     * @param newWidth  新的图片的宽度
     * @param newHeight 新的图片的高度
     * @return 新的缩放后的图像
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, float newWidth, float newHeight) {
        Bitmap newbmp = null;
        /* 取得图片的宽 */
        int width = bitmap.getWidth();
        /* 取得图片的高 */
        int height = bitmap.getHeight();
        /* 取得画布的缩放矩阵 */
        Matrix matrix = new Matrix();
        /* 截取区域的宽高 */
        float nw, nh;
        /* 截取图片的起始x坐标 */
        float x;
        /* 截取图片的起始y坐标 */
        float y;
        // The scale is set by whichever side must fill the target. Example: 400x200 into 100x100
        // has ratio 2 > 1, so scale = 100/200 = 0.5 and x = (400*0.5 - 100)/2/0.5 = 100. That
        // gives a 200x200 source region, which becomes 100x100 after scaling.
        if ((float) width / height <= newWidth / newHeight) {
            matrix.setScale(newWidth / width, newWidth / width);
            x = 0;
            y = (height * (newWidth / width) - newHeight) / 2 / (newWidth / width);
        } else {
            matrix.setScale(newHeight / height, newHeight / height);
            y = 0;
            x = (width * (newHeight / height) - newWidth) / 2 / (newHeight / height);

        }
        nw = width - 2 * x;
        nh = height - 2 * y;

        /* 获得新的图像 */
        if (nw > 0 && nh > 0) {
            try {
                if (bitmap != null) {
                    newbmp = Bitmap.createBitmap(bitmap, (int) Math.abs(x), (int) Math.abs(y), (int) Math.abs(nw), (int) Math.abs(nh), matrix, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                newbmp = bitmap;
                return newbmp;
            }

        }
        return newbmp;
    }

    /**
     * 根据参数，从图像中心裁剪图像
     *
     * @param mBitmap    需要裁剪的图像
     * @param mCutWidth  裁剪的宽度值
     * @param mCutHeight 裁剪的高度值
     * @return 裁剪后的图像
     */
    public static Bitmap cropBitmap(Bitmap mBitmap, int mCutWidth, int mCutHeight) {
        // -->得到图片的宽，高
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // -->让裁剪居中
        int retX = (int) ((width - (double) mCutWidth) / 2);
        int retY = (int) ((height - (double) mCutHeight) / 2);
        // -->下面这句是关键
        Bitmap bitmap = Bitmap.createBitmap(mBitmap, retX, retY, mCutWidth, mCutHeight, null, false);
        return bitmap;
    }

}
