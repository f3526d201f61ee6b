/*
 * Trims events older than 20 seconds from the head of the list and stops at the first recent one,
 * so it assumes the list is in arrival order.
 */
package com.meituan.android.common.weaver.impl.rules;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;

import java.util.Iterator;
import java.util.LinkedList;

public final class TimeoutEventRemover implements EventRule {

    @Override
    public void process(@NonNull LinkedList<WeaverEvent> events) {
        Iterator<WeaverEvent> it = events.iterator();

        final long now = FFPUtils.now();
        while (it.hasNext()) {
            WeaverEvent evt = it.next();
            // 过滤超时的事件，超过 20s
            if (now - evt.getTimestamp() > 20000) {
                it.remove();
            } else {
                break;
            }
        }
    }
}
