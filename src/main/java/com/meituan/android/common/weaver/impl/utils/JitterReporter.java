/*
 * Collects layout jitter records for views and sends a sampled summary report. Callers build a
 * list with addJitterRecord, which turns the expected and actual frames into strings. They then
 * pass that list, with the page's time slots, to reportJitter. It samples by a configured ratio,
 * takes the highest slot score, sorts the records by distance and sends the top ten, together with
 * the business name, through the logging builder.
 */
package com.meituan.android.common.weaver.impl.utils;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;

import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;
import com.meituan.android.common.weaver.impl.natives.TimeSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class JitterReporter {

    /**
     * Ordered by descending distance, so sorting puts the largest jitter first; compareTo casts
     * its argument and needs another JitterRecord.
     */
    public static final class JitterRecord implements Comparable{

        public String staticFrame;
        public String realFrame;
        public double distance;
        public String viewTag;

        public JitterRecord(String staticFrame, String realFrame, double distance, String viewTag) {
            this.staticFrame = staticFrame;
            this.realFrame = realFrame;
            this.distance = distance;
            this.viewTag = viewTag;
        }

        @Override
        public int compareTo(Object other) {
            return Double.compare(((JitterRecord) other).distance, this.distance);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public String toString() {
            return "{" +
                    "staticFrame: '" + staticFrame + '\'' +
                    ", realFrame: '" + realFrame + '\'' +
                    ", distance: " + String.format("%.4f", distance) +
                    ", viewTag: '" + viewTag + '\'' +
                    '}';
        }
    }

    public static Random random = new Random();

    /**
     * Stores the view tag's toString, or an empty string when the view or its tag is null.
     */
    public static void addJitterRecord(Rect staticFrame, Rect realFrame, double distance, View view, List<JitterRecord> jitters) {
        final String strStaticFrame = rectToString(staticFrame);
        final String strRealFrame = rectToString(realFrame);

        String tag = "";
        if (view != null && view.getTag() != null) {
            tag = view.getTag().toString();
        }

        final JitterRecord record = new JitterRecord(strStaticFrame, strRealFrame, distance, tag);
        jitters.add(record);
    }

    /**
     * Writes origin and size rather than corners, with two decimals in the default locale; e.g. a
     * Rect of 5, 19, 88, 50 gives {{5.00, 19.00}, {83.00, 31.00}}.
     */
    @SuppressLint("DefaultLocale")
    public static String rectToString(Rect region) {
        // e.g. "{{5.39, 19.20}, {82.88, 30.54}}"
        return String.format("{{%.2f, %.2f}, {%.2f, %.2f}}", (float) region.left,
                (float) region.top, (float) region.width(), (float) region.height());
    }

    /**
     * 上报抖动数据
     * @param pagePathHelper 页面路径Helper
     * @param slots 当前的时间片
     * @param jitters 获取到的抖动数据
     */
    public static void reportJitter(final PagePathHelper pagePathHelper,
                                    final List<TimeSlot> slots,
                                    final List<JitterRecord> jitters) {

        if (pagePathHelper == null) {
            return;
        }

        // Yields 1 to 100, so a ratio of 30 lets the values 1 to 30 through, about 30 percent of
        // calls. A ratio of 100 or more always reports, and 0 or less never does.
        final int randomCount = Math.abs(random.nextInt(100)) + 1;
        if (randomCount > RemoteConfig.instance.mrnReportRatio) {
            return;
        }

        final HashMap<String, Object> optional = new HashMap<>();
        optional.put("businessName", pagePathHelper.getBusinessName());
        // Because the maximum starts at zero, an empty slot list or one with only negative scores
        // reports 0.
        double maxTimeSlotJitterScore = 0;
        for (TimeSlot t: slots) {
            maxTimeSlotJitterScore = Math.max(maxTimeSlotJitterScore, t.score);
        }
        optional.put("jitterScore", maxTimeSlotJitterScore);
        optional.put("jitterCount", jitters.size());

        // 将数据按照 distance 从大到小排序，并上报排序最前的 10 个
        Collections.sort(jitters);
        List<JitterRecord> subJitters = jitters.subList(0, Math.min(10, jitters.size()));
        List<HashMap<String, Object>> elements = new ArrayList<>();
        for (JitterRecord j: subJitters) {
            HashMap<String, Object> element = new HashMap<>();
            element.put("staticFrame", j.staticFrame);
            element.put("realFrame", j.realFrame);
            element.put("distance", j.distance);
            element.put("viewTag", j.viewTag);
            elements.add(element);
        }
        optional.put("jitterElements", elements);

        final Log build = new Log.Builder("").tag("MRNDoubleTreeCLS")
                .reportChannel("prism-report-mrn")
                .lv4LocalStatus(true).optional(optional)
                .value(1L).build();
        com.meituan.android.common.babel.BabelLog.logNow(build);
    }
}
