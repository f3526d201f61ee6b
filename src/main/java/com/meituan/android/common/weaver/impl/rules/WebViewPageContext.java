package com.meituan.android.common.weaver.impl.rules;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.meituan.android.common.weaver.interfaces.ffp.ContainerEvent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * App class whose name the shrinker lost: the queue's WebView page context rule. When a web
 * container's key step arrives for a page, the queued events of that container's earlier pages
 * no longer belong to the page shown and are dropped.
 */
public final class WebViewPageContext implements EventRule {
    @Override
    public void process(@NonNull LinkedList<WeaverEvent> events) {
        if (events.isEmpty() || !(events.getLast() instanceof ContainerEvent)) {
            return;
        }
        ContainerEvent last = (ContainerEvent) events.getLast();
        String containerId = last.getContainerId();
        if (!last.isKeyStep() || containerId == null || !isWeb(last)) {
            return;
        }
        for (Iterator<WeaverEvent> it = events.iterator(); it.hasNext(); ) {
            WeaverEvent event = it.next();
            if (event == last || !(event instanceof ContainerEvent)) {
                continue;
            }
            ContainerEvent other = (ContainerEvent) event;
            if (isWeb(other) && containerId.equals(other.getContainerId())
                    && !safeEquals(last.getPagePath(), other.getPagePath())) {
                it.remove();
            }
        }
    }

    static boolean isWeb(ContainerEvent event) {
        String type = event.getContainerType();
        return "web".equals(type) || "knb".equals(type);
    }

    static boolean safeEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** How a page's first-screen data processors answer. */
    public static final class Responses {
        private Responses() {
        }

        /** The context a processor answers through: the extra data for the page's record. */
        public interface ResultCallback {
            void respond(Map<String, Object> extraData);
        }
    }
}
