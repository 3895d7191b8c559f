/*
 * Checks that LoadRNViewActivity.startRNView, called from a plain activity, produces an intent
 * that starts a ReactRootView. The root view must carry the given module name and have the props
 * bundle as its app properties.
 */
package com.zalnedor.chengxin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** LoadRNViewActivity shows a React page with its props. */
@RunWith(RobolectricTestRunner.class)
public class LoadRNViewActivityTest {
    @Test
    public void startRNViewShowsTheComponentWithThePropsAsLaunchOptions() {
        ActivityController<Activity> chat = Robolectric.buildActivity(Activity.class).setup();
        Bundle props = new Bundle();
        props.putString("initPage", "TransferDetail");
        LoadRNViewActivity.startRNView(chat.get(), "ChatAbout", props);
        // The intent is only recorded by the shadow, not launched, so the test builds
        // LoadRNViewActivity from it itself.
        Intent intent = shadowOf(chat.get()).getNextStartedActivity();
        ActivityController<LoadRNViewActivity> page = Robolectric.buildActivity(LoadRNViewActivity.class, intent).setup();

        // Expects the React root to be the first child of the content frame; the cast fails if it
        // is anything else.
        ReactRootView root = (ReactRootView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("ChatAbout", root.getJSModuleName());
        assertEquals("TransferDetail", root.getAppProperties().getString("initPage"));
        page.destroy();
        chat.destroy();
    }
}
