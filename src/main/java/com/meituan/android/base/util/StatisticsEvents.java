/*
 * Builds statistics events and writes them to the Statistics channel. The factory methods create a
 * StatEventBuilder with URGENT level, a bid and a label map, and set the event name. Callers then
 * choose the page context with resetPage, bindPage or setPageKey and finish with send, which picks
 * the channel write method by event name and by whether an index is set.
 */
package com.meituan.android.base.util;

import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventLevel;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.Map;

public final class StatisticsEvents {

    public static StatEventBuilder clickEvent(final String bid, final Map<String, Object> lab) {
        final StatEventBuilder builder = new StatEventBuilder(bid, lab);
        builder.nm = EventName.CLICK;
        return builder;
    }

    public static StatEventBuilder modelViewEvent(final String bid, final Map<String, Object> lab) {
        final StatEventBuilder builder = new StatEventBuilder(bid, lab);
        builder.nm = EventName.MODEL_VIEW;
        return builder;
    }

    public static StatEventBuilder pageViewEvent(final Map lab) {
        // Page views carry no bid, so an empty one is stored.
        final StatEventBuilder builder = new StatEventBuilder("", lab);
        builder.nm = EventName.PAGE_VIEW;
        return builder;
    }

    /**
     * Apart from pageKey, the fields used here, such as nm, index, val_bid and val_cid, are
     * inherited from EventInfo.
     */
    public static final class StatEventBuilder extends EventInfo {

        public String pageKey;

        public StatEventBuilder(final String bid, final Map<String, Object> lab) {
            this.level = EventLevel.URGENT;
            this.val_bid = bid;
            this.val_lab = lab;
        }

        /**
         * Clears the page key and restores the same fixed default cid that setPageKey uses.
         */
        public final StatEventBuilder resetPage() {
            pageKey = null;
            val_cid = "c_group_gyl5q1tc";
            return this;
        }

        /**
         * Derives the page key from the page object through AppUtil and keeps the caller's cid.
         */
        public final StatEventBuilder bindPage(final Object page, final String cid) {
            this.pageKey = AppUtil.generatePageInfoKey(page);
            this.val_cid = cid;
            return this;
        }

        /**
         * Takes a precomputed key but, unlike bindPage, resets the cid to the default.
         */
        public final StatEventBuilder setPageKey(final String pageKey) {
            this.pageKey = pageKey;
            this.val_cid = "c_group_gyl5q1tc";
            return this;
        }

        public final void send() {
            final Channel channel = Statistics.getChannel();
            // With no channel available, the event is dropped silently.
            if (channel == null) {
                return;
            }
            // Without an index, the write overloads that take no position are used; an event name
            // outside the four handled ones writes nothing.
            if (TextUtils.isEmpty(index)) {
                if (nm == EventName.CLICK) {
                    channel.writeModelClick(pageKey, val_bid, val_lab, val_cid);
                } else if (nm == EventName.MODEL_VIEW) {
                    channel.writeModelView(pageKey, val_bid, val_lab, val_cid);
                } else if (nm == EventName.PAGE_VIEW) {
                    channel.writePageView(pageKey, val_cid, val_lab);
                } else if (nm == EventName.PAGE_DISAPPEAR) {
                    channel.writePageDisappear(pageKey, val_cid);
                }
            } else {
                int indexInt;
                try {
                    // A non-numeric index such as "a1" is sent as -1 instead of aborting the
                    // write.
                    indexInt = Integer.parseInt(index);
                } catch (Exception e) {
                    indexInt = -1;
                }
                if (nm == EventName.CLICK) {
                    channel.writeModelClick(pageKey, val_bid, val_lab, val_cid, indexInt);
                } else if (nm == EventName.MODEL_VIEW) {
                    channel.writeModelView(pageKey, val_bid, val_lab, val_cid, indexInt);
                } else if (nm == EventName.PAGE_VIEW) {
                    channel.writePageView(pageKey, val_cid, val_lab);
                } else if (nm == EventName.PAGE_DISAPPEAR) {
                    channel.writePageDisappear(pageKey, val_cid);
                }
            }
        }
    }
}
