// Stand-in for the photo browser the chat screens open on a picture: views the image with an ACTION_VIEW intent.
package com.kevin.photo_browse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ImageBrowseIntent {
    public static void showUriImageBrowse(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
