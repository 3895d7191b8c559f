// Stand-in for React Native's splash screen plug-in (React Native's runtime is a JavaScript engine over native code that cannot run on the JVM), written from its callers here.
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;

/** Covers the activity with a dialog in the splash theme until JavaScript hides it. */
public class SplashScreen {
    private static Dialog sDialog;

    public static void show(Activity activity, int themeResId) {
        hide(activity);
        sDialog = new Dialog(activity, themeResId);
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void hide(Activity activity) {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
