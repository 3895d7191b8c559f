/*
 * Renders an image message row, or a location card when the message carries any remote extension.
 * The same non-null check in getContentResId, inflateContentView and bindContentView picks the
 * branch, so all three must stay in step or the card's views will not exist when bound. Picture
 * messages are handled entirely by MsgViewHolderThumbBase. The location card mirrors its margins
 * and background by message direction and fills its title and address from JSON stored in the
 * attachment's display name. Clicking either kind opens the picture viewer.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片消息ViewHolder
 */
public class MsgViewHolderPicture extends MsgViewHolderThumbBase {

    /**
     * These four views are only looked up in the location branch and stay null for plain picture
     * messages.
     */
    private TextView titleView;
    private TextView addressView;
    private ImageView mapView;
    private View bgView;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String thumbFromSourceFile(String path) {
        // The local source image is used as its own thumbnail, with no scaled copy made.
        return path;
    }

    @Override
    public int getContentResId() {
        // Any non-null extension, even an empty one, selects the location layout.
        if (message.getRemoteExtension() != null) {
            return R.layout.location_list_item;
        } else {
            return R.layout.nim_message_item_picture;
        }
    }

    @Override
    public void inflateContentView() {
        if (message.getRemoteExtension() != null) {
            bgView = findViewById(R.id.location_bg);
            titleView = (TextView) findViewById(R.id.location_title);
            addressView = (TextView) findViewById(R.id.location_address);
            mapView = (ImageView) findViewById(R.id.location_image);
            // The card has no read-acknowledgement line, so the base class's ack text is hidden.
            ackMsgTextView.setVisibility(View.GONE);
        } else {
            super.inflateContentView();
        }
    }

    @Override
    public void bindContentView() {
        if (message.getRemoteExtension() != null) {
            if (isReceivedMessage()) {
                // A reused row may have been a sent item, so the layout's margins are put back.
                bgView.setBackgroundResource(R.drawable.bg_map_131_left);
                LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                // Received cards get 20dp on the left and 12dp on the right, and the map sits 8dp
                // in from the left; the sent branch below swaps these sides.
                titleLayoutParams.setMargins(ScreenUtil.dip2px(20), ScreenUtil.dip2px(10),ScreenUtil.dip2px(12), 0);
                titleView.setLayoutParams(titleLayoutParams);
                LinearLayout.LayoutParams addressLayoutParams = (LinearLayout.LayoutParams) addressView.getLayoutParams();
                addressLayoutParams.setMargins(ScreenUtil.dip2px(20), ScreenUtil.dip2px(0),ScreenUtil.dip2px(12), 0);
                addressView.setLayoutParams(addressLayoutParams);
                LinearLayout.LayoutParams mapLayoutParams = (LinearLayout.LayoutParams) mapView.getLayoutParams();
                mapLayoutParams.setMargins(ScreenUtil.dip2px(8), ScreenUtil.dip2px(8),ScreenUtil.dip2px(0), 0);
                mapView.setLayoutParams(mapLayoutParams);
            } else {
                bgView.setBackgroundResource(R.drawable.bg_map_131_right);
                LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                titleLayoutParams.setMargins(ScreenUtil.dip2px(12), ScreenUtil.dip2px(10),ScreenUtil.dip2px(20), 0);
                titleView.setLayoutParams(titleLayoutParams);
                LinearLayout.LayoutParams addressLayoutParams = (LinearLayout.LayoutParams) addressView.getLayoutParams();
                addressLayoutParams.setMargins(ScreenUtil.dip2px(12), ScreenUtil.dip2px(0),ScreenUtil.dip2px(20), 0);
                addressView.setLayoutParams(addressLayoutParams);
                LinearLayout.LayoutParams mapLayoutParams = (LinearLayout.LayoutParams) mapView.getLayoutParams();
                mapLayoutParams.setMargins(ScreenUtil.dip2px(0), ScreenUtil.dip2px(8),ScreenUtil.dip2px(8), 0);
                mapView.setLayoutParams(mapLayoutParams);
            }
            // The cast assumes location messages carry a FileAttachment. The local path is
            // preferred over the remote URL, and if both are null no image is loaded.
            final FileAttachment attachment = (FileAttachment) message.getAttachment();
            if (attachment.getPath() != null) {
                Glide.with(context).load(attachment.getPath()).into(mapView);
            } else {
                if (attachment.getUrl() != null) {
                    Glide.with(context).load(attachment.getUrl()).into(mapView);
                }
            }
            try {
                // The display name must be a JSON object with "title" and "address" keys. If it is
                // not valid JSON, neither text is set. If only "address" is missing, the title is
                // set and the address keeps its earlier text, which may come from a reused row.
                JSONObject object = new JSONObject(attachment.getDisplayName());
                titleView.setText(object.getString("title"));
                addressView.setText( object.getString("address"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            super.bindContentView();
        }

    }

    @Override
    public void onItemClick() {
        // Location cards also open the picture viewer, since the click handler does not check the
        // branch.
        WatchMessagePictureActivity.start(context, message);
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        // This row type never shows a read receipt.
        return false;
    }

    @Override
    protected boolean isShowBubble() {
        // Both kinds of content are drawn without the chat bubble background.
        return false;
    }
}
