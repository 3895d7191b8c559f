/*
 * Tests MainApplication as Robolectric's application object. Some tests seed SharedPreferences or
 * EnvConfig and then call onCreate again. Results are read from the SDK's static Store fields
 * (notification switches, message filters, attachment parser) and from NimUIKitImpl's options and
 * view-holder lookup. The filter test appends raw inbox entries to Store.db before logging in,
 * then checks which messages MsgService.stored kept. The last test checks the native modules
 * handed to JavaScript, in order.
 */
package com.zalnedor.chengxin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.NativeModule;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.Store;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.commonsdk.UMConfigure;
import com.zalnedor.chengxin.config.EnvConfig;
import com.zalnedor.chengxin.message.CardAttachment;
import com.zalnedor.chengxin.message.CustomAttachParser;
import com.zalnedor.chengxin.message.MsgViewHolderCard;
import com.zalnedor.chengxin.message.MsgViewHolderCustomVideo;
import com.zalnedor.chengxin.message.MsgViewHolderImage;
import com.zalnedor.chengxin.message.MsgViewHolderRedpacket;
import com.zalnedor.chengxin.message.MsgViewHolderTip;
import com.zalnedor.chengxin.message.MsgViewHolderTransfer;
import com.zalnedor.chengxin.message.RedpacketAttachment;
import com.zalnedor.chengxin.message.TipAttachment;
import com.zalnedor.chengxin.message.TransferAttachment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start, the message filter and the modules JavaScript reaches. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    /**
     * The application instance Robolectric created for this test; its first onCreate has already
     * run against empty preferences.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("react-native-sharepreference", Context.MODE_PRIVATE);

    @Test
    public void startLogsTheSavedAccountInAndSetsTheAppUp() {
        // commit writes synchronously, so the values are there when onCreate runs. The account
        // JSON gives the auto-login. In the notice settings, useVoice "NO" and useVibrator "YES"
        // become ring false and vibrate true.
        prefs.edit().putString("user_info_key", "{\"accid\":\"zhangsan\",\"accToken\":\"zs-123456\"}")
                .putString("message_notice_key", "{\"noticeFlag\":\"YES\",\"useVoice\":\"NO\",\"useVibrator\":\"YES\"}").commit();
        app.onCreate();
        shadowOf(getMainLooper()).idle();

        assertSame(app, MainApplication.mainApplication);
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals("zhangsan", NimUIKit.getAccount());
        assertTrue(Store.notifyOn);
        assertFalse(Store.notifyConfig.ring);
        assertTrue(Store.notifyConfig.vibrate);
        // Exactly one message filter is registered.
        assertEquals(1, Store.filters.size());
        assertTrue(Store.parser instanceof CustomAttachParser);
        assertEquals(R.mipmap.bg_chatbox_white_left, NimUIKitImpl.getOptions().messageLeftBackground);
        // Pairs each attachment kind with the view holder expected for it. Each pair is wrapped in
        // a message built from empty JSON and looked up through NimUIKitImpl.
        Object[][] holders = {{new RedpacketAttachment(), MsgViewHolderRedpacket.class},
                {new TransferAttachment(), MsgViewHolderTransfer.class}, {new CardAttachment(), MsgViewHolderCard.class},
                {new TipAttachment(), MsgViewHolderTip.class}, {new ImageAttachment(new JSONObject()), MsgViewHolderImage.class},
                {new VideoAttachment(new JSONObject()), MsgViewHolderCustomVideo.class}};
        for (Object[] holder : holders) {
            IMMessage message = new IMMessage(new JSONObject(), (com.netease.nimlib.sdk.msg.attachment.MsgAttachment) holder[0]);
            assertEquals(holder[1], NimUIKitImpl.getViewHolder(message));
        }
        assertNotNull(MainApplication.mWxApi);
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("NEW_MESSAGE"));
    }

    @Test
    public void aStartWithNothingSavedNotifiesWithRingAndVibrateAndLeavesUMengOff() {
        // No second onCreate here: the start Robolectric already ran had no saved account, no
        // notice settings and no UMeng key. So the client stays logged out, ring and vibrate are
        // both on, and no clientId_key is written.
        shadowOf(getMainLooper()).idle();
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertTrue(Store.notifyOn && Store.notifyConfig.ring && Store.notifyConfig.vibrate);
        assertNull(prefs.getString("clientId_key", null));
    }

    @Test
    public void withAUMengKeyTheStartSavesThePushToken() {
        // The key is set before the second onCreate. The finally block puts "" back, so later
        // reads of EnvConfig.get() see an empty key again.
        EnvConfig.get().common.UMKey = "umeng-key";
        try {
            app.onCreate();
            shadowOf(getMainLooper()).idle();
            assertEquals("umeng-key", UMConfigure.appKey);
            assertNotNull(prefs.getString("clientId_key", null));
        } finally {
            EnvConfig.get().common.UMKey = "";
        }
    }

    @Test
    public void theFilterDropsNoticesTipsAndOthersClaimReceipts() {
        // Four entries for zhangsan: a notification, a tip, and two attachment-type-4 customs in
        // team 100001. One names zhangsan as sendAccount, the other is sent by zhangsan with
        // sendAccount alice. The first two must be dropped and both customs kept.
        String[] incoming = {"{uuid:'n',from:'lisi',to:'zhangsan',type:0,msgType:'notification',time:1}",
                "{uuid:'t',from:'lisi',to:'zhangsan',type:0,msgType:'tip',time:2}",
                "{uuid:'toMe',from:'lisi',to:'100001',type:1,msgType:'custom',time:3,attach:{type:4,data:{sendAccount:'zhangsan'}}}",
                "{uuid:'byMe',from:'zhangsan',to:'100001',type:1,msgType:'custom',time:4,attach:{type:4,data:{sendAccount:'alice'}}}"};
        // Store.arr fetches the "inbox" array, and "for" addresses each entry to zhangsan, so the
        // login below delivers them through the filter.
        for (String json : incoming) Store.arr(Store.db, "inbox").add(JSON.parseObject(json).fluentPut("for", "zhangsan"));
        NimUIKit.setAccount("zhangsan");
        NIMClient.getService(AuthService.class).login(new LoginInfo("zhangsan", "zs-123456"));

        List<String> kept = new ArrayList<>();
        for (IMMessage message : MsgService.stored()) kept.add(message.getUuid());
        // i1 (a text from bob) is kept, i3 (another's claim receipt in team 100001) dropped.
        assertTrue(kept.containsAll(Arrays.asList("toMe", "byMe", "i1")));
        assertFalse(kept.contains("n") || kept.contains("t") || kept.contains("i3"));
    }

    @Test
    public void theHostGivesJavaScriptTheEightModulesByName() {
        List<String> names = new ArrayList<>();
        // assertEquals on lists compares order as well as names.
        for (NativeModule module : app.getReactNativeHost().getNativeModules()) names.add(module.getName());
        assertEquals(Arrays.asList("APPCommonMoudle", "AnalyticsModule", "ShareModule", "FriendModule", "GroupModule",
                "SessionModule", "LoginModule", "SystemNotificationModule"), names);
    }
}
