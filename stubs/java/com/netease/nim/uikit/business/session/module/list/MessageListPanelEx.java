// Stand-in for the NetEase IM UIKit, written from its callers in this project (not from the vendor's source).
package com.netease.nim.uikit.business.session.module.list;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/** The scrolling list of a session's message rows. */
public class MessageListPanelEx {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final ScrollView scrollView;
    private final BaseMultiItemFetchLoadAdapter adapter;

    public MessageListPanelEx(Context context, String sessionId, SessionTypeEnum sessionType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        scrollView = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        adapter = new BaseMultiItemFetchLoadAdapter(list);
    }

    public View getView() {
        return scrollView;
    }

    /** Shows the stored messages of the session, scrolled to the anchor's row (else to the end). */
    public void load(IMMessage anchor) {
        adapter.setNewData(NIMClient.getService(MsgService.class).queryMessageListBySessionBlock(sessionId, sessionType));
        int index = anchor == null ? -1 : adapter.indexOf(anchor);
        scrollView.post(() -> {
            if (index >= 0) {
                scrollView.scrollTo(0, adapter.getRow(index).getTop());
            } else {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    public void addItem(IMMessage message) {
        adapter.add(message);
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    public void refreshItem(IMMessage message) {
        adapter.update(message);
    }

    /** Deletes the message from the store and its row from the list. */
    public void deleteItem(IMMessage message, boolean isRelocateTime) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
        adapter.remove(message);
    }
}
