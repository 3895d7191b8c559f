/*
 * Chat panel button that lets the user pick one video from the gallery and sends it into the
 * current session. For the picked item it chooses a file path, reads duration and frame size with
 * a MediaPlayer, then builds and sends a video message.
 */
package com.zalnedor.chengxin.actions;

import android.media.MediaPlayer;
import android.net.Uri;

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

public class CamreaAction  extends BaseAction {
    public CamreaAction() {
        super(R.mipmap.btn_camera_50_black, R.string.camrea_action);
    }
    @Override
    public void onClick() {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())     // 全部[PictureMimeType.ofAll()]、图片[.ofImage()]、视频[.ofVideo()]、音频[.ofAudio()]
                .isWeChatStyle(true)                       // 是否开启微信图片选择风格
                .maxSelectNum(1)// 最大图片选择数量 int
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // The picker allows one item, but the loop handles any list; an empty
                        // result sends nothing.
                        for (LocalMedia media : result) {
                            String path = media.getPath();
                            // The Android Q copy path, when present, is used in place of the raw
                            // path.
                            if(media.getAndroidQToPath() != null){
                                path = media.getAndroidQToPath();
                            }
                            if(path == null){
                                // A missing path ends the loop, so no later items would be sent
                                // either.
                                break;
                            }
                            File file = new File(path);
                            try {
                                // MediaPlayer.create returns null for a file it cannot open.
                                // Duration, height and width then fall back to 0, so the video is
                                // still sent but without those values.
                                MediaPlayer player = MediaPlayer.create(getActivity(), Uri.fromFile(file));
                                long duration=  player==null?0:player.getDuration();
                                int height=  player==null?0: player.getVideoHeight();
                                int width=player==null?0:player.getVideoWidth();
                                // Released as soon as the values are read so the player is not
                                // kept open.
                                if (player != null) {
                                    player.release();
                                }
                                // Duration is in milliseconds as MediaPlayer reports it. For
                                // example, a 12.5 s clip gives 12500.
                                IMMessage message = MessageBuilder.createVideoMessage(getAccount(),getSessionType(),
                                        file,duration,width,height,null);
                                sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    @Override
                    public void onCancel() {

                    }
                });
    }

}
