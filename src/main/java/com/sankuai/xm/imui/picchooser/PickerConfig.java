package com.sankuai.xm.imui.picchooser;

import android.content.Context;

/**
 * What the media picker may offer and return: how many items, which mime type and media kinds
 * ("image", "video", comma-separated) and the largest size of a picture, a GIF and a video
 * (0: no limit).
 */
public class PickerConfig {
    public final Context context;
    public int limit = 9;
    public String mimeType = "image/*";
    public String supportMediaType = "image";
    public long maxSizeNormalImage;
    public long maxSizeGif;
    public long maxSizeVideo;

    public PickerConfig(Context context) {
        this.context = context;
    }

    public boolean supports(String kind) {
        return supportMediaType != null && supportMediaType.contains(kind);
    }

    /** Whether the item is within the size limit of its kind. */
    public boolean accepts(PickedMedia media) {
        long max = media.isVideo() ? maxSizeVideo : media.isGif() ? maxSizeGif : maxSizeNormalImage;
        return max <= 0 || media.size <= max;
    }
}
