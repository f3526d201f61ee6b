/*
 * Drops events that carry a discard flag, but only when the newest event is a native trace event
 * or a container key step that is itself flagged. In that case every flagged event in the list,
 * the newest included, is removed in one pass.
 */
package com.meituan.android.common.weaver.impl.rules;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.impl.BusinessEvent;
import com.meituan.android.common.weaver.impl.FlaggedEvent;
import com.meituan.android.common.weaver.impl.ffp.PageStateEvent;
import com.meituan.android.common.weaver.impl.natives.NativeCrashEvent;
import com.meituan.android.common.weaver.impl.natives.NativeTraceEvent;
import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.meituan.android.common.weaver.interfaces.ffp.ContainerEvent;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 移除设置了丢弃 flag 的事件
 */
public final class FlaggedEventRemover implements EventRule {
    @Override
    public void process(@NonNull LinkedList<WeaverEvent> events) {
        // 最后一个事件：如果是 Native Trace 事件、或者是容器的关键步骤，且设置了丢弃 flag，链表里所有设置了丢弃标识的事件都会移除
        WeaverEvent last = events.getLast();
        boolean trigger;
        if (last instanceof NativeTraceEvent) {
            trigger = true;
        } else if (last instanceof ContainerEvent) {
            trigger = ((ContainerEvent) last).isKeyStep();
        } else {
            trigger = false;
        }
        if (trigger && this.isRemovable(last)) {
            // 清理设置了丢弃 flag 的事件
            for (Iterator<WeaverEvent> it = events.iterator(); it.hasNext(); ) {
                WeaverEvent evt = it.next();
                if (isRemovable(evt)) {
                    it.remove();
                }
            }
        }

    }

    /**
     * 是否是设置了丢弃 flag 的事件
     * @param event 待判断的事件
     * @return 符合条件返回 true，否则返回 false
     */
    public boolean isRemovable(@Nullable WeaverEvent event) {
        if (event instanceof NativeTraceEvent) {
            return ((NativeTraceEvent) event).discarded;
        }
        if (event instanceof ContainerEvent) {
            return ((ContainerEvent) event).discarded;
        }
        if (event instanceof BusinessEvent) {
            return ((BusinessEvent) event).isDiscarded();
        }
        if (event instanceof FlaggedEvent) {
            return ((FlaggedEvent) event).isDiscarded();
        }
        if (event instanceof PageStateEvent) {
            return ((PageStateEvent) event).applied;
        }
        if (event instanceof NativeCrashEvent) {
            return ((NativeCrashEvent) event).discarded;
        }
        return false;
    }
}
