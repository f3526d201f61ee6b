package com.sankuai.xm.imui.picchooser;

import android.net.Uri;

/** A picture or video of the phone's media store, as the picker lists and returns it. */
public class PickedMedia {
    public Uri uri;
    public String path;
    public String mimeType;
    public long size;
    public String bucketId;
    public String bucketName;

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }
}
