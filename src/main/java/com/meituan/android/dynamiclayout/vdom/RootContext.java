/*
 * Built once per tree with its Android context and data, it creates a NodeService, a
 * CountDownService and an EventService, handing the last two this context. Count-downs write
 * variables through setVariable and then call refresh, which has each node the NodeService holds
 * update its content.
 */
package com.meituan.android.dynamiclayout.vdom;

import android.content.Context;

import com.meituan.android.dynamiclayout.vdom.countdown.CountDownService;
import com.meituan.android.dynamiclayout.vdom.service.EventService;
import com.meituan.android.dynamiclayout.vdom.service.NodeService;
import com.meituan.android.dynamiclayout.vdom.service.Variable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What one tree shares: its data, its variables (set by actions and count-downs) and its
 * services. Names resolve to a variable first, then to the data's field.
 */
public class RootContext {
    private final Context context;
    private final String rootNodeId;
    private final JSONObject data;
    private final Map<String, Variable> variables = new HashMap<>();
    /**
     * Keyed by service class, so getService answers null for a class never registered.
     */
    private final Map<Class<?>, Object> services = new HashMap<>();

    public RootContext(Context context, String rootNodeId, JSONObject data) {
        this.context = context;
        this.rootNodeId = rootNodeId;
        this.data = data;
        services.put(NodeService.class, new NodeService());
        services.put(CountDownService.class, new CountDownService(this));
        services.put(EventService.class, new EventService(this));
    }

    public <T> T getService(Class<T> type) {
        // Class.cast passes null through, so an unknown type gives null, not an exception.
        return type.cast(services.get(type));
    }

    public Context getContext() {
        return context;
    }

    public String getRootNodeId() {
        return rootNodeId;
    }

    public Object resolve(String name) {
        Variable variable = variables.get(name);
        if (variable != null) {
            // A set variable wins even when its value is null, and the data field is not consulted
            // then.
            return variable.getValue();
        }
        // JSONObject.opt gives null for a missing field.
        return data != null ? data.opt(name) : null;
    }

    public Variable setVariable(String name, Object value) {
        Variable variable = variables.get(name);
        if (variable == null) {
            // One Variable is created per name and then reused, so a holder of the returned
            // instance keeps seeing later values.
            variable = new Variable(name);
            variables.put(name, variable);
        }
        variable.setValue(value);
        return variable;
    }

    /**
     * Has every node of the tree take its attributes again, after a variable changed.
     */
    public void refresh() {
        for (VNode node : getService(NodeService.class).getNodes()) {
            node.getContent().update(node);
        }
    }
}
