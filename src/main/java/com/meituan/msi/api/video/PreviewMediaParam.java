package com.meituan.msi.api.video;

import com.google.gson.JsonArray;
import com.meituan.msi.annotations.MsiSupport;

/** What previewMedia shows: the media (url, type, poster) and which one first. */
@MsiSupport
public class PreviewMediaParam {
    public JsonArray sources;
    public int current;
    public boolean enableLivePhoto;
}
