/*
 * Chat panel button that opens the gallery for images, compressing large ones, and sends each
 * picked image as an image message to the current session. Each result's path is chosen from the
 * crop, compressed, original and Android Q paths, and the image is sent under a display name
 * ending in its position.
 */
package com.zalnedor.chengxin.actions;

import com.zalnedor.chengxin.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.syanpicker.GlideEngine;

import java.io.File;
import java.util.List;

public class PhotoAlbumAction extends BaseAction {
    public PhotoAlbumAction() {
        super(R.mipmap.btn_pic_50_black, R.string.photo_title);
    }

    @Override
    public void onClick() {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())     // 全部[PictureMimeType.ofAll()]、图片[.ofImage()]、视频[.ofVideo()]、音频[.ofAudio()]
                .isWeChatStyle(true)                       // 是否开启微信图片选择风格
                .isCompress(true)                           // 是否压缩
                .minimumCompressSize(100)                   // 小于100kb的图片不压缩
                .compressQuality(80)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // 结果回调
                        int i = 0;
                        for (LocalMedia media : result) {
                            String path = media.getPath();

                            // Later checks override earlier ones. The priority is Android Q path,
                            // then original, then compressed, then cropped, then the plain path; a
                            // cropped and compressed image, for example, is sent from its
                            // compressed file.
                            if(media.isCut() && media.getCutPath() != null){
                                path =media.getCutPath();
                            }
                            if(media.isCompressed() && media.getCompressPath() != null){
                                path = media.getCompressPath();
                            }
                            if(media.isOriginal() && media.getOriginalPath() != null){
                                path = media.getOriginalPath();
                            }
                            if(media.getAndroidQToPath() != null){
                                path = media.getAndroidQToPath();
                            }
                            // Items with no usable path are skipped and the loop goes on to the
                            // next.
                            if(path != null){
                                File file = new File(path);
                                // The display name is the file name plus the item's position. For
                                // example, the second pick "a.jpg" becomes "a.jpg-1", so two picks
                                // with the same file name still get different names.
                                IMMessage message = MessageBuilder.createImageMessage(getAccount(),getSessionType(), file,file.getName()+"-"+i);
                                sendMessage(message);
                            }
                            i++;
                        }
                    }
                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });

    }
}
