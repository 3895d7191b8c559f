// Stand-in for the NetEase IM UIKit, written from its callers in this project (not from the vendor's source).
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/** Keeps the messages of a list and one row each in its container, made by the message's view holder. */
public class BaseMultiItemFetchLoadAdapter {
    /**
     * Rows are children of a plain LinearLayout, built at once, one per message, unlike the UIKit
     * adapter, which is a RecyclerView adapter that binds rows as they scroll into view.
     */
    private final LinearLayout container;
    private final List<IMMessage> data = new ArrayList<>();

    public BaseMultiItemFetchLoadAdapter(LinearLayout container) {
        this.container = container;
    }

    public View getRow(int index) {
        return container.getChildAt(index);
    }

    public void setNewData(List<IMMessage> messages) {
        data.clear();
        container.removeAllViews();
        for (IMMessage message : messages) {
            add(message);
        }
    }

    public void add(IMMessage message) {
        data.add(message);
        container.addView(createRow(message));
    }

    public void update(IMMessage message) {
        int index = indexOf(message);
        if (index >= 0) {
            data.set(index, message);
            container.removeViewAt(index);
            container.addView(createRow(message), index);
        }
    }

    public void remove(IMMessage message) {
        int index = indexOf(message);
        if (index >= 0) {
            data.remove(index);
            container.removeViewAt(index);
        }
    }

    public int indexOf(IMMessage message) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUuid().equals(message.getUuid())) {
                return i;
            }
        }
        return -1;
    }

    private View createRow(IMMessage message) {
        try {
            MsgViewHolderBase holder = NimUIKitImpl.getViewHolder(message)
                    .getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            return holder.bindRow(container.getContext(), message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
