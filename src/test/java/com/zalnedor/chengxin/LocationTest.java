/*
 * Tests picking and sending a location in LocationSendActivity and viewing one in
 * LocationSeeActivity. The location switch, permission and device fix are set through
 * Robolectric's LocationManager and application shadows before each activity is built. Tests that
 * need place lookups start the stub server through Harness and destroy it at the end. The full
 * flow also registers on EventBus, so the message posted on send is captured. The drag and
 * relayout helpers make the list lay out after a lookup's answer is queued but before it runs, and
 * the tests check that the list still shows the right rows and selection.
 */
package com.zalnedor.chengxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.zalnedor.chengxin.bean.LocationData;
import com.zalnedor.chengxin.events.MessageEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/** Sending and viewing a location (stub server's places around Tian'anmen). */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Set by the EventBus subscriber below. It holds a value only while
     * locatePickSearchDragAndSend has this test registered.
     */
    private IMMessage posted;

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        posted = event.message;
    }

    private static LocationManager locationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }

    private static ActivityController<LocationSendActivity> openSend() {
        return Robolectric.buildActivity(LocationSendActivity.class,
                new Intent().putExtra("sessionId", "lisi").putExtra("type", 0)).setup();
    }

    /** Opens the send screen with location on and the device at Tian'anmen. */
    private static ActivityController<LocationSendActivity> openSendAtTiananmen() {
        // Permission and a simulated fix are in place before setup, so the activity finds both as
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        shadowOf(locationManager()).simulateLocation(here);
        return openSend();
    }

    /** Drags the map 1000 px up, which moves its centre 0.01° south. */
    private static void dragMapUp(MapView map) {
        // Down at y 1050 and up at y 50 is one 1000 px upward move, which the Javadoc above ties
        // to a 0.01° southward shift of the centre.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 1050, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 50, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /**
     * Called right after the drag: waits for the lookup's answer to be posted to the main thread,
     * then lays the list out at a new height (as when the keyboard goes) before that answer runs.
     */
    private static void layOutBeforeTheAnswer(ListView list) throws InterruptedException {
        // Records the paused main queue's size, then waits up to 400 × 25 ms for it to change. The
        // change is taken as the lookup's answer being posted.
        ShadowPausedMessageQueue main = (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
        int queued = main.internalGetSize();
        for (int i = 0; i < 400 && main.internalGetSize() == queued; i++) {
            Thread.sleep(25);
        }
        // Adding 1 px to the bottom changes the height, so layout runs now. The looper is not
        // idled, so the posted answer is still waiting.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
    }

    private static void assertSelected(ListView list, MapView map, int row, String title) {
        // The row must be selected, and the map camera must sit on the row's coordinates within
        // 1e-9.
        LocationData data = (LocationData) list.getAdapter().getItem(row);
        assertEquals(title, data.title);
        assertTrue(data.isSelected);
        LatLng target = map.getMap().getCameraPosition().target;
        assertEquals(data.latLng.latitude, target.latitude, 1e-9);
        assertEquals(data.latLng.longitude, target.longitude, 1e-9);
    }

    @Test
    public void tipWithoutLocationService() {
        // With location turned off, starting the send screen must show a popup tip.
        shadowOf(locationManager()).setLocationEnabled(false);
        ActivityController<LocationSendActivity> send = openSend();
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        send.destroy();
    }

    @Test
    public void searchBeforeAnyFixKeepsTheList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<LocationSendActivity> send = openSend();
        // The permission is granted but no fix is simulated, so the search that follows has
        // nothing to search around and the list stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = send.get().findViewById(R.id.loction_input);
        input.setText("博物");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, ((ListView) send.get().findViewById(R.id.location_list)).getAdapter().getCount());
        send.destroy();
    }

    @Test
    public void locatePickSearchDragAndSend() throws Exception {
        Process server = Harness.startServer();
        EventBus.getDefault().register(this);
        try {
            Harness.login("zhangsan", "zs-123456");
            ActivityController<LocationSendActivity> send = openSendAtTiananmen();
            LocationSendActivity activity = send.get();
            ListView list = activity.findViewById(R.id.location_list);
            MapView map = activity.findViewById(R.id.mapview);

            // The stub server's data gives four places around the fix. The first is selected and
            // the camera is centred on it.
            Harness.await(() -> list.getAdapter().getCount() == 4);
            assertSelected(list, map, 0, "天安门广场");
            EditText input = activity.findViewById(R.id.loction_input);
            input.setText("博物");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Searching "博物" narrows the list to two places and again selects the first.
            Harness.await(() -> list.getAdapter().getCount() == 2);
            assertSelected(list, map, 0, "中国国家博物馆");
            // Position 1 with a null view selects the second row, and the camera follows it.
            list.performItemClick(null, 1, 1);
            assertSelected(list, map, 1, "故宫博物院");

            dragMapUp(map);
            layOutBeforeTheAnswer(list);
            // The drag starts a fresh lookup around the new centre. Its three places replace the
            // search results even though the list was laid out in between, and the first is
            // selected.
            Harness.await(() -> list.getAdapter().getCount() == 3);
            assertSelected(list, map, 0, "天安门广场");

            // Sending finishes the screen and posts a MessageEvent for lisi whose remote extension
            // has type "location". The attachment's display name holds the place as JSON, and its
            // path points at a non-empty snapshot file.
            activity.findViewById(R.id.location_send_right).performClick();
            assertTrue(activity.isFinishing());
            assertEquals("lisi", posted.getSessionId());
            assertEquals("location", posted.getRemoteExtension().get("type"));
            FileAttachment snapshot = (FileAttachment) posted.getAttachment();
            JSONObject location = new JSONObject(snapshot.getDisplayName());
            assertEquals("天安门广场", location.getString("title"));
            assertTrue(new File(snapshot.getPath()).length() > 0);
            send.destroy();
        } finally {
            EventBus.getDefault().unregister(this);
            server.destroy();
        }
    }

    @Test
    public void failedLookupEmptiesTheList() throws Exception {
        Process server = Harness.startServer();
        ActivityController<LocationSendActivity> send = openSendAtTiananmen();
        ListView list = send.get().findViewById(R.id.location_list);
        MapView map = send.get().findViewById(R.id.mapview);
        Harness.await(() -> list.getAdapter().getCount() == 4);
        server.destroy();
        // Waiting for the server to exit makes the lookup after the drag fail instead of racing
        // the shutdown.
        server.waitFor();
        dragMapUp(map);
        layOutBeforeTheAnswer(list);
        // Both the adapter and the ListView must report zero rows. The tap that follows at y 20 on
        // the empty list passes as long as handling it throws nothing.
        Harness.await(() -> list.getAdapter().getCount() == 0 && list.getCount() == 0);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 50, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 50, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        send.destroy();
    }

    @Test
    public void receivedLocationOpensOnTheMap() {
        // The sample chat with lisi holds a location titled 天安门. Tapping it must start
        // LocationSeeActivity showing that title, its address and its coordinates.
        Harness.login("zhangsan", "zs-123456");
        ActivityController<P2PChatActivity> chat = Robolectric.buildActivity(P2PChatActivity.class,
                new Intent().putExtra("account", "lisi")).setup();
        Harness.tap(chat.get(), "天安门");
        Intent intent = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(LocationSeeActivity.class.getName(), intent.getComponent().getClassName());
        LocationSeeActivity see = Robolectric.buildActivity(LocationSeeActivity.class, intent).setup().get();
        assertEquals("天安门", ((TextView) see.findViewById(R.id.location_see_title)).getText().toString());
        assertEquals("北京市东城区长安街", ((TextView) see.findViewById(R.id.location_see_address)).getText().toString());
        LatLng target = ((MapView) see.findViewById(R.id.location_see_map)).getMap().getCameraPosition().target;
        assertEquals(39.9087, target.latitude, 1e-9);
        assertEquals(116.3975, target.longitude, 1e-9);
        chat.destroy();
    }
}
