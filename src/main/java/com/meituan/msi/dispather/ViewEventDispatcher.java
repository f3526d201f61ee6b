package com.meituan.msi.dispather;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Sends the events of one native view: each event goes out through the container's dispatcher with
 * the view's "viewId" and "parentId" (from the view's arguments) added to its data.
 */
public final class ViewEventDispatcher implements EventDispatcher {
    private final EventDispatcher dispatcher;
    private final String viewId;
    private final String parentId;

    public ViewEventDispatcher(EventDispatcher dispatcher, JsonObject viewArgs) {
        this.dispatcher = dispatcher;
        this.viewId = read(viewArgs, "viewId");
        this.parentId = read(viewArgs, "parentId");
    }

    private static String read(JsonObject args, String key) {
        JsonElement element = args == null ? null : args.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** Sends event with data; a JsonObject's copy gets the view's ids, other data goes as it is. */
    @Override
    public void dispatchEvent(String event, Object data) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.dispatchEvent(event, withIds(data));
    }

    @Override
    public void dispatchEvent(String scope, String event, Object data) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.dispatchEvent(scope, event, withIds(data));
    }

    private Object withIds(Object data) {
        if (!(data instanceof JsonObject)) {
            return data;
        }
        JsonObject copy = ((JsonObject) data).deepCopy();
        if (viewId != null) {
            copy.addProperty("viewId", viewId);
        }
        if (parentId != null) {
            copy.addProperty("parentId", parentId);
        }
        return copy;
    }

    @Override
    public void dispatchEvent(com.meituan.msi.bean.BroadcastEvent event) {
        if (dispatcher != null) {
            dispatcher.dispatchEvent(event);
        }
    }

    @Override
    public void dispatchJsonEvent(String event, String json) {
        if (dispatcher != null) {
            dispatcher.dispatchJsonEvent(event, json);
        }
    }
}
