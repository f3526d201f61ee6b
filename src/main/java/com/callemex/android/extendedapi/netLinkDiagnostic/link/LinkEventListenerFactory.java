/*
 * Gives OkHttp a LinkTimingListener for a call only when its request carries a LinkMetrics tag,
 * which that listener then fills; untagged calls get the no-op listener.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.link;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Request;

public final class LinkEventListenerFactory implements EventListener.Factory {
    @Override
    public final EventListener create(Call call) {
        Request request = call.request();
        LinkMetrics tag = request.tag(LinkMetrics.class);
        if (tag!=null){
            return new LinkTimingListener(tag);
        }

        return EventListener.NONE;
    }
}
