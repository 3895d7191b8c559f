/*
 * Shows the one-to-one chat screen on top of the UIKit's P2PMessageActivity. startChat opens it
 * with the account, the session customization and an optional anchor message. onCreate builds a
 * session listener that sends avatar, long-press and content taps to React Native pages through
 * LoadRNViewActivity, to native viewers or to popups; onResume installs that listener in the UIKit
 * and records this chat as the open session, and onDestroy undoes each only while it still belongs
 * to this screen. EventBus delivers new-message and updated-message events to the inherited
 * message fragment on the main thread. OpratePopView reports the user's copy, revoke or delete
 * choice back through onOprate.
 */
package com.zalnedor.chengxin;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zalnedor.chengxin.events.MessageEvent;
import com.zalnedor.chengxin.events.MessageUpdateEvent;
import com.zalnedor.chengxin.message.CardAttachment;
import com.zalnedor.chengxin.message.CustomAttachment;
import com.zalnedor.chengxin.message.CustomAttachmentType;
import com.zalnedor.chengxin.message.RedpacketAttachment;
import com.zalnedor.chengxin.message.TransferAttachment;
import com.zalnedor.chengxin.popViews.OpratePopView;
import com.zalnedor.chengxin.popViews.RedpacketPopup;
import com.zalnedor.chengxin.utils.HttpOKHttp;
import com.kevin.photo_browse.ImageBrowseIntent;
import com.luck.picture.lib.PictureSelector;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class P2PChatActivity extends P2PMessageActivity implements OpratePopView.OpratePopViewListener {
    private static final String TAG = "P2PChatActivity";
    /**
     * The anchor extra is added only when given, so a chat opened without one carries no anchor
     * key; the intent has no flags because it is always started from an Activity.
     */
    public static void startChat(Activity activity,String sessionId, SessionCustomization customization,IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", sessionId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(activity, P2PChatActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Replaced with a new popup on each long press.
     */
    private OpratePopView opratePopView;
    /**
     * Created once in onCreate and reused; its message field is set before each show.
     */
    private RedpacketPopup redpacketPopup;
    private SessionEventListener sessionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The UIKit holds one session listener for the whole app; onResume hands it this one, so
        // callbacks reach the chat activity that is showing.
        sessionListener = new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // Only incoming messages react to an avatar tap; the profile page gets the
                // message's session id, which for a one-to-one chat names the other side.
                if (message.getDirect() == MsgDirectionEnum.In) {
                    Bundle bundle = new Bundle();
                    bundle.putString("initPage", "FriendCard");
                    bundle.putString("id", message.getSessionId());
                    bundle.putString("come","");
                    LoadRNViewActivity.startRNView(P2PChatActivity.this, "ChatAbout", bundle);
                }
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }

            @Override
            public void onContentLongPress(Context context, IMMessage message) {
                Log.d(TAG, "onContentLongPress: 长按item");
                // Setting this activity as the listener returns the chosen tag, together with this
                // same message, to onOprate.
                opratePopView = new OpratePopView(P2PChatActivity.this);
                opratePopView.message = message;
                opratePopView.listener = P2PChatActivity.this;
                opratePopView.setOutSideTouchable(true);
                opratePopView.setOutSideDismiss(true);
                opratePopView.showPopupWindow();
            }

            @Override
            public void onContentClicked(Context context, IMMessage message) {
                if (message.getMsgType() == MsgTypeEnum.image) {
                    FileAttachment imageAttachment = (FileAttachment) message.getAttachment();
                    // Any image that has a remote extension is treated as a location snapshot, and
                    // its display name is passed on as the location; onOprate uses the same test
                    // to refuse a revoke.
                    if (message.getRemoteExtension() != null) {
                        Intent intent = new Intent(P2PChatActivity.this, LocationSeeActivity.class);
                        intent.putExtra("location", imageAttachment.getDisplayName());
                        startActivity(intent);
                    } else {
                        // A local file is preferred over the remote URL, so an image that is on
                        // disk is shown without downloading it.
                        if (imageAttachment.getPath() != null) {
                            Uri uri = Uri.parse("file://" + imageAttachment.getPath());
                            ImageBrowseIntent.showUriImageBrowse(P2PChatActivity.this, uri);
                        } else {
                            Uri uri = Uri.parse(imageAttachment.getUrl());
                            ImageBrowseIntent.showUriImageBrowse(P2PChatActivity.this, uri);
                        }
                    }
                } else if (message.getMsgType() == MsgTypeEnum.custom) {
                    CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                    if (customAttachment.getType() == CustomAttachmentType.redpacket) {//红包
                        // Stored on the application before either branch, so it holds the tapped
                        // red packet whichever page opens.
                        MainApplication.mainApplication.updateMsg = message;
                        RedpacketAttachment redpacketAttachment = (RedpacketAttachment) customAttachment;
                        String requestUrl = "/api/access/v1/red/packet/status/" + redpacketAttachment.redpacketId;
                        // A red packet the user sent opens its detail page at once; any other red
                        // packet first asks the server for its status.
                        if (message.getFromAccount().equals(NimUIKit.getAccount())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("initPage", "RedpacketDetail");
                            bundle.putString("redpacketId", redpacketAttachment.redpacketId);
                            LoadRNViewActivity.startRNView(P2PChatActivity.this, "ChatAbout", bundle);
                        } else {
                            // The reply is handled through runOnUiThread below, because showing
                            // popups and starting pages must happen on the main thread.
                            HttpOKHttp.getInstance().requestGet(requestUrl, new HttpOKHttp.OkHttpCallBack<String>() {
                                @Override
                                public void requestSuccess(String response) {
                                    Log.d(TAG, "requestSuccess: " + response);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Only code 200 leads on; any other code, or a JSON parse
                                        // error, leaves the tap with no visible result.
                                        if (jsonObject.getInt("code") == 200) {
                                            JSONObject dataObject = jsonObject.getJSONObject("data");
                                            String status = dataObject.getString("status");//USABLE(可领取)
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A status of USABLE opens the claim popup for this
                                                    // message; any other status, claimed or expired
                                                    // alike, opens the detail page.
                                                    if (status.equals("USABLE")) {
                                                        redpacketPopup.message = message;
                                                        redpacketPopup.showPopupWindow();
                                                    } else {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("initPage", "RedpacketDetail");
                                                        bundle.putString("redpacketId", redpacketAttachment.redpacketId);
                                                        LoadRNViewActivity.startRNView(P2PChatActivity.this, "ChatAbout", bundle);
                                                    }
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void requestFailure(String errorString) {
                                    // A failed request is only logged, so the tap shows nothing.
                                    Log.d(TAG, "requestFailure: " + errorString);
                                }
                            }, String.class);
                        }
                    } else if (customAttachment.getType() == CustomAttachmentType.transfer) {
                        TransferAttachment transferAttachment = (TransferAttachment) customAttachment;
                        Bundle bundle = new Bundle();
                        bundle.putString("initPage", "TransferDetail");
                        bundle.putString("transferId", transferAttachment.transferId);
                        bundle.putString("msgId", message.getUuid());
                        bundle.putString("sessionId", message.getSessionId());
                        // The whole attachment goes to the React Native page as a JSON string,
                        // next to its transfer id, the message uuid and the session.
                        bundle.putString("deatail", transferAttachment.packData().toJSONString());
                        LoadRNViewActivity.startRNView(P2PChatActivity.this, "ChatAbout", bundle);
                        // Setting this after startRNView still comes first, because startActivity
                        // only queues the launch; the new page starts after this handler returns.
                        MainApplication.mainApplication.updateMsg = message;
                    } else if (customAttachment.getType() == CustomAttachmentType.card) {
                        CardAttachment cardAttachment = (CardAttachment) customAttachment;
                        Bundle bundle = new Bundle();
                        bundle.putString("initPage", "FriendCard");
                        bundle.putString("id", cardAttachment.nimId);
                        LoadRNViewActivity.startRNView(P2PChatActivity.this, "ChatAbout", bundle);
                    }
                } else if (message.getMsgType() == MsgTypeEnum.video) {
                    VideoAttachment videoAttachment = (VideoAttachment) message.getAttachment();
                    if (videoAttachment.getPath() != null) {
                        // Plays from the local path when there is one, otherwise from the remote
                        // URL.
                        PictureSelector.create(P2PChatActivity.this).externalPictureVideo(videoAttachment.getPath());
                    } else {
                        PictureSelector.create(P2PChatActivity.this).externalPictureVideo(videoAttachment.getUrl());
                    }
                }
            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {

            }
        };
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive events
        // only while the activity exists.
        EventBus.getDefault().register(this);
        // Built after the listener, but the listener reads it only after a network reply, by which
        // time it is set.
        redpacketPopup = new RedpacketPopup(this);
        // Records the open session globally, again on each resume; onDestroy clears it back to null
        // unless another chat has taken it since.
        MainApplication.mainApplication.chattingSessionID = sessionId;
    }

    @Override
    protected void onResume() {
        // Reinstalled on every resume because another chat opened over this one may have replaced
        // the global listener and session id; coming back makes this screen the owner again.
        super.onResume();
        NimUIKit.setSessionListener(sessionListener);
        MainApplication.mainApplication.chattingSessionID = sessionId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cleared only if still ours: if chat A opened chat B and A is destroyed later, B's id
        // stays recorded.
        if (sessionId.equals(MainApplication.mainApplication.chattingSessionID)) {
            MainApplication.mainApplication.chattingSessionID = null;
        }
        // The UIKit keeps the listener, and with it this activity, until another chat hands over
        // its own.
        if (NimUIKitImpl.getSessionListener() == sessionListener) {
            // Compares by identity, so a listener that another chat installed is left in place.
            NimUIKit.setSessionListener(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // An event without a message asks for a full list refresh, which is skipped when the
        // fragment does not exist yet.
        if (event.message == null) {
            if (messageFragment != null) {
                messageFragment.refreshMessageList();
            }
        } else {
            // Messages from other sessions are ignored; a matching message is added through the
            // fragment, and a custom tip message also triggers a full refresh.
            if (event.message.getSessionId().equals(sessionId)) {
                messageFragment.sendMessage(event.message);
                if (event.message.getMsgType() == MsgTypeEnum.custom) {
                    CustomAttachment attachment = (CustomAttachment) event.message.getAttachment();
                    if (attachment.getType() == CustomAttachmentType.tip) {
                        messageFragment.refreshMessageList();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUpdateEvent(MessageUpdateEvent event) {
        // Passes every update, whatever its session, to the fragment's updateMsg.
        messageFragment.updateMsg(event.message);
    }

    @Override
    protected void goRNView(int type, Bundle extraData) {
        Log.d(TAG, "goRNView: " + type);
        // Only type 1, the chat settings page, is handled; any other type is ignored.
        if (type == 1) {//跳转到聊天设置界面
            // Callers may pass null, so a fresh Bundle is made to carry the page name and this
            // chat's account.
            if (extraData == null) {
                extraData = new Bundle();
            }
            extraData.putString("initPage", "P2PChatInfo");
            extraData.putString("id", sessionId);
            LoadRNViewActivity.startRNView(this, "ChatAbout", extraData);
        }
    }

    @Override
    public void onOprate(String tag, IMMessage message) {
        // The first tag copies the content, but only text messages; any other type just shows a
        // toast.
        if (tag.equals("复制")) {//复制
            if (message.getMsgType() == MsgTypeEnum.text) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, message.getContent());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "此消息不可复制", Toast.LENGTH_SHORT).show();
            }
        } else if (tag.equals("撤回")) {//撤回
            // Incoming messages are refused. Text, audio, video and plain images without a remote
            // extension may be revoked; location snapshots and custom messages may not.
            if (message.getDirect() == MsgDirectionEnum.In) {
                Toast.makeText(P2PChatActivity.this, "撤回失败，只能撤回本人发出的消息", Toast.LENGTH_SHORT).show();
            } else if (message.getMsgType() == MsgTypeEnum.text || message.getMsgType() == MsgTypeEnum.audio || message.getMsgType() == MsgTypeEnum.video
                    || (message.getMsgType() == MsgTypeEnum.image && message.getRemoteExtension() == null)) {
                NIMClient.getService(MsgService.class).revokeMessage(message, null, null, true, null)
                        .setCallback(new RequestCallbackWrapper<Void>() {
                            @Override
                            public void onResult(int code, Void result, Throwable exception) {
                                Log.d(TAG, "onResult: " + code);
                                // Any result code other than 200 shows the time-limit toast,
                                // whatever the real cause; on success the item is removed from the
                                // list panel.
                                if (code != 200) {
                                    Toast.makeText(P2PChatActivity.this, "超过2分钟的消息无法撤回", Toast.LENGTH_SHORT).show();
                                } else {
                                    messageFragment.messageListPanel.deleteItem(message,false);
                                }
                            }
                        });
            } else {
                Toast.makeText(this, "此消息不可撤回", Toast.LENGTH_SHORT).show();
            }
        } else { //删除
            // Any tag other than the two above falls through to deleting the item from the list
            // panel.
            messageFragment.messageListPanel.deleteItem(message,false);
        }
    }

}
