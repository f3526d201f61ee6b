package com.meituan.android.common.locate.track.remote;

/** The uploader of location tracks that the (deprecated) track provider was handed. */
public interface TrackManager {
}
