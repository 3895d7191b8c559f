/*
 * Keeps the UI kit's video message row as it is and changes only what a tap does. The tap is
 * handed to the session listener's content-click callback together with the message.
 */
package com.zalnedor.chengxin.message;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderVideo;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;

public class MsgViewHolderCustomVideo extends MsgViewHolderVideo {

    public MsgViewHolderCustomVideo(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void onItemClick() {
        NimUIKitImpl.getSessionListener().onContentClicked(context, message);
    }
}
