/*
 * Renders a chat bubble for a video message in one of two modes, chosen by whether the video file
 * exists locally. If it does not, a screenshot panel shows the size, the duration, and either a
 * play icon or a download progress ring. If it does, a muted inline video surface is shown
 * instead. setMessage stores the message, clears progress and redraws. showVideoSurface and
 * startOrResumeVideo later swap the panels and drive playback. All these paths share the message,
 * the progress value, and the visibility of the two containers, which must always be opposite.
 */
package com.sankuai.xm.chatkit.msg.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sankuai.xm.chatkit.ChatKitResources;
import com.sankuai.xm.chatkit.msg.entity.ChatKitMessage;
import com.sankuai.xm.chatkit.msg.entity.VideoMsgContent;
import com.sankuai.xm.chatkit.stats.ChatKitTracker;
import com.sankuai.xm.chatkit.widget.ChatVideoView;
import com.sankuai.xm.chatkit.widget.RoundProgressBar;
import com.sankuai.xm.chatkit.widget.shape.Shape;
import com.sankuai.xm.chatkit.widget.shape.ShapeHolder;
import com.sankuai.xm.integration.imageloader.ImageLoader;
import com.sankuai.xm.log.XmLog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatVideoMsgView extends BaseMsgView<ChatVideoMsgView.CustomizingConfig> {

    public TextView durationView = null;

    public TextView sizeView = null;

    public View screenshotView = null;

    public FrameLayout screenshotContainer = null;

    public FrameLayout surfaceContainer = null;

    public ChatVideoView videoView = null;

    public View surfaceImage = null;

    public View iconView = null;

    public RoundProgressBar progressBar = null;

    public ViewGroup bottomBar;

    /**
     * Download progress. Any negative value means no download is shown, so the play icon and
     * bottom bar are visible; zero or more shows the progress ring instead.
     */
    private int progress = -1;

    public ChatVideoMsgView(Context context) {
        this(context, null);
    }

    public ChatVideoMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatVideoMsgView(Context context, int style) {
        super(context);
        // The style is assigned before initViews because initViews reads it to choose the bubble
        // side and border color.
        this.style = style;
        initViews();
    }

    public ChatVideoMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setStyle(int style) {
        // 仅样式 0 和 4 会重建视图
        if (style == 0 || style == 4) {
            this.style = style;
            // The old children are removed first so that initViews rebuilds the content and
            // re-binds every view field against the new layout; other style values are ignored and
            // keep the current views.
            removeAllViewsInLayout();
            initViews();
        }
    }

    @Override
    public int getContentLayoutResource() {
        return ChatKitResources.LayoutResources.xmui_chatmsg_video_content;
    }

    private void initViews() {
        super.initBaseView();

        screenshotView = contentView.findViewById(ChatKitResources.IdResources.xmui_iv_chat_video_screenshot);
        durationView = (TextView) contentView.findViewById(ChatKitResources.IdResources.xmui_tv_chat_video_dur);
        sizeView = (TextView) contentView.findViewById(ChatKitResources.IdResources.xmui_tv_chat_video_size);
        screenshotContainer = (FrameLayout) contentView.findViewById(ChatKitResources.IdResources.xmui_rl_chat_video_screenshot);
        surfaceContainer = (FrameLayout) contentView.findViewById(ChatKitResources.IdResources.xmui_rl_chat_video_surface);

        // The rounded border is applied only when the inflated content supports shapes. Style 0
        // draws a left-side bubble with the left border color, and every other style uses the
        // right color without setting the side.
        if (contentView instanceof ShapeHolder) {
            Shape shape = new Shape();
            Shape.ShapeStyle style1 = new Shape.ShapeStyle();
            style1.borderWidth = getContext().getResources().getDimension(ChatKitResources.DimenResources.xmui_chat_msg_custom_shape_border_width);
            style1.cornerRadius = getContext().getResources().getDimension(ChatKitResources.DimenResources.xmui_chat_msg_custom_shape_corner_radius);
            if (style == 0) {
                shape.setLeftSide(true);
                style1.borderColor = getContext().getResources().getColor(ChatKitResources.ColorRes2.xmui_chat_msg_custom_shape_border_color_left);
            } else {
                style1.borderColor = getContext().getResources().getColor(ChatKitResources.ColorRes2.xmui_chat_msg_custom_shape_border_color_right);
            }
            shape.setStyle(style1);
            ((ShapeHolder) contentView).setShape(shape);
        }

        videoView = (ChatVideoView) contentView.findViewById(ChatKitResources.IdResources.xmui_surface_chat_video);
        surfaceImage = contentView.findViewById(ChatKitResources.IdResources.xmui_surface_chat_video_img);
        progressBar = (RoundProgressBar) contentView.findViewById(ChatKitResources.IdResources.progress_chat_video_download);
        iconView = contentView.findViewById(ChatKitResources.IdResources.xmui_iv_chat_video_icon);
        bottomBar = (ViewGroup) contentView.findViewById(ChatKitResources.IdResources.xmui_rl_chat_video_bottom_bar);
        // The video view gets the overlay image so it can control it during playback.
        videoView.setImage(surfaceImage);
        videoView.setVisibility(View.VISIBLE);

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 为视频消息类型
                ChatKitTracker.trackMsgClick(2);
                XmLog.log("session_click", "%s::onClick::%s %s", tag, 2, "MSG_VIDEO");
                if (mOnClickListener != null) {
                    mOnClickListener.onMsgClick(ChatVideoMsgView.this);
                }
            }
        });

        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when a listener exists; returning false lets the
                // event continue to other handlers.
                if(longClickListener != null) {
                    longClickListener.onMsgLongClick(ChatVideoMsgView.this);
                    return true;
                }
                return false;
            }
        });
    }

    public void setMessage(ChatKitMessage msg) {
        if (msg != null) {
            this.message = msg;
            // Resetting progress before rendering means a reused view never shows the previous
            // message's download ring.
            setProgress(-1);
            refreshContent();
        }
    }

    public void setProgress(int value) {
        progress = value;
        if (progressBar != null) {
            if (progress >= 0) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                iconView.setVisibility(View.GONE);
                bottomBar.setVisibility(GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                iconView.setVisibility(VISIBLE);
                bottomBar.setVisibility(VISIBLE);
            }
        }
    }

    private void refreshContent() {
        refreshNick();
        refreshAvatar();
        refreshStatus();
        renderVideo();
    }

    private void renderVideo() {
        // Non-video content is ignored, so this view can be handed any message without throwing.
        if (message == null || !(message.content instanceof VideoMsgContent)) {
            return;
        }

        VideoMsgContent object = (VideoMsgContent) message.content;
        File imageFile = new File(object.screenshotPath);
        File videoFile = new File(object.videoPath);

        if (videoFile.exists()) {

            // Local video: the screenshot panel is hidden and the surface is prepared muted, but
            // playback is not started here.
            screenshotContainer.setVisibility(View.GONE);
            surfaceContainer.setVisibility(View.VISIBLE);

            // 播放相关配置
            if (imageFile.exists()) {
                // The overlay image is only loaded when the screenshot file exists locally;
                // otherwise it keeps its previous visibility.
                surfaceImage.setVisibility(View.VISIBLE);
                loadImage(object.screenshotPath, surfaceImage);
            }
            videoView.setSilent(true);
            videoView.setVideoPath(videoFile.getAbsolutePath());

        } else {
            // No local video: the local screenshot is preferred and the remote URL is the
            // fallback, so a missing file still shows a cover.
            String imagePath = imageFile.exists() ? imageFile.getAbsolutePath() : object.screenshotUrl;
            // 设置大小时长等
            sizeView.setText(formatSize(object.size));
            durationView.setText(formatDuration(object.duration));

            screenshotContainer.setVisibility(View.VISIBLE);
            surfaceContainer.setVisibility(View.GONE);
            // This mirrors setProgress for the ring and icon, but leaves the bottom bar's
            // visibility as it is.
            if (progress >= 0) {
                progressBar.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
            }
            loadImage(imagePath, screenshotView);
        }
    }

    /**
     * The value is treated as milliseconds and only the seconds-of-minute field is printed. For
     * example, 7000 gives "07", then "7", then 7 followed by two apostrophes, while 65000 gives
     * "05" and ends as 5.
     */
    public String formatDuration(int duration) {
        SimpleDateFormat format = new SimpleDateFormat("ss");
        String time = format.format(new Date(duration));
        if (time.startsWith("0")) {
            time = time.substring(1);
        }
        return time + "'" + "'";
    }

    /**
     * Sizes under 1024 print in bytes, for example "500byte". From 1024 up to one megabyte the
     * value is divided by 1024 twice and printed with two decimals, so 524288 gives "0.50M".
     * Larger sizes use integer division, so 3500000 gives 3 and then "3M".
     */
    public String formatSize(long size) {
        if (size < 1024) {
            return size + "byte";
        }
        if (size < 1024 * 1024) {
            return new DecimalFormat("0.00").format(size / (float) 1024 / (float) 1024) + "M";
        }
        return size / 1024 / 1024 + "M";
    }

    public void loadScreenshot() {
        if (message == null || !(message.content instanceof VideoMsgContent)) {
            return;
        }
        VideoMsgContent object = (VideoMsgContent) message.content;
        // Unlike renderVideo, the path gets a file scheme prefix and is loaded even if the file is
        // missing, in which case the placeholder applies.
        loadImage("file://" + object.screenshotPath, screenshotView);
    }

    public void showVideoSurface() {
        if (message == null || !(message.content instanceof VideoMsgContent)) {
            return;
        }
        VideoMsgContent object = (VideoMsgContent) message.content;
        File videoFile = new File(object.videoPath);
        if (surfaceContainer != null && videoView != null && videoFile.exists()) {
            Uri newUri = Uri.parse(videoFile.getAbsolutePath());
            // The URI is replaced only when it changes, so a video already loaded in the view is
            // not reset before playback.
            if (!newUri.equals(videoView.getVideoUri())) {
                videoView.setVideoURI(newUri);
            }
            if (surfaceContainer.getVisibility() != View.VISIBLE) {
                screenshotContainer.setVisibility(View.GONE);
                surfaceContainer.setVisibility(View.VISIBLE);
            }
            // Playback starts and sound is then muted; the surface is swapped in first so the
            // video is visible.
            videoView.startPlayback();
            videoView.setSilent(true);
        }
    }

    public boolean isVideoPlaying() {
        // Reports false when the video view was not found.
        if (videoView != null && videoView.isPlaybackActive()) {
            return true;
        }
        return false;
    }

    /**
     * Both branches of the file check end in resumePlayback. When the file is gone, the view falls
     * back to the screenshot panel without stopping the video view.
     */
    public void startOrResumeVideo() {
        if (message == null || !(message.content instanceof VideoMsgContent)) {
            return;
        }
        if (surfaceContainer == null || videoView == null) {
            return;
        }
        VideoMsgContent object = (VideoMsgContent) message.content;
        File videoFile = new File(object.videoPath);
        if (videoFile.exists()) {
            if (surfaceContainer.getVisibility() == View.VISIBLE) {
                videoView.resumePlayback();
            } else {
                screenshotContainer.setVisibility(View.GONE);
                surfaceContainer.setVisibility(View.VISIBLE);
                videoView.resumePlayback();
            }
        } else {
            screenshotContainer.setVisibility(View.VISIBLE);
            surfaceContainer.setVisibility(View.GONE);
        }
    }
    /**
     * 获取占位图
     */
    private int getEmptyCoverResid() {
        // A configured cover is used only when it is greater than zero. Since the field defaults
        // to 0, an unset config falls back to the default image.
        return getCustomizingConfig()!=null&&getCustomizingConfig().getEmptyCoverResid2()>0? getCustomizingConfig().getEmptyCoverResid2(): ChatKitResources.DrawableRes2.xm_sdk_img_no_exist;
    }
    /**
     * 视频消息的占位图配置
     */
    public static class CustomizingConfig extends BaseMsgView.BaseParams{
        /**
         * Drawable resource used as the image placeholder; 0 or less means none is configured.
         */
        private int emptyCoverResid;

        /**
         * Returns this so the setter can be chained while building the config.
         */
        public CustomizingConfig setEmptyCoverResid(int emptyCoverResid) {
            this.emptyCoverResid = emptyCoverResid;
            return this;
        }

        public int getEmptyCoverResid2() {
            return emptyCoverResid;
        }
    }

    private void loadImage(String uri, View imageView) {
        // Every screenshot and overlay load uses the configured or default cover as its
        // placeholder.
        ImageLoader.load(uri).mode(1).placeholder(getEmptyCoverResid()).into(imageView);
    }
}
