/*
 * Draws a red packet message with its own background. The background, icon and margins are chosen
 * from two things: whether the message was received or sent, and whether it has been opened. A
 * message counts as opened as soon as it carries any local extension. The description text always
 * comes from RedpacketAttachment.content. Taps are passed to the session listener.
 */
package com.zalnedor.chengxin.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnedor.chengxin.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

public class MsgViewHolderRedpacket extends MsgViewHolderBase{

    private View bgView;
    private ImageView imageView;
    private TextView descTextView;
    private TextView botTextView;
    private TextView receiveTextView;
    public MsgViewHolderRedpacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        // The icon and description ids are spelled "repacket" here, and the layout must use those
        // same spellings.
        this.bgView = findViewById(R.id.redpacket_bg);
        this.imageView = (ImageView) findViewById(R.id.repacket_icon);
        this.descTextView = (TextView) findViewById(R.id.repacket_desc);
        this.botTextView = (TextView) findViewById(R.id.redpacket_bot_text);
        this.receiveTextView = (TextView) findViewById(R.id.redpacket_receive_text);
    }

    @Override
    public void bindContentView() {
        // Only whether a local extension is present is checked. Its contents are never read, so
        // any value marks the packet as opened.
        Boolean isOpened = false;
        if (message.getLocalExtension() != null) {
            isOpened = true;
        }
        // A reused row may have been a sent or unopened packet, so a received packet puts back the
        // layout's icon and bottom-text margins, and an opened one its description margins and
        // receive text.
        if (isReceivedMessage()) {
            // Unopened assets are the default, and the opened check swaps both the background and
            // the icon together.
            int bgRes = R.mipmap.bg_redpacket_unopen_left;
            int iconRes = R.mipmap.icon_redpacket_36_unopen;
            if (isOpened) {
                bgRes = R.mipmap.bg_redpacket_open_left;
                iconRes = R.mipmap.icon_redpacket_36_open;
            }
            bgView.setBackgroundResource(bgRes);
            imageView.setImageResource(iconRes);
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Received packets get a 16dp left and 8dp top icon margin.
            imageLayoutParams.setMargins(ScreenUtil.dip2px(16), ScreenUtil.dip2px(8), 0, 0);
            imageView.setLayoutParams(imageLayoutParams);
            RelativeLayout.LayoutParams botTextLayoutParams = (RelativeLayout.LayoutParams) botTextView.getLayoutParams();
            botTextLayoutParams.setMargins(ScreenUtil.dip2px(16), 0, 0, ScreenUtil.dip2px(4));
            botTextView.setLayoutParams(botTextLayoutParams);

            // An unopened received packet hides the receive text and moves the description down to
            // a 17dp top margin. An opened one shows "已领取" under the description, which then uses
            // 8dp margins.
            if (!isOpened) {
                RelativeLayout.LayoutParams descLayoutParams = (RelativeLayout.LayoutParams) descTextView.getLayoutParams();
                descLayoutParams.setMargins(ScreenUtil.dip2px(0), ScreenUtil.dip2px(17), 12, 0);
                descTextView.setLayoutParams(descLayoutParams);
                receiveTextView.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams descLayoutParams = (RelativeLayout.LayoutParams) descTextView.getLayoutParams();
                descLayoutParams.setMargins(ScreenUtil.dip2px(8), ScreenUtil.dip2px(8), 0, 0);
                descTextView.setLayoutParams(descLayoutParams);
                receiveTextView.setVisibility(View.VISIBLE);
                receiveTextView.setText("已领取");
            }

        }else {
            // Sent packets pick their images the same way but use the right-hand backgrounds.
            int bgRes = R.mipmap.bg_redpacket_unopen_right;
            int iconRes = R.mipmap.icon_redpacket_36_unopen;
            if (isOpened) {
                bgRes = R.mipmap.bg_redpacket_open_right;
                iconRes = R.mipmap.icon_redpacket_36_open;
            }
            bgView.setBackgroundResource(bgRes);
            imageView.setImageResource(iconRes);

            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Sent packets use an 8dp left and top icon margin.
            imageLayoutParams.setMargins(ScreenUtil.dip2px(8), ScreenUtil.dip2px(8), 8, 0);
            imageView.setLayoutParams(imageLayoutParams);

            // A sent packet shows "已被领取" when opened, while a received one shows "已领取". Either way
            // the description gets a smaller top margin so the receive text fits below it.
            if (isOpened) {
                RelativeLayout.LayoutParams descLayoutParams = (RelativeLayout.LayoutParams) descTextView.getLayoutParams();
                descLayoutParams.setMargins(ScreenUtil.dip2px(0), ScreenUtil.dip2px(8), 20, 0);
                descTextView.setLayoutParams(descLayoutParams);

                receiveTextView.setVisibility(View.VISIBLE);
                receiveTextView.setText("已被领取");
            }else {
                RelativeLayout.LayoutParams descLayoutParams = (RelativeLayout.LayoutParams) descTextView.getLayoutParams();
                descLayoutParams.setMargins(ScreenUtil.dip2px(0), ScreenUtil.dip2px(17), 20, 0);
                descTextView.setLayoutParams(descLayoutParams);

                receiveTextView.setVisibility(View.GONE);
            }

            // The bottom text is set again here because a received row sets it to a 16dp left
            // margin.
            RelativeLayout.LayoutParams botTextLayoutParams = (RelativeLayout.LayoutParams) botTextView.getLayoutParams();
            botTextLayoutParams.setMargins(ScreenUtil.dip2px(12), ScreenUtil.dip2px(0), 0, ScreenUtil.dip2px(4));
            botTextView.setLayoutParams(botTextLayoutParams);

        }
        // The description is filled after the layout work for both directions. The cast requires
        // the attachment to be a RedpacketAttachment.
        RedpacketAttachment attachment = (RedpacketAttachment)message.getAttachment();
        descTextView.setText(attachment.content);

    }

    @Override
    protected boolean isShowBubble() {
        // The packet supplies its own background, so the kit bubble is turned off.
        return false;
    }

    @Override
    public void onItemClick() {
        // Opening or claiming the packet is left to the session listener's content-click callback.
        NimUIKitImpl.getSessionListener().onContentClicked(context, message);
    }

    @Override
    public int getContentResId() {
        return R.layout.msg_redpacket;
    }

}
