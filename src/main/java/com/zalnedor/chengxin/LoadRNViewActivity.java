package com.zalnedor.chengxin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

/**
 * Opens a React page over the native screens: the component is the page's root, the props its
 * launch options (initPage names the page within it).
 */
public class LoadRNViewActivity extends ReactActivity {

    public static void startRNView(Activity activity, String component, Bundle props) {
        Intent intent = new Intent(activity, LoadRNViewActivity.class);
        intent.putExtra("component", component);
        intent.putExtra("props", props);
        activity.startActivity(intent);
    }

    @Override
    protected String getMainComponentName() {
        return getIntent().getStringExtra("component");
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                return getIntent().getBundleExtra("props");
            }
        };
    }
}
