/*
 * Runs app startup setup for the IM SDK and its UI kit, for WeChat, and for analytics, sharing and
 * push, as a chain of calls on one singleton. init must come first, because it stores the
 * Application in a static field that every other step reads. Each step returns the same instance,
 * so the calls can be chained. The IM steps read stored login and notification settings from one
 * shared preferences file, and the push step writes the device token back into that same file.
 * initNimUikit uses NIMClient services, so it expects initNM to have run before it.
 */
package com.zalnedor.chengxin.helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zalnedor.chengxin.MainApplication;
import com.zalnedor.chengxin.R;
import com.zalnedor.chengxin.config.EnvConfig;
import com.zalnedor.chengxin.message.CardAttachment;
import com.zalnedor.chengxin.message.CustomAttachParser;
import com.zalnedor.chengxin.message.CustomAttachment;
import com.zalnedor.chengxin.message.CustomAttachmentType;
import com.zalnedor.chengxin.message.MsgViewHolderCard;
import com.zalnedor.chengxin.message.MsgViewHolderCustomVideo;
import com.zalnedor.chengxin.message.MsgViewHolderImage;
import com.zalnedor.chengxin.message.MsgViewHolderRedpacket;
import com.zalnedor.chengxin.message.MsgViewHolderTip;
import com.zalnedor.chengxin.message.MsgViewHolderTransfer;
import com.zalnedor.chengxin.message.RedpacketAttachment;
import com.zalnedor.chengxin.message.TipAttachment;
import com.zalnedor.chengxin.message.TransferAttachment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *应用启动项初始化
 */
public class ApplicationHelper {

    /**
     * Set by init and read by every other method and by the push callback; it stays null until
     * init runs.
     */
    private static Application mContext;
    private ApplicationHelper() { }

    /**
     * Created eagerly; every method returns this same object so that calls can chain.
     */
    private static ApplicationHelper mInstance = new ApplicationHelper();

    /**
     * Calling this again replaces the stored context but still returns the same instance.
     */
    public static ApplicationHelper init(Application context) {
        mContext = context;
        return mInstance;
    }

    public ApplicationHelper txLocation() {
        return mInstance;
    }

    /**
     * Builds LoginInfo from the stored user JSON so the SDK starts with that account. For example,
     * {"accid":"a1","accToken":"t1"} gives LoginInfo("a1","t1") and sets a1 as the UI kit account.
     * If nothing is stored, or either key is missing, a null LoginInfo is passed instead; a
     * missing key makes getString throw, so setAccount is then skipped.
     */
    public ApplicationHelper initNM() {
        SharedPreferences settings = mContext.getSharedPreferences("react-native-sharepreference", Context.MODE_PRIVATE);
        String userInfo = settings.getString("user_info_key", null);
        LoginInfo loginInfo = null;
        if (userInfo != null) {
            try {
                JSONObject info = new JSONObject(userInfo);
                String accid = info.getString("accid");
                String accToken = info.getString("accToken");
                loginInfo = new LoginInfo(accid, accToken);
                NimUIKit.setAccount(accid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        NIMClient.init(mContext, loginInfo, options());
        return mInstance;
    }

    /**
     * Applies the saved notification preferences, installs a message filter, then starts the UI
     * kit and registers custom attachment parsing and the view holders for them.
     */
    public ApplicationHelper initNimUikit() {
        SharedPreferences settings = mContext.getSharedPreferences("react-native-sharepreference", Context.MODE_PRIVATE);
        String noticeConfig = settings.getString("message_notice_key", null);
        // When no preference has been saved, notifications are turned on with both ring and
        // vibration.
        if (noticeConfig == null) {
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            config.ring = true;
            config.vibrate = true;
            NIMClient.updateStatusBarNotificationConfig(config);
            NIMClient.toggleNotification(true);
        } else {
            try {
                JSONObject noticeInfo = new JSONObject(noticeConfig);
                // Each flag counts as on only when it is exactly "YES". For example,
                // {"noticeFlag":"YES","useVoice":"NO","useVibrator":"YES"} turns notifications on
                // with vibration and no ring. A missing key throws JSONException, which is logged,
                // and the notification settings are then left as they were.
                String noticeFlag = noticeInfo.getString("noticeFlag");
                String useVoice = noticeInfo.getString("useVoice");
                String useVibrator = noticeInfo.getString("useVibrator");
                if (noticeFlag.equals("YES"))  {
                    StatusBarNotificationConfig config = new StatusBarNotificationConfig();
                    if (useVoice.equals("YES")) {
                        config.ring = true;
                    } else {
                        config.ring = false;
                    }
                    if (useVibrator.equals("YES")) {
                        config.vibrate = true;
                    } else {
                        config.vibrate = false;
                    }
                    NIMClient.updateStatusBarNotificationConfig(config);
                    NIMClient.toggleNotification(true);
                } else {
                    // Any noticeFlag other than "YES" turns notifications off and leaves ring and
                    // vibrate untouched.
                    NIMClient.toggleNotification(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The SDK skips every message for which shouldIgnore returns true. Notification and tip
        // types are always skipped. Custom messages that are not tips, and every other type, are
        // kept.
        NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage imMessage) {
                if (imMessage.getMsgType() == MsgTypeEnum.notification
                        || imMessage.getMsgType() == MsgTypeEnum.tip) {
                    // 过滤群组通知
                    return true;
                } else if (imMessage.getMsgType() == MsgTypeEnum.custom) {
                    // 过滤个人提醒
                    if (((CustomAttachment)imMessage.getAttachment()).getType() == CustomAttachmentType.tip) {
                        TipAttachment ta = (TipAttachment)imMessage.getAttachment();
                        // A custom tip is kept only when the current account sent the message or
                        // is the tip's sendAccount. For example, a tip that another member sent to
                        // a third account is dropped.
                        if (imMessage.getFromAccount().equals(NimUIKit.getAccount())
                                || ta.sendAccount.equals(NimUIKit.getAccount())) return false;
                       return true;
                    }
                }
                return false;
            }
        });
        // Sets chat bubble backgrounds and a 60-second limit on audio recording, and turns off
        // read receipts and @-mentions.
        UIKitOptions options = new UIKitOptions();
        options.messageLeftBackground = R.mipmap.bg_chatbox_white_left;
        options.messageRightBackground = R.mipmap.bg_chatbox_green_right;
        options.audioRecordMaxTime = 60;
        options.shouldHandleReceipt = false;
        options.aitEnable = false;
        options.aitTeamMember = false;
        NimUIKit.init(mContext, options);
        // The parser turns incoming custom payloads into the attachment classes registered below.
        // Each registration maps one attachment class to the view holder that draws it, and the
        // SDK's own image and video attachments also get app view holders.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // 注册自定义消息
        NimUIKit.registerMsgItemViewHolder(RedpacketAttachment.class, MsgViewHolderRedpacket.class);
        NimUIKit.registerMsgItemViewHolder(TransferAttachment.class, MsgViewHolderTransfer.class);
        NimUIKit.registerMsgItemViewHolder(CardAttachment.class, MsgViewHolderCard.class);
        NimUIKit.registerMsgItemViewHolder(ImageAttachment.class, MsgViewHolderImage.class);
        NimUIKit.registerMsgItemViewHolder(VideoAttachment.class, MsgViewHolderCustomVideo.class);
        NimUIKit.registerMsgItemViewHolder(TipAttachment.class, MsgViewHolderTip.class);
        return mInstance;
    }

    /**
     * Creates the WeChat API object with the configured app id, stores it on MainApplication for
     * other code to use, and registers the app with that id.
     */
    public ApplicationHelper initWeChat() {
        String WeChatAppId = EnvConfig.get().common.WeChatAppId;
        MainApplication.mWxApi = WXAPIFactory.createWXAPI(mContext, WeChatAppId, true);
        MainApplication.mWxApi.registerApp(WeChatAppId);
        return mInstance;
    }

    public ApplicationHelper initUM() {
        // With no analytics key configured, this whole block is skipped, so sharing platforms and
        // push registration are left unset as well.
        if (!TextUtils.isEmpty(EnvConfig.get().common.UMKey)) {
            String channel = AnalyticsConfig.getChannel(mContext);
            UMConfigure.setLogEnabled(true);
            UMConfigure.init(mContext, EnvConfig.get().common.UMKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
            // Page views are collected automatically rather than reported by hand.
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            // 配置微信分享信息
            PlatformConfig.setWeixin(EnvConfig.get().common.wechatKey, EnvConfig.get().common.wechatSecret);
            // 配置 QQ 分享信息
            PlatformConfig.setQQZone(EnvConfig.get().common.QQzoneId, EnvConfig.get().common.QQzoneKey);
            // 新浪微博
            PlatformConfig.setSinaWeibo(EnvConfig.get().common.sinaWeiboKey, EnvConfig.get().common.sinaWeiboSecret, "http://sns.whalecloud.com");
            // 配置支付宝
            PlatformConfig.setAlipay(EnvConfig.get().common.AliAppId);
            // 注册
            PushAgent mPushAgent = PushAgent.getInstance(mContext);
            // Registration finishes asynchronously. On success a non-null device token is saved
            // under clientId_key in the shared preferences file, and commit writes it
            // synchronously. A failure is only logged.
            mPushAgent.register(new IUmengRegisterCallback() {

                @Override
                public void onSuccess(String deviceToken) {
                    Log.i("walle", "--->>> onSuccess, s is " + deviceToken);
                    if (deviceToken != null) {
                        SharedPreferences settings = mContext.getSharedPreferences("react-native-sharepreference", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("clientId_key", deviceToken);
                        editor.commit();
                    }
                }

            @Override
                public void onFailure(String s, String s1) {
                    Log.i("walle", "--->>> onFailure, s is " + s + ", s1 is " + s1);
                }
            });
        }
        return mInstance;
    }

    /**
     * Puts SDK storage under the app cache directory plus /nim, preloads attachment thumbnails at
     * the largest image edge the message views use, and supplies user info through the UI kit
     * provider.
     */
    private SDKOptions options() {
        SDKOptions options = new SDKOptions();
        // 配置保存图片，文件，log 等数据的目录
        options.sdkStorageRootPath = getAppCacheDir(mContext) + "/nim";
        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();
        options.userInfoProvider = new NimUserInfoProvider(mContext);
        return options;
    }

    /**
     * 配置APP保存图片/语音/文件/log等数据的目录
     */
    static String getAppCacheDir(Context context) {
        // Prefers the app's external cache directory, resolved to its canonical path.
        String storageRootPath = null;
        try {
            // SD卡应用扩展存储区
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The fallback covers both a null external cache directory and an IOException from
        // getCanonicalPath. It uses a folder named after the package under the external storage
        // root.
        if (TextUtils.isEmpty(storageRootPath)) {
            // SD卡应用公共存储区
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + mContext.getPackageName();
        }

        return storageRootPath;
    }

    private LoginInfo loginInfo() {
        return null;
    }
}
