/*
 * Keeps the UI kit's picture message row unchanged except for a tap. This override replaces the
 * parent's tap handling and passes the message to the session listener's content-click callback.
 */
package com.zalnedor.chengxin.message;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderPicture;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;

public class MsgViewHolderImage extends MsgViewHolderPicture {
    private static final String TAG = "MsgViewHolderImage";
    public MsgViewHolderImage(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void onItemClick() {
        NimUIKitImpl.getSessionListener().onContentClicked(context, message);
    }
}
