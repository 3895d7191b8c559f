// Stand-in for the NetEase IM UIKit, written from its callers in this project (not from the vendor's source).
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/** Row showing a file message's thumbnail: thumbFromSourceFile(local path), else the URL, loaded with Glide. */
public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {
    protected ImageView thumbnail;

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /** Largest edge of a thumbnail, in px. */
    public static int getImageMaxEdge() {
        return ScreenUtil.dip2px(160);
    }

    protected abstract String thumbFromSourceFile(String path);

    @Override
    protected void inflateContentView() {
        thumbnail = (ImageView) findViewById(R.id.message_item_thumb_thumbnail);
    }

    @Override
    protected void bindContentView() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String source = attachment.getPath() != null ? thumbFromSourceFile(attachment.getPath()) : attachment.getUrl();
        thumbnail.setBackgroundColor(Color.LTGRAY);
        if (source != null) {
            Glide.with(context).load(source).override(getImageMaxEdge()).into(thumbnail);
        }
    }
}
