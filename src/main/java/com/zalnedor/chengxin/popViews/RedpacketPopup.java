/*
 * Claim popup for one received red-packet message. The caller sets message, then showPopupWindow
 * fills in the sender's name and avatar from MetaInfoUtil and the packet text from its
 * RedpacketAttachment. Tapping open posts the packet id to the claim endpoint. Code 200 marks
 * another user's packet as received, posts refresh and tip events, and opens the React Native
 * detail page. Any other code switches to the out-of-packets state. The details bar opens the
 * detail page directly, and the close image only dismisses.
 */
package com.zalnedor.chengxin.popViews;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnedor.chengxin.LoadRNViewActivity;
import com.zalnedor.chengxin.R;
import com.zalnedor.chengxin.events.MessageEvent;
import com.zalnedor.chengxin.message.RedpacketAttachment;
import com.zalnedor.chengxin.message.TipAttachment;
import com.zalnedor.chengxin.rnModule.nm.MetaInfoUtil;
import com.zalnedor.chengxin.utils.HttpOKHttp;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

public class RedpacketPopup extends BasePopupWindow implements View.OnClickListener {
    private static final String TAG = "RedpacketPopup";
    private ImageView openView;
    private ImageView closeView;
    private ImageView userImage;
    private TextView nameTextView;
    private TextView contentTextView;
    /**
     * Must be set before showPopupWindow and before any tap, since every show and click reads it
     * and casts its attachment to RedpacketAttachment.
     */
    public IMMessage message;
    public LinearLayout bot;
    public RedpacketPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        View v = createPopupById(R.layout.redpacket_pop_view);
        nameTextView = (TextView)v.findViewById(R.id.pop_name);
        contentTextView = (TextView)v.findViewById(R.id.pop_content);
        openView = (ImageView)v.findViewById(R.id.pop_open);
        closeView = (ImageView)v.findViewById(R.id.pop_close);
        userImage = (ImageView) v.findViewById(R.id.user_image);
        bot = (LinearLayout)v.findViewById(R.id.redpacket_bot) ;
        openView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        bot.setOnClickListener(this);
        return v;
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // A null userInfo leaves the name and avatar from the previously shown packet on screen,
        // because this reused view is not cleared.
        Map<String,Object> userInfo =  MetaInfoUtil.userInfo(message.getFromAccount());
        if(userInfo != null){
            String alias = (String) userInfo.get("alias");
            String name = (String) userInfo.get("name");
            // Alias wins only when it is non-empty: alias "" with name "B" shows "B", while alias
            // "A" shows "A".
            String showName = name;
            if(alias != null && alias.length() > 0 ){
                showName = alias;
            }
            nameTextView.setText(showName);

            String icon = (String) userInfo.get("icon");
            Glide.with(this.getContext()).load(icon).into(userImage);
        }
        RedpacketAttachment attachment = (RedpacketAttachment) message.getAttachment();
        contentTextView.setText(attachment.content);
        // Team packets show the details bar at once. For P2P it only appears after a failed claim.
        // The popup is reused, so the open button and the bar are set again for each packet.
        openView.setVisibility(View.VISIBLE);
        if(message.getSessionType() == SessionTypeEnum.Team){
            bot.setVisibility(View.VISIBLE);
        }else {
            bot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if(view == openView){
            RedpacketAttachment redpacketAttachment = (RedpacketAttachment) message.getAttachment();
            Map<String,Object> map = new HashMap<>();
            map.put("id",redpacketAttachment.redpacketId);
            Gson gson = new Gson();
            // The body is a one-field JSON object of the form {"id": redpacketId}.
            String json = gson.toJson(map);
            HttpOKHttp.getInstance().requestPost("/api/access/v1/receive/red/packet", json, new HttpOKHttp.OkHttpCallBack<String>() {
                @Override
                public void requestSuccess(String data) {
                    Log.d(TAG, "requestSuccess: ");
                    try {
                        // Only code 200 counts as a claim. A body without a numeric code throws
                        // JSONException, which is only printed, and the popup stays as it was.
                        // View changes go through runOnUiThread on the popup's activity.
                        JSONObject res = new JSONObject(data);
                        int code = res.getInt("code");
                        if(code == 200){
                            getContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only a packet sent by someone else gets the received marker
                                    // and tip. Claiming one's own packet still closes the popup
                                    // and opens the detail page.
                                    if(!message.getFromAccount().equals(NimUIKit.getAccount())){
                                        Map<String,Object> map = new HashMap<>();
                                        map.put("isReceive","YES");
                                        // Sets the local extension to isReceive=YES and persists
                                        // it. The MessageEvent with null that follows carries no
                                        // message.
                                        message.setLocalExtension(map);
                                        NIMClient.getService(MsgService.class).updateIMMessage(message);

                                        EventBus.getDefault().post(new MessageEvent(null));

                                        TipAttachment attachment = new TipAttachment();
                                        attachment.sendAccount = message.getFromAccount();

                                        //新增一条回执消息，创建一条假消息，告诉发送方哪个好友领取了红包
                                        String sendAccId = message.getFromAccount();
                                        // In P2P the tip is addressed to the sender's account. In
                                        // a team session it is addressed to the team id, matching
                                        // the session the packet came from.
                                        if(message.getSessionType() == SessionTypeEnum.Team) {
                                            sendAccId = message.getSessionId();
                                        }
                                        IMMessage tipMessage = MessageBuilder.createCustomMessage(sendAccId, message.getSessionType(), "[红包领取提示]", attachment);
                                        // The tip is only built here and handed to EventBus
                                        // subscribers inside a MessageEvent. This class never
                                        // sends it itself.
                                        EventBus.getDefault().post(new MessageEvent(tipMessage));

                                    }

                                    // Opens ChatAbout with initPage RedpacketDetail and the packet
                                    // id. This is the same bundle the details-bar branch builds.
                                    dismiss();
                                    Bundle option = new Bundle();
                                    option.putString("initPage","RedpacketDetail");
                                    option.putString("redpacketId",redpacketAttachment.redpacketId);
                                    LoadRNViewActivity.startRNView(getContext(),"ChatAbout",option);
                                }
                            });

                        }else {
                            getContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Failure state: the open button is hidden and the details bar
                                    // is shown so the packet can still be viewed. showPopupWindow
                                    // resets both on the next show.
                                    openView.setVisibility(View.GONE);
                                    bot.setVisibility(View.VISIBLE);
                                    contentTextView.setText("手慢了，红包派完了");//领取失败则显示红包已经被领取光了
                                }
                            });
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void requestFailure(String error) {
                    // A network failure is only logged. The popup stays open with the open button
                    // still available for another try.
                    Log.d(TAG, "requestFailure: " + error);
                }
            }, String.class);
        }else if(view == bot){
            Log.d(TAG, "onClick: 点击查看");
            RedpacketAttachment redpacketAttachment = (RedpacketAttachment) message.getAttachment();
            dismiss();
            Bundle option = new Bundle();
            option.putString("initPage","RedpacketDetail");
            option.putString("redpacketId",redpacketAttachment.redpacketId);
            LoadRNViewActivity.startRNView(getContext(),"ChatAbout",option);
        } else {
            dismiss();
        }
    }


}
