/*
 * Shows a money transfer message with its own background. It reads the amount, note and msgId from
 * TransferAttachment, and reads whether it is opened from the message's local extension. The
 * received and sent branches each pick images and margins and then work out the status line in
 * stages. Each later stage can overwrite the earlier ones, so a non-null msgId always ends as the
 * received-money state. Taps go to the session listener.
 */
package com.zalnedor.chengxin.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnedor.chengxin.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

public class MsgViewHolderTransfer extends MsgViewHolderBase {

    private View bgView;
    private ImageView imageView;
    private TextView descTextView;
    private TextView botTextView;
    private TextView receiveTextView;

    public MsgViewHolderTransfer(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        this.bgView = findViewById(R.id.transfer_bg);
        this.imageView = (ImageView) findViewById(R.id.transfer_icon);
        this.descTextView = (TextView) findViewById(R.id.transfer_desc);
        this.botTextView = (TextView) findViewById(R.id.transfer_bot_text);
        this.receiveTextView = (TextView) findViewById(R.id.transfer_receive_text);
    }

    @Override
    public void bindContentView() {
        // Only the presence of a local extension is checked, not its contents.
        Boolean isOpened = false;
        if (message.getLocalExtension() != null) {
            isOpened = true;
        }
        TransferAttachment attachment = (TransferAttachment)message.getAttachment();
        // Example: money "100" shows as "￥100".
        String money = "￥" + attachment.money;
        descTextView.setText(money);
        // The note is the default status line, and the branches below may replace it.
        receiveTextView.setText(attachment.content);


        if (isReceivedMessage()) {
            // The unopened images are the default. Opening swaps in the open background and the
            // completed icon.
            int bgRes = R.mipmap.bg_transfer_unopen_left;
            int iconRes = R.mipmap.icon_transfer_36;
            if (isOpened) {
                bgRes = R.mipmap.bg_transfer_open_left;
                iconRes = R.mipmap.icon_complete_36;
            }
            bgView.setBackgroundResource(bgRes);
            imageView.setImageResource(iconRes);
            // A reused row may have been a sent transfer, so the layout's icon and bottom-text
            // margins are put back.
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageLayoutParams.setMargins(ScreenUtil.dip2px(16), ScreenUtil.dip2px(8), 0, 0);
            imageView.setLayoutParams(imageLayoutParams);
            RelativeLayout.LayoutParams botTextLayoutParams = (RelativeLayout.LayoutParams) botTextView.getLayoutParams();
            botTextLayoutParams.setMargins(ScreenUtil.dip2px(16), 0, 0, ScreenUtil.dip2px(4));
            botTextView.setLayoutParams(botTextLayoutParams);
            // An opened transfer replaces the note with "已被领取". If it is unopened and there is no
            // note, "转账给你" fills the empty line.
            if (isOpened) {
                receiveTextView.setText("已被领取");
            }else {
                if (attachment.content == null || attachment.content.length() == 0) {
                    receiveTextView.setText("转账给你");
                }
            }
            // Checked last, so it overrides both the opened state and the text set above. Example:
            // unopened, empty note, msgId "x" ends as "已收款" on the open background.
            if (attachment.msgId != null) {
                receiveTextView.setText("已收款");
                bgRes = R.mipmap.bg_transfer_open_left;
                iconRes = R.mipmap.icon_complete_36;
                bgView.setBackgroundResource(bgRes);
                imageView.setImageResource(iconRes);
            }

        } else {
            // Sent transfers use the right-hand backgrounds, chosen the same way.
            int bgRes = R.mipmap.bg_transfer_unopen_right;
            int iconRes = R.mipmap.icon_transfer_36;
            if (isOpened) {
                bgRes = R.mipmap.bg_transfer_open_right;
                iconRes = R.mipmap.icon_complete_36;
            }
            bgView.setBackgroundResource(bgRes);
            imageView.setImageResource(iconRes);
            // Sent transfers get these icon and bottom-text margins. Received ones get the layout's
            // margins back above.
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageLayoutParams.setMargins(ScreenUtil.dip2px(8), ScreenUtil.dip2px(8), 8, 0);
            imageView.setLayoutParams(imageLayoutParams);

            RelativeLayout.LayoutParams botTextLayoutParams = (RelativeLayout.LayoutParams) botTextView.getLayoutParams();
            botTextLayoutParams.setMargins(ScreenUtil.dip2px(12), ScreenUtil.dip2px(0), 0, ScreenUtil.dip2px(4));
            botTextView.setLayoutParams(botTextLayoutParams);

            // An opened sent transfer shows "已被领取". If it is unopened and has no note, the line
            // shows "转账给" followed by the display name looked up for the session id.
            if (isOpened) {
                receiveTextView.setText("已被领取");
            }else {
                if (attachment.content == null || attachment.content.length() == 0) {
                    String name = UserInfoHelper.getUserDisplayName(message.getSessionId());
                    String contentName = "转账给" + name;
                    receiveTextView.setText(contentName);
                }
            }
            // As on the received side, a present msgId forces "已收款" and the completed images
            // whatever isOpened says.
            if (attachment.msgId != null) {
                receiveTextView.setText("已收款");
                bgRes = R.mipmap.bg_transfer_open_right;
                iconRes = R.mipmap.icon_complete_36;
                bgView.setBackgroundResource(bgRes);
                imageView.setImageResource(iconRes);
            }

        }
    }

    @Override
    protected boolean isShowBubble() {
        // The transfer draws its own background, so the kit bubble is turned off.
        return false;
    }

    @Override
    public void onItemClick() {
        // Any action on the transfer is left to the session listener's content-click callback.
        NimUIKitImpl.getSessionListener().onContentClicked(context, message);
    }

    @Override
    public int getContentResId() {
        // The layout must contain the transfer_bg, transfer_icon, transfer_desc, transfer_bot_text
        // and transfer_receive_text ids.
        return R.layout.msg_transfer;
    }

}
