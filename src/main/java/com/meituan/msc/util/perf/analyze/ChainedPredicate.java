/*
 * Matches a named perf event relative to a time bound, for PerfTimeline.findStartTime. The event
 * must start strictly before the bound when before is true, or strictly after it otherwise. It
 * must also carry exactly the given name and not be in phase "E".
 */
package com.meituan.msc.util.perf.analyze;

import android.text.TextUtils;

import com.meituan.msc.util.perf.PerfEvent;

public final class ChainedPredicate implements EntryPredicate {

    public final EntryPredicate filter;
    public final boolean before;
    public final long time;
    public final String name;

    public ChainedPredicate(boolean before, long time, String name) {
        this.before = before;
        this.time = time;
        this.name = name;
        this.filter = null;
    }


    @Override
    public boolean test(PerfEvent event) {
        //规则1： 时间范围判断
        boolean timeValid = (before && event.startNanos < time) || (!before
                && event.startNanos > time);
        if (timeValid) {
            //规则2：名称匹配
            if (TextUtils.equals(event.name, name)) {
                //规则3： 不能是已结束
                if (!"E".equals(event.phase)) {
                    // The only constructor leaves filter null, so an event that passes the three
                    // rules is accepted outright.
                    if (filter != null) {
                        return filter.test(event);
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
