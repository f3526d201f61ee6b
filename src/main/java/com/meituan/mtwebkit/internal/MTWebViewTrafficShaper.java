/*
 * Decides per call whether to shape traffic by matching the local time of day against peak periods
 * parsed from a JSON config string. In each matching period it compares a once-per-process random
 * number with that period's pass ratio. A run count of consecutive shaped results is kept in the
 * config manager. Each shaped result increments the count and each unshaped result resets it to
 * zero, so shaping is returned at most the configured maximum number of times in a row.
 */
package com.meituan.mtwebkit.internal;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MTWebViewTrafficShaper is for traffic shaping during configured peak periods
 */
public final class MTWebViewTrafficShaper {

    public static class ParsePeakPeriodException extends Exception {
        public ParsePeakPeriodException(Throwable t) {
            super(t);
        }
    }

    public static boolean isTrafficShaped() {
        // Milliseconds since local midnight. For example, 12:30:00 local time gives 45,000,000.
        long now = System.currentTimeMillis();
        long currentDay = (now + TimeZone.getDefault().getOffset(now)) % (24 * 60 * 60 * 1000L);
        int trafficLimitCount = MTWebViewConfigManager.getTrafficLimitCount();
        boolean result = false;

        // Once the count reaches the maximum, the check is skipped and the call returns false. For
        // a maximum of 3, three shaped calls raise the count to 3, and the fourth returns false
        // and resets it to 0.
        if (trafficLimitCount < MTWebViewConfigManager.getMaxTrafficLimitCount()) {
            try {
                List<PeakPeriod> peakPeriods = parsePeakPeriods();
                if (peakPeriods != null) {
                    // every matching period is evaluated; the last match decides
                    for (PeakPeriod peakPeriod : peakPeriods) {
                        // Start is inclusive and end exclusive, so a period whose end is not after
                        // its start matches no time of day.
                        if (peakPeriod.startTime <= currentDay && peakPeriod.endTime > currentDay) {
                            // With passRandom 0.5, a period with pass_ratio 0.3 shapes and one
                            // with 0.7 does not. Because passRandom is drawn once, a given ratio
                            // gives the same answer for the whole process.
                            if (passRandom > peakPeriod.passRatio) {
                                result = true;
                            } else {
                                result = false;
                            }
                        }
                    }
                }
            } catch (ParsePeakPeriodException e) {
                e.printStackTrace();
                // A config that fails to parse shapes every call, subject to the count limit
                // above.
                result = true;
            }
        }

        MTWebViewConfigManager.setTrafficLimitCount(result ? trafficLimitCount + 1 : 0);
        return result;
    }

    public static final class PeakPeriod {
        public long startTime;
        public long endTime;
        public double passRatio;
    }

    public static List<PeakPeriod> parsePeakPeriods() throws ParsePeakPeriodException {
        String peakPeriodList = MTWebViewConfigManager.getPeakPeriodList();
        List<PeakPeriod> peakPeriods = null;

        // An empty or missing config returns null, which isTrafficShaped treats as having no peak
        // periods.
        if (!TextUtils.isEmpty(peakPeriodList)) {
            try {
                // The formatter is created lazily and kept in the static field, so later parses
                // reuse it with the same UTC zone.
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                }

                JSONArray periodList = new JSONArray(peakPeriodList);
                peakPeriods = new ArrayList<>();
                for (int i = 0; i < periodList.length(); i++) {
                    JSONObject item = periodList.getJSONObject(i);
                    PeakPeriod peakPeriod = new PeakPeriod();
                    // A time-only pattern parses to a moment on 1 January 1970 in UTC, which is the
                    // milliseconds of day of the configured wall-clock time.
                    peakPeriod.startTime = dateFormat.parse(item.getString("start_time")).getTime();
                    peakPeriod.endTime = dateFormat.parse(item.getString("end_time")).getTime();
                    peakPeriod.passRatio = item.getDouble("pass_ratio");

                    peakPeriods.add(peakPeriod);
                }
            } catch (Throwable t) {
                // Malformed JSON, a missing key or an unparseable time rejects the whole list
                // rather than skipping the bad entry.
                throw new ParsePeakPeriodException(t);
            }
        }
        return peakPeriods;
    }

    /**
     * Drawn once, when the class initialises, from the range 0 inclusive to 1 exclusive.
     */
    public static double passRandom = new Random().nextDouble();

    public static SimpleDateFormat dateFormat;
}
