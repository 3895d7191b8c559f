/*
 * Tests the React Native bridge module APPCommonMoudle under Robolectric with zhangsan logged into
 * the IM SDK: opening chats, sending transfers, red packets and cards, marking a pending transfer
 * received, notice settings, and popping the native screen. The test registers itself on the
 * default EventBus and records each MessageEvent and MessageUpdateEvent in arrival order, so
 * assertions index events by position. The bare activity built in setUp is where started chat
 * intents are read from and what nativeNavPop finishes.
 */
package com.zalnedor.chengxin.rnModule.common;

import static com.zalnedor.chengxin.Harness.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Store;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalnedor.chengxin.MainApplication;
import com.zalnedor.chengxin.P2PChatActivity;
import com.zalnedor.chengxin.TeamChatActivity;
import com.zalnedor.chengxin.events.MessageEvent;
import com.zalnedor.chengxin.events.MessageUpdateEvent;
import com.zalnedor.chengxin.message.CardAttachment;
import com.zalnedor.chengxin.message.TransferAttachment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** APPCommonMoudle, logged in as zhangsan (member of team 100001, not of 100002). */
@RunWith(RobolectricTestRunner.class)
public class APPCommonMoudleTest {
    /**
     * Both subscriber methods append here, so index 0 is the first event posted in a test.
     */
    private final List<Object> events = new ArrayList<>();
    private APPCommonMoudle module;
    private ActivityController<Activity> screen;

    @Subscribe
    public void onMessage(MessageEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onUpdate(MessageUpdateEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        module = new APPCommonMoudle(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        screen = Robolectric.buildActivity(Activity.class).setup();
        // The kit account and the SDK login are both set, so the module sees zhangsan as the
        // current user.
        NimUIKit.setAccount("zhangsan");
        NIMClient.getService(AuthService.class).login(new LoginInfo("zhangsan", "zs-123456"));
        // The default EventBus is process-wide, so tearDown unregisters to keep this instance from
        // receiving a later test's events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        screen.destroy();
    }

    private Intent started(Class<?> screenClass, String account, int actions) {
        // Consumes the next started intent and checks its screen, its account and the number of
        // actions in its serialized customization.
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(screenClass.getName(), intent.getComponent().getClassName());
        assertEquals(account, intent.getStringExtra("account"));
        assertEquals(actions, ((SessionCustomization) intent.getSerializableExtra("customization")).actions.size());
        return intent;
    }

    @Test
    public void goChatOpensChatsWithTheirActionsAndRefusesTeamsImNotIn() {
        module.goChat("lisi", 0, "m1");
        // A P2P chat gets 6 actions and an anchor message (m1) to jump to.
        assertEquals("m1", ((IMMessage) started(P2PChatActivity.class, "lisi", 6).getSerializableExtra("anchor")).getUuid());
        module.goChat("100001", 1, null);
        // A team chat gets 5 actions, and no anchor extra when none is given.
        assertFalse(started(TeamChatActivity.class, "100001", 5).hasExtra("anchor"));
        // zhangsan is not in 100002, so nothing starts and the "left the team" toast shows.
        module.goChat("100002", 1, null);
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertEquals("您已退出该群", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendTransferMarksThePaidTransferReceivedAndPostsTheReceipt() {
        PromiseImpl promise = new PromiseImpl();
        // a2 is the paid transfer message being answered; the promise resolves true.
        module.sendTransfer("alice", "tf2", "", "20.00", "a2", promise);
        assertEquals(true, promise.value);
        assertEquals("YES", stored("a2").getLocalExtension().get("isReceive"));
        assertEquals("a2", ((MessageUpdateEvent) events.get(0)).message.getUuid());
        // The update for a2 comes first, then the receipt, whose transfer attachment points back
        // to a2 through msgId.
        assertEquals("a2", ((TransferAttachment) ((MessageEvent) events.get(1)).message.getAttachment()).msgId);
    }

    @Test
    public void redPacketsAndMode2CardsGoThroughTheOpenChatOtherCardsAreSent() {
        // Neither call sends directly; both post MessageEvents for the open chat. The red packet
        // targets team 100001 (type 1), and the mode 2 card posts the card, with name Alice,
        // followed by a text message.
        module.sendRedpacket("100001", 1, "rp9", "hi", new PromiseImpl());
        module.sendCard(2, "lisi", 0, "alice", "sx10003", "from zhangsan", new PromiseImpl());
        assertEquals(SessionTypeEnum.Team, ((MessageEvent) events.get(0)).message.getSessionType());
        assertEquals("Alice", ((CardAttachment) ((MessageEvent) events.get(1)).message.getAttachment()).name);
        assertEquals("from zhangsan", ((MessageEvent) events.get(2)).message.getContent());

        // A mode 1 card is stored through MsgService and posts no event, so the count stays at 3.
        module.sendCard(1, "lisi", 0, "alice", "sx10003", "", new PromiseImpl());
        List<IMMessage> stored = MsgService.stored();
        assertEquals("alice", ((CardAttachment) stored.get(stored.size() - 1).getAttachment()).nimId);
        assertEquals(3, events.size());
    }

    @Test
    public void updateMessageMarksTheOpenTransferOnceThenNoticeSettingsAndPop() {
        MainApplication app = MainApplication.mainApplication;
        // updateMsg holds the message to mark; updateMessage marks it, clears the field and posts
        // a MessageEvent with a null message.
        app.updateMsg = stored("a2");
        module.updateMessage();
        assertEquals("YES", stored("a2").getLocalExtension().get("isReceive"));
        assertNull(app.updateMsg);
        assertNull(((MessageEvent) events.get(0)).message);
        app.updateMsg = stored("m10");
        // With m10 as updateMsg no event is posted, so the count stays at 1.
        module.updateMessage();
        assertEquals(1, events.size());

        app.getSharedPreferences("react-native-sharepreference", Context.MODE_PRIVATE).edit()
                .putString("message_notice_key", "{\"noticeFlag\":\"NO\",\"useVoice\":\"YES\",\"useVibrator\":\"YES\"}").commit();
        module.updateNoticeSetting();
        assertFalse(Store.notifyOn);

        module.nativeNavPop();
        // nativeNavPop finishes the current activity, which here is the bare screen.
        assertTrue(screen.get().isFinishing());
    }
}
