/*
 * Drives MainActivity.onNewIntent with an intent carrying a one-message list under NIM's
 * notify-content extra, and checks what the app then starts. P2P message m1 must open
 * P2PChatActivity for lisi anchored at m1, with the settings button and one button per action.
 * Team message t1 must open TeamChatActivity for 100001 with five actions. A text in team 100002
 * must start nothing and toast that you have left the group. A text from admin_inform_user must
 * start nothing.
 */
package com.zalnedor.chengxin;

import static com.zalnedor.chengxin.Harness.started;
import static com.zalnedor.chengxin.Harness.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.Button;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** A notification tap (MainActivity.onNewIntent) opens the chat of the last notified message. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {
    /**
     * Kept in a field so the tap helper can deliver new intents to the running activity.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void tapOpensTheChatOfTheNotifiedMessage() {
        NimUIKit.login(new LoginInfo("zhangsan", "zs-123456"), null);
        NimUIKit.loginSuccess("zhangsan");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains every start recorded so far, so the next started() returns only what a tap opens.
        // The loop ends when the shadow returns null.
        while (started() != null) {
            // whatever the start itself opened
        }

        tap(stored("m1"));
        Intent p2p = started();
        assertEquals(P2PChatActivity.class.getName(), p2p.getComponent().getClassName());
        assertEquals("lisi", p2p.getStringExtra("account"));
        assertEquals("m1", ((IMMessage) p2p.getSerializableExtra("anchor")).getUuid());
        ActivityController<P2PChatActivity> chat = Robolectric.buildActivity(P2PChatActivity.class, p2p).setup();
        // the settings button and one button per action
        assertEquals(7, chat.get().getWindow().getDecorView().getTouchables().stream().filter(v -> v instanceof Button).count());
        chat.destroy();

        tap(stored("t1"));
        Intent team = started();
        assertEquals(TeamChatActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("100001", team.getStringExtra("account"));
        assertEquals(5, ((SessionCustomization) team.getSerializableExtra("customization")).actions.size());

        tap(MessageBuilder.createTextMessage("100002", SessionTypeEnum.Team, "读书会"));
        assertNull(started());
        assertEquals("您已退出该群", ShadowToast.getTextOfLatestToast());
        tap(MessageBuilder.createTextMessage("admin_inform_user", SessionTypeEnum.P2P, "通知"));
        assertNull(started());
        main.destroy();
    }

    private void tap(IMMessage message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The list is wrapped in an ArrayList, which is Serializable, to serve as the extra's
        // value.
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(Collections.singletonList(message)));
        // newIntent hands the intent to the already-created activity's onNewIntent, so no new
        // MainActivity is built.
        main.newIntent(intent);
    }
}
