/*
 * Offers a static cofing method that takes a Context and has an empty body.
 */
package com.zalnedor.chengxin.utils;

import android.content.Context;

public class ChatUtil {
    public static void cofing(Context mContext) {
    }
}
