/*
 * Keeps a bounded list of recent events and, holding the queue's lock, runs an ordered chain of
 * rules over it after each append: WebView page context first, then the optional flagged-event
 * remover, then the timeout remover. The rule set is fixed in the constructor, while the length
 * limit is read on every addEvent call.
 */
package com.meituan.android.common.weaver.impl.rules;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.weaver.impl.EventDispatcher;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.interfaces.WeaverEvent;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 事件到达时依次对事件队列应用规则：<br/>
 * <ul>
 *     <li>WebView 页面上下文处理</li>
 *     <li>丢弃标志事件移除</li>
 *     <li>超时事件移除</li>
 * </ul>
 */
public final class RuleEventQueue implements EventDispatcher.Listener {

    /** 限制队列的长度，便于控制超限时移除事件 */
    @GuardedBy("this")
    @VisibleForTesting
    public final LinkedList<WeaverEvent> events = new LinkedList<>();

    /** 用于整理链表事件的规则，由 {@link #addEvent(WeaverEvent)} 触发 */
    @GuardedBy("this")
    public final LinkedList rules = new LinkedList();

    public RuleEventQueue() {
        rules.add(new WebViewPageContext());
        // 过滤有标志的事件
        RemoteConfig remoteConfig = RemoteConfig.instance;
        // Read only once, so a later config change neither adds nor drops this rule.
        if (remoteConfig.isFixStartEventDiscarded()) {
            rules.add(new FlaggedEventRemover());
        }

        // 移除超时的事件
        TimeoutEventRemover timeoutEventRemover = new TimeoutEventRemover();
        rules.add(timeoutEventRemover);
    }

    /**
     * 事件到达触发
     *
     * @param event 到达的事件
     */
    @Override
    public synchronized void addEvent(@NonNull WeaverEvent event) {
        // 应用规则
        events.add(event);

        // Only the oldest element is dropped per call, so a list that was within the limit stays
        // at it. E.g. 201 events under a limit of 200 become 200 before the rules run.
        int maxsize = RemoteConfig.instance.isFixStartEventDiscarded()
                ? 200
                : 100;
        if (events.size() > maxsize) {
            events.poll();
        }
        for (Iterator ruleIt = rules.iterator(); ruleIt.hasNext();) {
            EventRule rule = (EventRule) ruleIt.next();
            rule.process(events);
        }
    }
}
