// Stand-in for the NetEase IM UIKit, written from its callers in this project (not from the vendor's source).
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Builds one message row: head image, then the content inflated from getContentResId() (in the
 * bubble from UIKitOptions when isShowBubble()), sent rows mirrored, middle rows centred.
 */
public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected IMMessage message;
    /** The whole row. */
    protected View view;
    protected TextView ackMsgTextView;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected boolean isShowBubble() {
        return true;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean shouldDisplayReceipt() {
        return true;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    /** The listener set last (a chat sets it after its rows are built). */
    private static SessionEventListener listener() {
        return NimUIKitImpl.getSessionListener();
    }

    View createContentView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(getContentResId(), parent, false);
    }

    /** Builds and binds the row of this message. */
    public View bindRow(Context context, IMMessage message) {
        this.context = context;
        this.message = message;
        boolean received = isReceivedMessage();
        int pad = ScreenUtil.dip2px(6);
        LinearLayout row = new LinearLayout(context);
        row.setPadding(pad, pad, pad, pad);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(received ? Gravity.START : Gravity.END);
        FrameLayout content = new FrameLayout(context);
        content.addView(createContentView(content));
        UIKitOptions options = NimUIKitImpl.getOptions();
        int bubble = received ? options.messageLeftBackground : options.messageRightBackground;
        // A zero option leaves the content without a bubble, whereas in the NetEase IM UIKit the
        // options default to its own left and right bubble drawables.
        if (isShowBubble() && bubble != 0) {
            content.setBackgroundResource(bubble);
        }
        content.setOnClickListener(v -> onItemClick());
        content.setOnLongClickListener(v -> {
            if (listener() != null) {
                listener().onContentLongPress(context, message);
            }
            return true;
        });
        body.addView(content);
        ackMsgTextView = new TextView(context);
        ackMsgTextView.setTextSize(10);
        ackMsgTextView.setVisibility(View.GONE);
        ackMsgTextView.setOnClickListener(v -> {
            if (listener() != null) {
                listener().onAckMsgClicked(context, message);
            }
        });
        body.addView(ackMsgTextView);

        if (isMiddleItem()) {
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            row.addView(body);
        } else {
            int size = ScreenUtil.dip2px(40);
            ImageView head = new ImageView(context);
            head.setScaleType(ImageView.ScaleType.CENTER_CROP);
            head.setBackgroundColor(received ? Color.rgb(0x90, 0xA4, 0xAE) : Color.rgb(0x66, 0xBB, 0x6A));
            head.setVisibility(isShowHeadImage() ? View.VISIBLE : View.GONE);
            NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
            // With no avatar, the head stays a plain coloured square, where the NetEase IM UIKit
            // draws a default avatar image.
            if (user != null && user.getAvatar() != null && user.getAvatar().length() > 0) {
                Glide.with(context).load(user.getAvatar()).into(head);
            }
            head.setOnClickListener(v -> {
                if (listener() != null) {
                    listener().onAvatarClicked(context, message);
                }
            });
            head.setOnLongClickListener(v -> {
                if (listener() != null) {
                    listener().onAvatarLongClicked(context, message);
                }
                return true;
            });
            LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(size, size);
            headParams.setMargins(pad, 0, pad, 0);
            row.setGravity(received ? Gravity.START : Gravity.END);
            if (received) {
                row.addView(head, headParams);
                row.addView(body);
            } else {
                row.addView(body);
                row.addView(head, headParams);
            }
        }
        view = row;
        inflateContentView();
        bindContentView();
        return row;
    }
}
