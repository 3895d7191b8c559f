/*
 * Tests MainActivity under Robolectric. Setup must show the gesture-handler React root for module
 * "cassiopeia", a dialog, and a permission request with code 123, and must record the activity as
 * MainApplication.topActivity. The second test logs in as zhangsan while the activity is alive.
 * The transfer receipt waiting in the sample inbox must then set isReceive to YES on the stored
 * transfer m7 and post exactly one MessageUpdateEvent.
 */
package com.zalnedor.chengxin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.zalnedor.chengxin.events.MessageUpdateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity starts, and an incoming transfer receipt marks the transfer received. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Collects every MessageUpdateEvent posted while this test object is registered.
     */
    private final List<MessageUpdateEvent> updates = new ArrayList<>();

    @Subscribe
    public void onUpdate(MessageUpdateEvent event) {
        updates.add(event);
    }

    @Test
    public void mainActivityShowsTheReactRootUnderTheSplashAndAsksForPermissions() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root instanceof RNGestureHandlerEnabledRootView);
        assertEquals("cassiopeia", ((ReactRootView) root).getJSModuleName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertSame(activity, MainApplication.topActivity);
        controller.destroy();
    }

    @Test
    public void aTransferReceiptMarksTheOriginalReceived() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Registering after setup means events posted while MainActivity starts are not collected,
        // so the count of one covers only the login.
        EventBus.getDefault().register(this);
        try {
            // The sample inbox holds i2 for zhangsan: lisi's receipt for zhangsan's transfer m7.
            NimUIKit.setAccount("zhangsan");
            NIMClient.getService(AuthService.class).login(new LoginInfo("zhangsan", "zs-123456"));
            // Idling runs the receipt handling that the login posts, before the finally block
            // unregisters and destroys the activity.
            shadowOf(getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
            controller.destroy();
        }
        // Read from MsgService after the activity is gone, so this checks the stored message, not
        // anything on screen.
        IMMessage m7 = Harness.stored("m7");
        assertEquals("YES", m7.getLocalExtension().get("isReceive"));
        assertEquals(1, updates.size());
        assertEquals("m7", updates.get(0).message.getUuid());
    }
}
