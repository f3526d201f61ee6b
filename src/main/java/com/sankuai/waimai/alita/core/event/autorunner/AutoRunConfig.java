/*
 * Turns a JSON object into the rules for one auto-run: event filter lists for the start, run,
 * sleep and dead phases, an optional loop-timer interval, sleep and dead counters, and an optional
 * back-trace setting. Each section is read on its own, so a missing key leaves only that field
 * null. EventFilter.matches checks an event against every filter criterion that is set. Each
 * filter also remembers the timestamp of the last event it accepted, so one instance carries state
 * between calls and can reject repeats inside its time window.
 */
package com.sankuai.waimai.alita.core.event.autorunner;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sankuai.waimai.alita.core.event.AlitaEvent;
import com.sankuai.waimai.alita.core.utils.StringUtils;

public final class AutoRunConfig {
    public ArrayList<AutoRunConfig.EventFilter> startEvents;//进入事件
    public ArrayList<AutoRunConfig.EventFilter> runEvents;//执行事件
    /**
     * Null when run_loop is absent; present but disabled when its time is zero or below.
     */
    public RunLoopConfig runLoop;//定时器配置
    public ArrayList<AutoRunConfig.EventFilter> sleepEvents;//睡眠事件
    public CountConfig sleepCount;//睡眠计数
    public ArrayList<AutoRunConfig.EventFilter> deadEvents;//死亡事件
    public CountConfig deadCount;//死亡计数
    /**
     * Null unless back_trace_config has a non-empty where, a positive time and a positive count.
     */
    public BackTraceConfig backTraceConfig;//回溯配置

    /**
     * Returns null for a null array. Otherwise it returns an ArrayList with one filter per element
     * that is a JSON object; other elements are skipped, because optJSONObject gives null for them
     * and parse returns null. Callers cast the result to ArrayList, which holds because that is
     * the only list type built here.
     */
    @Nullable
    public static <T> List<T> parseEventList(@Nullable JSONArray events, @Nullable TypeReference<T> ref) {
        ArrayList<T> filters = null;
        if (events != null) {
            filters = new ArrayList();
            int size = events.length();

            for (int i = 0; i < size; ++i) {
                AutoRunConfig.EventFilter filter = AutoRunConfig.EventFilter.parse(events.optJSONObject(i));
                if (filter != null) {
                    filters.add((T) filter);
                }
            }
        }
        return filters;
    }
    /**
     * obj must be non-null, since its methods are called directly.
     */
    public static AutoRunConfig parse(JSONObject obj) {
        AutoRunConfig config = new AutoRunConfig();
        TypeReference<EventFilter> typeRef = new TypeReference<EventFilter>(){};
        config.startEvents = (ArrayList<EventFilter>) parseEventList(obj.optJSONArray("start_event"), typeRef);
        config.runEvents = (ArrayList<EventFilter>) parseEventList(obj.optJSONArray("run_event"), typeRef);
        JSONObject looptime = obj.optJSONObject("run_loop");
        RunLoopConfig runLoop = null;
        if (looptime != null) {
            runLoop = new RunLoopConfig();
            // The default of -1 means the string fallback runs whenever the key is missing or the
            // number is negative. A missing value gives "" and parseInt throws, so time becomes 0.
            // A value of -5 parses back to -5. Either way isEnabled is false.
            int time = looptime.optInt("time", -1);
            if (time < 0) {
                String timeStr = looptime.optString("time");
                try {
                    time = Integer.parseInt(timeStr);
                } catch (Exception ex) {
                    time = 0;
                }
            }
            runLoop.time = time;
        }
        config.runLoop = runLoop;
        config.sleepEvents = (ArrayList<EventFilter>) parseEventList(obj.optJSONArray("sleep_event"), typeRef);
        config.sleepCount = CountConfig.parse(obj.optJSONObject("sleep_count"));
        config.deadEvents = (ArrayList<EventFilter>) parseEventList(obj.optJSONArray("dead_event"), typeRef);
        config.deadCount = CountConfig.parse(obj.optJSONObject("dead_count"));
        JSONObject btccObj = obj.optJSONObject("back_trace_config");
        BackTraceConfig btcc = null;
        if (btccObj != null) {
            String where = btccObj.optString("where");
            long time = btccObj.optLong("time");
            int count = btccObj.optInt("count");
            if (!TextUtils.isEmpty(where) && time > 0L && count > 0) {
                btcc = new BackTraceConfig();
                btcc.where = where;
                btcc.time = time;
                btcc.count = count;
            }
        }
        config.backTraceConfig = btcc;
        return config;
    }

    public static final class RunLoopConfig {
        public long time;

        /**
         * Zero or negative intervals mean no loop timer.
         */
        public final boolean isEnabled() {
            return this.time > 0L;
        }
    }

    public static final class EventFilter {
        public String eventType;//事件类型
        public String cid;//组件id
        public String refCid; //关联的cid
        public String bid;//分组id，可用逗号分隔多个
        public String msid;//执行过程中事件id
        public long minDuration;//最短执行时间
        public long maxDuration;//最长执行时间
        public long minLifeTime;//最短生命周期
        public long maxLifeTime;//最长生命周期
        public String category;//事件类别
        public long timeWindow;//时间窗口，窗口内再次出现的事件不匹配
        /**
         * Set only by matches, to the timestamp of the last accepted event.
         */
        public long lastTime = 0L;
        public int reportSource;//上报来源
        @Nullable
        public static EventFilter parse(@Nullable JSONObject obj) {
            EventFilter filter = null;
            if (obj != null) {
                filter = new EventFilter();
                filter.eventType = obj.optString("eventType");
                filter.cid = obj.optString("cid");
                filter.refCid = obj.optString("ref_cid");
                filter.bid = obj.optString("bid");
                filter.msid = obj.optString("msid");
                obj.optLong("tm");
                filter.reportSource = obj.optInt("report_source");
                filter.category = obj.optString("category");
                obj.optLong("seq");
                filter.minDuration = obj.optLong("min_duration");
                filter.maxDuration = obj.optLong("max_duration");
                filter.minLifeTime = obj.optLong("min_life_time");
                filter.maxLifeTime = obj.optLong("max_life_time");
                obj.optString("attach_param");
                filter.timeWindow = obj.optLong("time_window");
            }
            return filter;
        }

        /**
         * Starts from the bid check, then applies every other non-empty or positive criterion,
         * then the time window. Only an event that passes all of them is accepted and recorded in
         * lastTime.
         */
        public final boolean matches(AlitaEvent event) {
            boolean matches = true;
            // With a bid set, the event must share at least one non-empty id with it. For example,
            // filter "a,b" and event "b,c" match on "b". If either split yields null, the event
            // fails.
            if (!TextUtils.isEmpty(this.bid)) {
                matches = false;
                List<String> eventBids = StringUtils.splitComma(event.getBid());
                List<String> filterBids = StringUtils.splitComma(this.bid);
                if (eventBids != null && filterBids != null) {
                    for (String eventBid : eventBids) {
                        if (TextUtils.isEmpty(eventBid)) {
                            continue;
                        }

                        for (String filterBid : filterBids) {
                            if (eventBid.equals(filterBid)) {
                                matches = true;
                                break;
                            }
                        }

                        if (matches) {
                            break;
                        }
                    }
                }
            }

            // Duration and life-time bounds are exclusive. With minDuration 100, an event lasting
            // exactly 100 fails and one lasting 101 passes.
            if (matches && (TextUtils.isEmpty(this.eventType) || this.eventType.equals(event.getEventType()))
                    && (TextUtils.isEmpty(this.cid) || this.cid.equals(event.getCid()))
                    && (TextUtils.isEmpty(this.refCid) || this.refCid.equals(event.getRefCid())) && (TextUtils.isEmpty(this.msid) || this.msid.equals(event.getMsid()))
                    && (TextUtils.isEmpty(this.category) || this.category.equals(event.getCategory())) && (this.reportSource <= 0 || event.getReportSource() == this.reportSource)
                    && (this.minDuration <= 0L || event.getDuration() > this.minDuration) && (this.maxDuration <= 0L || event.getDuration() < this.maxDuration) && (this.minLifeTime <= 0L || event.getLifeTime() > this.minLifeTime)
                    && (this.maxLifeTime <= 0L || event.getLifeTime() < this.maxLifeTime)) {
                matches = true;
            } else {
                matches = false;
            }

            // Rejects events that fall strictly inside the window after the last accepted one.
            // With lastTime 1000 and timeWindow 500, timestamp 1200 is rejected while 1500 and
            // 1000 pass.
            if (matches && this.timeWindow > 0L && event.getTimestamp() > this.lastTime && event.getTimestamp() < this.lastTime + this.timeWindow) {
                matches = false;
            }

            // Rejected events leave lastTime unchanged, so they never extend the window.
            if (matches) {
                this.lastTime = event.getTimestamp();
            }

            return matches;
        }
    }

    public static final class CountConfig {
        public int times;

        /**
         * Reads times the same way run_loop reads time. A missing or non-numeric value gives 0,
         * and a null obj gives a null config.
         */
        public static CountConfig parse(JSONObject obj) {
            CountConfig config = null;
            if (obj != null) {
                config = new CountConfig();
                int time = obj.optInt("times", -1);
                if (time < 0) {
                    String timeStr = obj.optString("times");
                    try {
                        time = Integer.parseInt(timeStr);
                    } catch (Exception ex) {
                        time = 0;
                    }
                }
                config.times = time;
            }
            return config;
        }
    }

    /**
     * Carries the element type for parseEventList calls.
     */
    public interface TypeReference<T> {
    }

    public static final class BackTraceConfig {
        public String where;
        public long time;
        public int count;
    }
}
