/*
 * Each test logs in, builds a plain resumed host Activity and opens chats through
 * APPCommonMoudle.goChat, building whichever chat activity the started intent names. Views are
 * reached by position under the content root, so a layout change in the chat or picker breaks part
 * and row. Every controller built goes into controllers and is destroyed after each test. The
 * tests rely on the logged-in sample data: a P2P session lisi holding messages m3 and m5 with
 * local media, and a team 100001.
 */
package com.zalnedor.chengxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalnedor.chengxin.rnModule.common.APPCommonMoudle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Chats opened as APPCommonMoudle.goChat opens them: taps on media and the action bar. */
@RunWith(RobolectricTestRunner.class)
public class ChatActionsTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Resumed during setup, so it is the top activity when goChat runs; openChat takes the started
     * chat intent from its shadow.
     */
    private Activity host;

    @Before
    public void loginAndHost() {
        ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactContext();
        Harness.login("zhangsan", "zs-123456");
        host = build(Activity.class, null);
    }

    @After
    public void closeAll() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
    }

    @Test
    public void tappingPictureAndVideoOpensTheLocalFiles() {
        Activity chat = openChat("lisi", 0);
        // row finds m3 by its position among the stored lisi messages; tapping its content starts
        // a view intent for the local file rather than a page inside the app.
        row(chat, "m3").performClick();
        Intent browse = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("file:///sdcard/nim/cat.jpg", browse.getDataString());
        assertEquals("image/*", browse.getType());
        row(chat, "m5").performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File("/sdcard/nim/clip.mp4")), play.getData());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void albumAndCameraSendThePickedFiles() throws Exception {
        // Empty files in the public folders give the picker something to list; rows 0 and 1 are
        // expected to be a.jpg and b.png, in that order.
        File a = touch(Environment.DIRECTORY_PICTURES, "a.jpg");
        File b = touch(Environment.DIRECTORY_PICTURES, "b.png");
        File clip = touch(Environment.DIRECTORY_MOVIES, "clip.mp4");
        // Registers a 3000 ms duration for clip, which the video path must read back into the
        // attachment's "duration".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(clip)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity chat = openChat("lisi", 0);
        pick(chat, "相册", 0, 1);
        List<IMMessage> sent = NIMClient.getService(MsgService.class).queryMessageListBySessionBlock("lisi", SessionTypeEnum.P2P);
        // The two picked images are the last two stored messages, oldest first, so picking order
        // is sending order.
        IMMessage first = sent.get(sent.size() - 2);
        assertEquals(MsgTypeEnum.image, first.getMsgType());
        assertTrue(first.getAttachment().toJson(false).contains(a.getPath()));
        assertTrue(sent.get(sent.size() - 1).getAttachment().toJson(false).contains(b.getPath()));

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Set before the video pick so that the player created while sending is captured; END
        // shows it was released after use.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        pick(chat, "视频", 0);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        sent = NIMClient.getService(MsgService.class).queryMessageListBySessionBlock("lisi", SessionTypeEnum.P2P);
        assertEquals(MsgTypeEnum.video, sent.get(sent.size() - 1).getMsgType());
        String json = sent.get(sent.size() - 1).getAttachment().toJson(false);
        assertTrue(json, json.contains(clip.getPath()) && json.contains("\"duration\":3000"));
    }

    @Test
    public void actionButtonsOpenTheirPages() {
        Activity p2p = openChat("lisi", 0);
        page(p2p, "红包", "SendP2PRedpacket", "lisi");
        page(p2p, "转账", "SendTransfer", "lisi");
        // The card page is told sessionType 0 for a one-to-one chat.
        assertEquals(0, page(p2p, "名片", "SelectFriend", "lisi").getInt("sessionType"));
        // Location opens a native screen, so it is checked by component rather than through page.
        Harness.tap(part(p2p, 2), "位置");
        Intent location = shadowOf(p2p).getNextStartedActivity();
        assertEquals(LocationSendActivity.class.getName(), location.getComponent().getClassName());
        assertEquals("lisi", location.getStringExtra("sessionId"));
        // sessionType 1 opens a team chat, whose red packet page differs from the one-to-one page.
        page(openChat("100001", 1), "红包", "SendGroupRedpacket", "100001");
    }

    /**
     * Taps an action in the bar and checks the props bundle of the React page it starts, as
     * LoadRNViewActivity.startRNView puts it; the bundle is returned for further checks.
     */
    private Bundle page(Activity chat, String action, String initPage, String sessionId) {
        Harness.tap(part(chat, 2), action);
        Bundle props = shadowOf(chat).getNextStartedActivity().getBundleExtra("props");
        assertEquals(initPage, props.getString("initPage"));
        assertEquals(sessionId, props.getString("sessionId"));
        return props;
    }

    private void pick(Activity chat, String action, int... rows) {
        Harness.tap(part(chat, 2), action);
        // The picker intent is built as a real activity so its list and finishing label can be
        // tapped.
        Activity picker = build(PictureSelectorActivity.class, shadowOf(chat).getNextStartedActivity());
        ListView list = (ListView) part(picker, 1);
        for (int row : rows) {
            // Rows are clicked in the given order, which becomes the order in which the files are
            // sent.
            list.performItemClick(null, row, row);
        }
        Harness.tap(picker, "完成");
    }

    private Activity openChat(String id, int sessionType) {
        new APPCommonMoudle(((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactContext())
                .goChat(id, sessionType, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Type 0 builds P2PChatActivity and any other type builds TeamChatActivity, from the
        // intent goChat started.
        return sessionType == 0 ? build(P2PChatActivity.class, intent) : build(TeamChatActivity.class, intent);
    }

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup runs the activity up to resumed; a null intent gives the default one.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** A child of the screen's root: a chat's list (1) or action bar (2), the picker's list (1). */
    private static View part(Activity activity, int index) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    /** The clickable content of a received message's row; rows follow the stored order. */
    private static View row(Activity chat, String uuid) {
        // Always searches the lisi session, so row serves only that chat; an absent uuid runs off
        // the list with IndexOutOfBoundsException.
        List<IMMessage> stored = NIMClient.getService(MsgService.class).queryMessageListBySessionBlock("lisi", SessionTypeEnum.P2P);
        int index = 0;
        while (!stored.get(index).getUuid().equals(uuid)) {
            index++;
        }
        // Inside the chat list, the first child holds one child per stored message in the same
        // order; the row's second child wraps the clickable content.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) part(chat, 1)).getChildAt(0)).getChildAt(index);
        return ((ViewGroup) row.getChildAt(1)).getChildAt(0);
    }

    private static File touch(String folder, String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        // mkdirs and createNewFile leave existing directories and files as they are, so a rerun
        // reuses them.
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }
}
