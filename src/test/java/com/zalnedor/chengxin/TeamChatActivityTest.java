/*
 * Tests the team chat screen for team 100001 under Robolectric: rendered rows, tapping an avatar
 * to open a friend card, the settings button opening group info, and finishing when the team is
 * dismissed or the user has left. open logs in through NimUIKit, starts the chat from a throwaway
 * activity with startChat, then builds TeamChatActivity from the captured intent
 * (Harness.started). It then idles the main looper so posted work runs before any assertion. Views
 * are found by walking the decor view with Harness.all and Harness.texts.
 */
package com.zalnedor.chengxin;

import static org.junit.Assert.assertEquals;
import static com.zalnedor.chengxin.Harness.all;
import static com.zalnedor.chengxin.Harness.started;
import static com.zalnedor.chengxin.Harness.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.team.TeamService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** Team chat 100001 (家人群): rows, avatar tap, settings and closing. */
@RunWith(RobolectricTestRunner.class)
public class TeamChatActivityTest {
    /**
     * Set only by open and destroyed after each test, so every test must call open first.
     */
    private ActivityController<TeamChatActivity> controller;
    private TeamChatActivity chat;

    private void open(String account, String token) {
        NimUIKit.login(new LoginInfo(account, token), null);
        // Login is followed by loginSuccess so the kit treats the account as logged in before the
        // chat opens.
        NimUIKit.loginSuccess(account);
        // A bare activity exists only to call startChat, whose intent is then captured.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TeamChatActivity.startChat(from, "100001", new SessionCustomization(), null);
        // Building from the captured intent carries startChat's extras into the screen under test.
        controller = Robolectric.buildActivity(TeamChatActivity.class, started()).setup();
        chat = controller.get();
        // Runs work queued on the main looper, such as message loading, before the test reads any
        // view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void showsTheTeamsMessagesAndOpensItsPages() {
        open("zhangsan", "zs-123456");
        // texts joins the visible strings with "|": title, settings button, then the first message
        // and the team packet.
        assertTrue(texts(chat.getWindow().getDecorView()).startsWith("家人群|设置|大家好|群红包"));
        ViewGroup rows = rows();
        assertEquals(4, rows.getChildCount());
        // Rows 2 and 3 are claim receipts; the second names the logged-in user as "你".
        assertTrue(texts(rows.getChildAt(2)).startsWith("小李领取了小A的"));
        assertTrue(texts(rows.getChildAt(3)).startsWith("小A领取了你的"));
        // The first ImageView in row 0 is the avatar of alice's message.
        all(rows.getChildAt(0), ImageView.class).get(0).performClick();
        Bundle props = started().getBundleExtra("props");
        assertEquals("FriendCard", props.getString("initPage"));
        assertEquals("alice", props.getString("id"));
        // "come" carries the team's name to the friend card page.
        assertEquals("家人群", props.getString("come"));
        settings();
        props = started().getBundleExtra("props");
        assertEquals("GroupChatInfo", props.getString("initPage"));
        assertEquals("100001", props.getString("id"));
    }

    @Test
    public void closesWhenTheTeamIsDismissed() {
        open("zhangsan", "zs-123456");
        // A dismissal while the screen is in front shows the toast and finishes the activity at
        // once.
        NIMClient.getService(TeamService.class).dismissTeam("100001");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您已退出该群", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void closesOnReturnWhenIHaveLeft() {
        open("alice", "alice-123456");
        // Pausing first makes the quit arrive while the screen is in the background.
        controller.pause();
        NIMClient.getService(TeamService.class).quitTeam("100001");
        shadowOf(Looper.getMainLooper()).idle();
        // While in the background the screen stays open, but settings starts nothing.
        assertFalse(chat.isFinishing());
        settings();
        assertNull(started());
        // Finishing is deferred until the screen comes back to the front.
        controller.resume();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void tapsBackInThisChatAfterAP2PChatOverItStayHere() {
        open("zhangsan", "zs-123456");
        controller.pause();
        // A P2P chat runs its full lifecycle on top of the paused team chat.
        Robolectric.buildActivity(P2PChatActivity.class, new Intent().putExtra("account", "lisi")).setup().pause().stop().destroy();
        controller.stop().restart().resume();
        // After returning, avatar taps must still carry this team's id and name.
        all(rows().getChildAt(0), ImageView.class).get(0).performClick();
        Bundle props = started().getBundleExtra("props");
        assertEquals("alice", props.getString("id"));
        assertEquals("家人群", props.getString("come"));
    }

    private ViewGroup rows() {
        // The single child of the first ScrollView holds one child per message row.
        return (ViewGroup) all(chat.getWindow().getDecorView(), ScrollView.class).get(0).getChildAt(0);
    }

    private void settings() {
        for (Button b : all(chat.getWindow().getDecorView(), Button.class)) {
            // contentEquals compares against the button's CharSequence text; every button labelled
            // 设置 is clicked.
            if ("设置".contentEquals(b.getText())) b.performClick();
        }
    }
}
