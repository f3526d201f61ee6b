package com.dianping.live.live.mrn.adpter;

import java.util.List;

/** The streams a live can be pulled from, one per CDN. */
public class LiveDataSource {
    public final List<StreamUrl> streamUrls;

    public LiveDataSource(List<StreamUrl> streamUrls) {
        this.streamUrls = streamUrls;
    }

    /** One stream: its url, its type (StreamTypeUtils) and the url's host. */
    public static class StreamUrl {
        public String url;
        public int type;
        public String host;
    }
}
