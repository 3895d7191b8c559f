/*
 * Tests tapping red packet messages in a chat with lisi under Robolectric against a stub server
 * process, checking whether a tap shows the open popup or goes straight to the detail page. It
 * also checks that a claim marks the stored message and appends a tip message. setUp starts the
 * server, logs in as zhangsan and opens the chat; tearDown destroys the chat and then the server.
 * Popup state is read from the latest popup window Robolectric recorded, so helpers poll with
 * Harness.await until it shows or hides. failToClaim has the stub server hand out the remaining
 * share through a direct HTTP call before open is pressed.
 */
package com.zalnedor.chengxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalnedor.chengxin.config.EnvConfig;
import com.zalnedor.chengxin.message.TipAttachment;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Red packet status and claim against the stub server (rp1 has one share, rp3 none). */
@RunWith(RobolectricTestRunner.class)
public class RedpacketTest {
    /**
     * Stub server process started in setUp; destroying it in tearDown ends the server.
     */
    private Process server;
    private ActivityController<P2PChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.login("zhangsan", "zs-123456");
        // setup() drives the activity through create, start and resume, so its message views exist
        // before any tap.
        chat = Robolectric.buildActivity(P2PChatActivity.class, new Intent().putExtra("account", "lisi")).setup();
    }

    @After
    public void tearDown() {
        chat.destroy();
        server.destroy();
    }

    private static PopupWindow popup() {
        // Returns the most recently shown popup window, or null if none has been shown; each call
        // re-reads it rather than caching.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void awaitPopup() throws InterruptedException {
        // Checks for null first so isShowing is never called before any popup exists.
        Harness.await(() -> popup() != null && popup().isShowing());
    }

    private static void assertDetailPage(Activity from, String redpacketId) throws InterruptedException {
        // Peeks so the wait does not consume the intent; getNextStartedActivity then consumes it,
        // so a later call in the same test sees the next start.
        Harness.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals("RedpacketDetail", next.getBundleExtra("props").getString("initPage"));
        assertEquals(redpacketId, next.getBundleExtra("props").getString("redpacketId"));
    }

    @Test
    public void tapShowsPopupWhileSharesAreLeftElseDetails() throws Exception {
        Activity activity = chat.get();
        // A packet the logged-in user sent skips the popup and opens its detail page (rp2).
        Harness.tap(activity, "大吉大利"); // mine
        assertDetailPage(activity, "rp2");
        Harness.tap(activity, "恭喜发财");
        awaitPopup();
        popup().getContentView().findViewById(R.id.pop_close).performClick();
        // Waits for the close to take effect before tapping the next packet, so awaitPopup cannot
        // pass on a stale showing state.
        Harness.await(() -> !popup().isShowing());
        Harness.tap(activity, "早上好"); // none left
        assertDetailPage(activity, "rp3");

        // The team screen asks for every packet (rp4 has shares).
        ActivityController<TeamChatActivity> team = Robolectric.buildActivity(TeamChatActivity.class,
                new Intent().putExtra("account", "100001")).setup();
        // Tapping the team packet must show the popup, because rp4 still has shares.
        Harness.tap(team.get(), "群红包");
        awaitPopup();
        // The team screen is destroyed here; the P2P chat is destroyed in tearDown.
        team.destroy();
    }

    @Test
    public void openingClaimsTheShare() throws Exception {
        Activity activity = chat.get();
        Harness.tap(activity, "恭喜发财");
        awaitPopup();
        // Opening claims rp1's only share; the detail page follows and the popup closes.
        popup().getContentView().findViewById(R.id.pop_open).performClick();
        assertDetailPage(activity, "rp1");
        Harness.await(() -> !popup().isShowing());
        // m6 is the message carrying rp1; a claim sets its local extension isReceive to YES.
        IMMessage packet = Harness.stored("m6");
        assertEquals("YES", packet.getLocalExtension().get("isReceive"));
        List<IMMessage> session = msgService().queryMessageListBySessionBlock("lisi", SessionTypeEnum.P2P);
        // The newest message in the session must be a tip whose sendAccount is lisi, the packet's
        // sender.
        TipAttachment tip = (TipAttachment) session.get(session.size() - 1).getAttachment();
        assertEquals("lisi", tip.sendAccount);
    }

    @Test
    public void lastShareTakenMeanwhileSaysSo() throws Exception {
        Activity activity = chat.get();
        Harness.tap(activity, "恭喜发财");
        awaitPopup();
        // The share is taken by the direct call first, so pressing open fails with the "gone"
        // text.
        View content = failToClaim("rp1");
        Map<String, Object> extension = Harness.stored("m6").getLocalExtension();
        // The extension may still be null when nothing was ever written; either way the message
        // must not be marked received.
        assertTrue(extension == null || !"YES".equals(extension.get("isReceive")));
        // After a failed claim, the bottom link still leads to the packet's detail page.
        content.findViewById(R.id.redpacket_bot).performClick();
        assertDetailPage(activity, "rp1");
        Harness.await(() -> !popup().isShowing());
    }

    @Test
    public void afterAFailedClaimTheNextPacketCanBeClaimed() throws Exception {
        // A separate chat with alice holds packets rp5 and rp6; it is destroyed at the end of this
        // test.
        ActivityController<P2PChatActivity> aliceChat = Robolectric.buildActivity(P2PChatActivity.class,
                new Intent().putExtra("account", "alice")).setup();
        Activity alice = aliceChat.get();
        Harness.tap(alice, "万事如意");
        awaitPopup();
        View content = failToClaim("rp5");
        // The same content view is kept across the close, so the waits below prove the popup view
        // is reused for the next packet.
        content.findViewById(R.id.pop_close).performClick();
        Harness.tap(alice, "心想事成");
        // Waiting on the reused view's text to become the new packet's greeting shows the popup
        // was refilled for rp6.
        Harness.await(() -> ((TextView) content.findViewById(R.id.pop_content)).getText().toString().equals("心想事成"));
        assertEquals(View.VISIBLE, content.findViewById(R.id.pop_open).getVisibility());
        // The failure state must be reset: open is visible again and the bottom link is hidden.
        assertEquals(View.GONE, content.findViewById(R.id.redpacket_bot).getVisibility());
        content.findViewById(R.id.pop_open).performClick();
        assertDetailPage(alice, "rp6");
        aliceChat.destroy();
    }

    /** Someone else takes the last share of the packet in the popup, then open is pressed. */
    private static View failToClaim(String redpacketId) throws Exception {
        // POSTs {"id": redpacketId} straight to the stub server's claim endpoint, using up the
        // packet's last share; close() releases the response.
        new OkHttpClient().newCall(new Request.Builder().url(EnvConfig.get().common.apiHost + "/api/access/v1/receive/red/packet")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"id\":\"" + redpacketId + "\"}")).build()).execute().close();
        // Takes the content view of the popup already shown by the caller's tap.
        View content = popup().getContentView();
        content.findViewById(R.id.pop_open).performClick();
        TextView text = content.findViewById(R.id.pop_content);
        // Waits until the failure message replaces the packet's greeting, then hands the view back
        // so the caller can press its buttons.
        Harness.await(() -> text.getText().toString().equals("手慢了，红包派完了"));
        return content;
    }

    private static MsgService msgService() {
        // The IM SDK message service, used to read back the stored session.
        return NIMClient.getService(MsgService.class);
    }
}
