package com.sankuai.meituan.kernel.net.msi;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A test container that also keeps the events MSI sends to the page, and sends task calls (innerArgs.taskId). */
public class EventContainer extends TestContainer implements EventDispatcher {
    public final List<BroadcastEvent> events = new CopyOnWriteArrayList<>();

    public EventContainer(Activity activity) {
        super(activity);
    }

    /** Sends scope/name for the task taskId with the given arguments through the bridge. */
    public EventContainer call(String scope, String name, String taskId, JsonObject args) {
        ApiRequest<Object> request = new ApiRequest<>();
        request.scope = scope;
        request.name = name;
        request.args = args;
        request.innerArgs = new JsonObject();
        request.innerArgs.addProperty("taskId", taskId);
        request.setApiCallback(this);
        bridge.invoke(request);
        return this;
    }

    /** Waits up to 10 s for the named event; returns it, or null. */
    public BroadcastEvent await(String name) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (BroadcastEvent e : events) {
                if (e.getName().equals(name)) {
                    return e;
                }
            }
        }
        return null;
    }

    @Override
    public EventDispatcher getEventDispatcher() {
        return this;
    }

    @Override
    public void dispatchEvent(String event, Object data) {
        dispatchEvent(new BroadcastEvent(event, data));
    }

    @Override
    public void dispatchEvent(String scope, String event, Object data) {
        dispatchEvent(new BroadcastEvent(event, scope, data));
    }

    @Override
    public void dispatchEvent(BroadcastEvent event) {
        events.add(event);
    }

    @Override
    public void dispatchJsonEvent(String event, String json) {
        dispatchEvent(event, json);
    }
}
