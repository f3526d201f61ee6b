/*
 * Maps a play URL to a MonitorStatistics stream-type constant by testing, in a fixed order and
 * ignoring case, its scheme and the end of its path; the first test that matches wins.
 */
package com.dianping.live.live.utils;

import android.text.TextUtils;

import com.dianping.live.report.MonitorStatistics;

import java.util.Locale;

/**
 * The kind of a live stream, read from its play URL: rtmp://, an .m3u8 playlist (HLS), or an
 * http(s) FLV stream.
 */
public final class StreamTypeUtils {

    private StreamTypeUtils() {
    }

    @MonitorStatistics.StreamType
    public static int getStreamType(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return MonitorStatistics.StreamType.UNKNOWN;
        }
        String url = playUrl.toLowerCase(Locale.ROOT);
        if (url.startsWith("rtmp://")) {
            return MonitorStatistics.StreamType.RTMP;
        }
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        if (path.endsWith(".m3u8")) {
            return MonitorStatistics.StreamType.HLS;
        }
        if (url.startsWith("https://")) {
            return MonitorStatistics.StreamType.HTTPS_FLV;
        }
        if (url.startsWith("http://")) {
            return MonitorStatistics.StreamType.HTTP_FLV;
        }
        return MonitorStatistics.StreamType.UNKNOWN;
    }
}
