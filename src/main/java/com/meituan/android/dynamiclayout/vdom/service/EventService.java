package com.meituan.android.dynamiclayout.vdom.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.dynamiclayout.controller.event.Event;
import com.meituan.android.dynamiclayout.controller.event.EventScope;
import com.meituan.android.dynamiclayout.utils.DynamicLog;
import com.meituan.android.dynamiclayout.vdom.RootContext;
import com.meituan.android.dynamiclayout.vdom.VNode;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Turns what the components report into template events. A click sends its action as an event
 * to every node of the tree, or opens its url when it has no action; the first exposure of a
 * node's view sends the node's "expose-action"; a removed node leaves the tree.
 */
public class EventService {
    private static final String TAG = "EventService";
    private final RootContext rootContext;
    private final Map<View, VNode> views = new WeakHashMap<>();
    private final Map<VNode, Boolean> exposed = new WeakHashMap<>();

    public EventService(RootContext rootContext) {
        this.rootContext = rootContext;
    }

    public void handleClick(VNode node, String url, String action, String scope, View view) {
        if (!TextUtils.isEmpty(action)) {
            sendEvent(new Event(action, EventScope.fromValue(scope), view != null ? view.getContext() : rootContext.getContext()));
        } else if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                (view != null ? view.getContext() : rootContext.getContext()).startActivity(intent);
            } catch (RuntimeException e) {
                DynamicLog.error(TAG, e, "no page opens ", url);
            }
        }
    }

    public void attachView(VNode node, View view, boolean replace) {
        if (replace || !views.containsKey(view)) {
            views.put(view, node);
        }
    }

    public void onExpose(View view) {
        VNode node = views.get(view);
        if (node == null || exposed.containsKey(node)) {
            return;
        }
        exposed.put(node, Boolean.TRUE);
        String action = node.getAttribute("expose-action");
        if (!TextUtils.isEmpty(action)) {
            node.triggerEvent(new Event(action, EventScope.MODULE, view.getContext()));
        }
    }

    public void onExposeScrolled(View view) {
        onExpose(view);
    }

    /**
     * A bundle event names its action under "action" and its scope under "scope".
     */
    public void onBundleEvent(Bundle params) {
        String action = params.getString("action");
        if (!TextUtils.isEmpty(action)) {
            sendEvent(new Event(action, EventScope.fromValue(params.getString("scope")), rootContext.getContext()));
        }
    }

    public void onRemoveEvent(RootContext context, VNode node) {
        context.getService(NodeService.class).removeNode(node);
        views.values().remove(node);
    }

    public void sendEvent(Event event) {
        for (VNode node : rootContext.getService(NodeService.class).getNodes()) {
            node.triggerEvent(event);
        }
    }
}
