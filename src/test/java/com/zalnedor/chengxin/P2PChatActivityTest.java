/*
 * Exercises P2PChatActivity for zhangsan chatting with lisi over the sample data. Before each
 * test, openChat logs in, starts the chat through startChat with a customization holding one
 * CardAction, builds the activity from the captured intent and idles; close destroys it
 * afterwards. Helpers treat the children of the first ScrollView's inner view as message rows in
 * order. A row's content is the first child of its second LinearLayout, and its head is its first
 * direct ImageView child. Pages opened through LoadRNViewActivity are checked by the props bundle
 * on the started intent.
 */
package com.zalnedor.chengxin;

import static org.junit.Assert.assertEquals;
import static com.zalnedor.chengxin.Harness.all;
import static com.zalnedor.chengxin.Harness.started;
import static com.zalnedor.chengxin.Harness.stored;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalnedor.chengxin.actions.CardAction;
import com.zalnedor.chengxin.events.MessageEvent;
import com.zalnedor.chengxin.events.MessageUpdateEvent;
import com.zalnedor.chengxin.message.CardAttachment;
import com.zalnedor.chengxin.message.TipAttachment;
import com.zalnedor.chengxin.message.TransferAttachment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** P2P chat with lisi as zhangsan: its rows, taps, long-press menu, EventBus and settings. */
@RunWith(RobolectricTestRunner.class)
public class P2PChatActivityTest {
    /**
     * Rebuilt for every test by openChat and destroyed by close.
     */
    private ActivityController<P2PChatActivity> controller;
    private P2PChatActivity chat;

    @Before
    public void openChat() {
        NimUIKit.login(new LoginInfo("zhangsan", "zs-123456"), null);
        NimUIKit.loginSuccess("zhangsan");
        // A plain activity serves only as the caller for startChat; its shadow records the started
        // intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SessionCustomization customization = new SessionCustomization();
        // A single action, which the chat shows as the "名片" button.
        customization.actions = new ArrayList<BaseAction>(Collections.singletonList(new CardAction()));
        P2PChatActivity.startChat(from, "lisi", customization, null);
        controller = Robolectric.buildActivity(P2PChatActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        chat = controller.get();
        idle();
    }

    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void showsEveryMessageKindThroughItsViewHolder() {
        // m1..m11 of the sample, then the receipt i2 delivered at login
        assertEquals(12, rows().getChildCount());
        // Row 0 is a text, rows 2 and 4 show thumbnails, and row 3 is a location showing its title
        // and address.
        assertEquals("你好，张三", texts(0));
        assertTrue(row(2).findViewById(R.id.message_item_thumb_thumbnail) instanceof ImageView);
        assertEquals("天安门|北京市东城区长安街", texts(3));
        assertTrue(row(4).findViewById(R.id.message_item_thumb_thumbnail) instanceof ImageView);
        // red packets: received unopened, sent unopened, received opened
        assertIcon(5, R.id.repacket_icon, R.mipmap.icon_redpacket_36_unopen);
        // An unopened packet received from lisi keeps its receive text hidden.
        assertEquals(View.GONE, row(5).findViewById(R.id.redpacket_receive_text).getVisibility());
        assertTrue(texts(5).contains("恭喜发财"));
        assertIcon(8, R.id.repacket_icon, R.mipmap.icon_redpacket_36_unopen);
        assertIcon(9, R.id.repacket_icon, R.mipmap.icon_redpacket_36_open);
        // The transfer row shows the amount with a yuan sign and two decimals, and its note as the
        // receive text.
        assertEquals("￥88.00", text(6, R.id.transfer_desc));
        assertEquals("饭钱", text(6, R.id.transfer_receive_text));
        assertEquals("Alice", text(7, R.id.card_desc));
        assertTrue(texts(10).startsWith("你领取了小李的"));
        assertEquals("已收款", text(11, R.id.transfer_receive_text));
        assertEquals("名片", all(decor(), Button.class).get(1).getText().toString());
    }

    @Test
    public void rowsFollowTheirMessageState() {
        // Three custom messages posted as MessageEvents become rows 12 to 14. A transfer with no
        // note shows "转账给小李". A transfer whose msgId is m7 shows 已收款. A card for lisi shows 小李.
        TransferAttachment noNote = new TransferAttachment();
        TransferAttachment received = new TransferAttachment();
        received.msgId = "m7";
        CardAttachment card = new CardAttachment();
        card.nimId = "lisi";
        for (MsgAttachment a : new MsgAttachment[]{noNote, received, card}) {
            EventBus.getDefault().post(new MessageEvent(MessageBuilder.createCustomMessage("lisi", SessionTypeEnum.P2P, "x", a)));
        }
        idle();
        assertEquals("转账给小李", text(12, R.id.transfer_receive_text));
        assertEquals("已收款", text(13, R.id.transfer_receive_text));
        assertEquals("小李", text(14, R.id.card_desc));
        // a claimed red packet I sent
        IMMessage mine = stored("m9");
        // Marking m9 received and posting a MessageUpdateEvent redraws row 8 as claimed with the
        // open icon. The check comes right after the post, with no idle.
        mine.setLocalExtension(receipt());
        EventBus.getDefault().post(new MessageUpdateEvent(mine));
        assertEquals("已被领取", text(8, R.id.redpacket_receive_text));
        assertIcon(8, R.id.repacket_icon, R.mipmap.icon_redpacket_36_open);
    }

    @Test
    public void tapsOpenTheMatchingPages() {
        // Tapping the transfer opens TransferDetail with its ids and also sets MainApplication's
        // updateMsg to m7.
        content(6).performClick();
        Bundle props = nextPage();
        assertEquals("TransferDetail", props.getString("initPage"));
        assertEquals("tf1", props.getString("transferId"));
        assertEquals("m7", props.getString("msgId"));
        assertEquals("m7", MainApplication.mainApplication.updateMsg.getUuid());
        content(7).performClick();
        props = nextPage();
        assertEquals("FriendCard", props.getString("initPage"));
        assertEquals("alice", props.getString("id"));
        // Row 0's head (lisi's message) opens lisi's card; row 1's head opens nothing.
        head(0).performClick();
        props = nextPage();
        assertEquals("FriendCard", props.getString("initPage"));
        assertEquals("lisi", props.getString("id"));
        head(1).performClick();
        assertNull(started());
    }

    @Test
    public void longPressMenuCopiesRevokesAndDeletes() {
        // Copy works on the text in row 0 but is refused for row 2. Revoke is refused for row 0
        // (not sent by this account), row 3 (a kind that cannot be revoked) and row 1 (older than
        // two minutes). A message just sent as row 12 is revoked and its row removed, so the count
        // returns to 12. Deleting row 0 then removes it from the list and from the stored session.
        menu(0, "复制");
        assertEquals("你好，张三", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        menu(2, "复制");
        assertEquals("此消息不可复制", ShadowToast.getTextOfLatestToast());
        menu(0, "撤回");
        assertEquals("撤回失败，只能撤回本人发出的消息", ShadowToast.getTextOfLatestToast());
        menu(3, "撤回");
        assertEquals("此消息不可撤回", ShadowToast.getTextOfLatestToast());
        menu(1, "撤回");
        assertEquals("超过2分钟的消息无法撤回", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows().getChildCount());
        EventBus.getDefault().post(new MessageEvent(MessageBuilder.createTextMessage("lisi", SessionTypeEnum.P2P, "刚发的")));
        menu(12, "撤回");
        assertEquals(12, rows().getChildCount());
        menu(0, "删除");
        assertEquals(11, rows().getChildCount());
        assertEquals("你好！周末一起吃饭吗？", NIMClient.getService(MsgService.class).queryMessageListBySessionBlock("lisi", SessionTypeEnum.P2P).get(0).getContent());
    }

    private void menu(int row, String operation) {
        // A long press on a row's content opens a popup; every button whose label equals operation
        // is clicked.
        content(row).performLongClick();
        idle();
        for (Button b : all(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), Button.class)) {
            if (operation.contentEquals(b.getText())) b.performClick();
        }
        idle();
    }

    @Test
    public void eventsSendIntoThisChatOnly() {
        // A message for another session leaves the rows unchanged. One for lisi is appended as row
        // 12 and stored as the session's last message.
        EventBus.getDefault().post(new MessageEvent(MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "别处")));
        assertEquals(12, rows().getChildCount());
        EventBus.getDefault().post(new MessageEvent(MessageBuilder.createTextMessage("lisi", SessionTypeEnum.P2P, "晚上见")));
        assertEquals("晚上见", texts(12));
        assertEquals("晚上见", last().getContent());
        IMMessage transfer = stored("m7");
        transfer.setLocalExtension(receipt());
        NIMClient.getService(MsgService.class).updateIMMessage(transfer);
        // A MessageEvent with no message makes the chat redraw from the store, which picks up m7's
        // new isReceive mark in row 6.
        EventBus.getDefault().post(new MessageEvent(null));
        assertEquals("已被领取", text(6, R.id.transfer_receive_text));
        // a claim tip refreshes the list, so the claimed packet redraws too
        IMMessage packet = stored("m6");
        packet.setLocalExtension(receipt());
        NIMClient.getService(MsgService.class).updateIMMessage(packet);
        TipAttachment tip = new TipAttachment();
        tip.sendAccount = "lisi";
        // Only m6's stored copy is marked. The claim tip from lisi refreshes the whole list, so
        // row 5 redraws with the open icon.
        EventBus.getDefault().post(new MessageEvent(MessageBuilder.createCustomMessage("lisi", SessionTypeEnum.P2P, "x", tip)));
        assertIcon(5, R.id.repacket_icon, R.mipmap.icon_redpacket_36_open);
    }

    @Test
    public void settingsOpenTheChatInfoPage() {
        for (Button b : all(decor(), Button.class)) {
            // Clicks every button labelled 设置; it must open the P2PChatInfo page for lisi.
            if ("设置".contentEquals(b.getText())) b.performClick();
        }
        Bundle props = nextPage();
        assertEquals("P2PChatInfo", props.getString("initPage"));
        assertEquals("lisi", props.getString("id"));
    }

    @Test
    public void tapsBackInThisChatAfterATeamChatOverItStayHere() {
        // Pauses this chat, runs a team chat through its whole lifecycle over it, then brings this
        // chat back. A head tap must still open lisi's card.
        controller.pause();
        Robolectric.buildActivity(TeamChatActivity.class, new Intent().putExtra("account", "100001")).setup().pause().stop().destroy();
        controller.stop().restart().resume();
        head(0).performClick();
        Bundle props = nextPage();
        assertEquals("FriendCard", props.getString("initPage"));
        assertEquals("lisi", props.getString("id"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, Object> receipt() {
        // A mutable map holding isReceive "YES", the mark the assertions treat as received or
        // claimed.
        return new HashMap<>(Collections.singletonMap("isReceive", "YES"));
    }

    private static IMMessage last() {
        List<IMMessage> all = NIMClient.getService(MsgService.class).queryMessageListBySessionBlock("lisi", SessionTypeEnum.P2P);
        // Throws when the session is empty, since the index would be -1.
        return all.get(all.size() - 1);
    }

    private Bundle nextPage() {
        Intent intent = started();
        assertEquals(LoadRNViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("props");
    }

    private View decor() {
        return chat.getWindow().getDecorView();
    }

    private ViewGroup rows() {
        // The first ScrollView's only child holds one child per message row, in display order.
        return (ViewGroup) all(decor(), ScrollView.class).get(0).getChildAt(0);
    }

    private ViewGroup row(int i) {
        return (ViewGroup) rows().getChildAt(i);
    }

    private View content(int i) {
        // The pre-order list includes the row itself when the row is a LinearLayout, so index 1 is
        // the second match in that order.
        return all(row(i), LinearLayout.class).get(1).getChildAt(0);
    }

    private View head(int i) {
        for (int k = 0; k < row(i).getChildCount(); k++) {
            if (row(i).getChildAt(k) instanceof ImageView) return row(i).getChildAt(k);
        }
        // Falls back to the row itself when it has no direct ImageView child.
        return row(i);
    }

    private String text(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    private String texts(int i) {
        return Harness.texts(row(i));
    }

    private void assertIcon(int i, int id, int res) {
        // Compares the resource id that Robolectric recorded when the drawable was created from a
        // resource.
        assertEquals(res, shadowOf(((ImageView) row(i).findViewById(id)).getDrawable()).getCreatedFromResId());
    }

}
