/*
 * Shows a centred, headless, bubble-less line announcing that someone claimed someone else's item.
 * The sender of the claim is read from TipAttachment.sendAccount, and the claimer is the tip
 * message's own from-account. Names come from user info in one-to-one sessions and from team
 * member names otherwise. The wording depends on whether the current account is the claimer, the
 * sender, or neither.
 */
package com.zalnedor.chengxin.message;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnedor.chengxin.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Tip消息展示ViewHolder
 *
 */

public class MsgViewHolderTip extends MsgViewHolderBase {

    private static final String TAG = "MsgViewHolderTip";

    private TextView textView;
    private LinearLayout linearLayout;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        this.textView = (TextView) findViewById(R.id.tip_content);
    }

    @Override
    public void bindContentView() {

        // The cast requires a TipAttachment on the message.
        TipAttachment attachment = (TipAttachment)message.getAttachment();
        String sendName = "";
        String receiveName = "";
        // Single-chat sessions use plain user display names. Any other session type resolves names
        // through the team, using the session id as the team id.
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            sendName = UserInfoHelper.getUserDisplayName(attachment.sendAccount);
            receiveName = UserInfoHelper.getUserDisplayName(message.getFromAccount());
        }else {
            sendName = TeamHelper.getDisplayNameWithoutMe(message.getSessionId(), attachment.sendAccount);
            receiveName = TeamHelper.getDisplayNameWithoutMe(message.getSessionId(), message.getFromAccount());
        }
        String myAccount = NimUIKit.getAccount();
        String content = "";
        // The checks run in order, so if the current account is both claimer and sender, the first
        // wording wins. Example: sender "a", claimer "b", current "a" gives receiveName + "领取了你的".
        // Every wording ends with "的" and no object is named.
        if (message.getFromAccount().equals(myAccount)) {
            content = "你领取了" + sendName + "的";
        }else if(attachment.sendAccount.equals(myAccount)) {
            content = receiveName + "领取了你的";
        }else {
            content = receiveName + "领取了" + sendName + "的";
        }
        textView.setText(content);
    }

    /**
     * Tips ignore taps.
     */
    @Override
    public void onItemClick() {

    }

    @Override
    protected boolean isMiddleItem() {
        // Makes the row render as a centred item instead of a left or right message.
        return true;
    }

    @Override
    public int getContentResId() {
        return R.layout.msg_tip;
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected boolean isShowHeadImage() {
        // Head images are hidden, together with the bubble above, so only the text line shows.
        return false;
    }
}
