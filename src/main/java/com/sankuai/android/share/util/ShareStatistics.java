package com.sankuai.android.share.util;

import com.meituan.android.base.util.StatisticsEvents;

import java.util.Map;

/**
 * The share module's statistics events: a click or an exposure with its fields, sent under the
 * page id given with setCode.
 */
public final class ShareStatistics {

    private ShareStatistics() {
    }

    public static ShareEvent buildClickEvent(String bid, Map<String, Object> lab) {
        return new ShareEvent(StatisticsEvents.clickEvent(bid, lab));
    }

    public static ShareEvent buildViewEvent(String bid, Map<String, Object> lab) {
        return new ShareEvent(StatisticsEvents.modelViewEvent(bid, lab));
    }

    public static final class ShareEvent {
        public final StatisticsEvents.StatEventBuilder builder;

        public ShareEvent(StatisticsEvents.StatEventBuilder builder) {
            this.builder = builder;
        }

        /** The id of the page the event belongs to. */
        public ShareEvent setCode(String cid) {
            builder.val_cid = cid;
            return this;
        }

        public void send() {
            builder.send();
        }
    }
}
