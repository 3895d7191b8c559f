/*
 * Shows a contact-card message as a row with its own background instead of the kit bubble.
 * inflateContentView caches the child views once, and bindContentView fills them from the
 * CardAttachment on every bind. Because rows are reused across sent and received cards, each bind
 * has to set every text, background and margin again. Taps go to the session listener.
 */
package com.zalnedor.chengxin.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalnedor.chengxin.R;
import com.zalnedor.chengxin.rnModule.nm.MetaInfoUtil;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

import java.util.Map;

public class MsgViewHolderCard extends MsgViewHolderBase {
    private View bgView;
    private ImageView imageView;
    private TextView descTextView;
    private TextView botTextView;
    private TextView receiveTextView;

    public MsgViewHolderCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        // Runs before any bind, so the fields below are set by the time bindContentView reads
        // them.
        this.bgView = findViewById(R.id.card_bg);
        this.imageView = (ImageView) findViewById(R.id.card_icon);
        this.descTextView = (TextView) findViewById(R.id.card_desc);
        this.botTextView = (TextView) findViewById(R.id.card_bot_text);
        this.receiveTextView = (TextView) findViewById(R.id.card_receive_text);
    }

    @Override
    public void bindContentView() {
        // The cast requires this holder to be used only for messages whose attachment is a
        // CardAttachment.
        CardAttachment attachment = (CardAttachment)message.getAttachment();
        // The name is set on every bind, so a row reused from a sent card that showed an alias
        // does not keep that alias.
        descTextView.setText(attachment.name);
        // The receive text line shows sxId.
        receiveTextView.setText(attachment.sxId);

        // Corner radius is 4dp, converted to pixels for this screen's density.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(4)));
        // The placeholder head-portrait image shows until the icon URL loads.
        Glide.with(context)
                .load(attachment.icon)
                .placeholder(R.mipmap.icon_headportrait_60)
                .apply(options)
                .into(imageView);

        // A received card gets the layout's icon and bottom-text margins back, as a reused row may
        // have been a sent card. A sent card gets its own margins and can show the local alias.
        if (isReceivedMessage()) {
            bgView.setBackgroundResource(R.mipmap.bg_card_white_left);
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageLayoutParams.setMargins(ScreenUtil.dip2px(16), ScreenUtil.dip2px(12), 0, 0);
            imageView.setLayoutParams(imageLayoutParams);
            RelativeLayout.LayoutParams botTextLayoutParams = (RelativeLayout.LayoutParams) botTextView.getLayoutParams();
            botTextLayoutParams.setMargins(ScreenUtil.dip2px(16), 0, 0, ScreenUtil.dip2px(4));
            botTextView.setLayoutParams(botTextLayoutParams);
        }else {
            bgView.setBackgroundResource(R.mipmap.bg_card_whtie_right);
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageLayoutParams.setMargins(ScreenUtil.dip2px(12), ScreenUtil.dip2px(12), ScreenUtil.dip2px(12), 0);
            imageView.setLayoutParams(imageLayoutParams);

            RelativeLayout.LayoutParams botTextLayoutParams = (RelativeLayout.LayoutParams) botTextView.getLayoutParams();
            botTextLayoutParams.setMargins(ScreenUtil.dip2px(12), ScreenUtil.dip2px(0), 0, ScreenUtil.dip2px(4));
            botTextView.setLayoutParams(botTextLayoutParams);

            // The alias lookup is done only for sent cards. Received cards always show the name
            // from the attachment.
            Map<String, Object> map = MetaInfoUtil.userInfo(attachment.nimId);
            Boolean isFriend = (Boolean) map.get("isFriend");
            if (isFriend) {
                String alias = (String) map.get("alias");
                // An empty or null alias keeps the name already shown. Example: alias "" leaves
                // attachment.name in place.
                if (alias != null && alias.length() > 0) {
                    descTextView.setText(alias);
                }
            }

        }
    }

    @Override
    protected boolean isShowBubble() {
        // The card draws its own background through bgView, so the kit bubble is turned off.
        return false;
    }

    @Override
    public void onItemClick() {
        // The tap is passed to the session listener with the message. This holder does not open
        // anything itself.
        NimUIKitImpl.getSessionListener().onContentClicked(context, message);
    }

    @Override
    public int getContentResId() {
        // The layout must contain the card_bg, card_icon, card_desc, card_bot_text and
        // card_receive_text ids that inflateContentView looks up.
        return R.layout.msg_card;
    }

}
