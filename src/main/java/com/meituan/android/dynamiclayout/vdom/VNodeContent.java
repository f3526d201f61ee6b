/*
 * Holds a node's attribute map and an optional component. It forwards create, update and dispose
 * from the VNode to that component when one is set. On dispose, if the node's root context is
 * found, it also removes the node from the NodeService and cancels its countdowns. The event
 * callback is handed to the component only inside setComponent, so setCallback has to be called
 * first.
 */
package com.meituan.android.dynamiclayout.vdom;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.meituan.android.dynamiclayout.vdom.countdown.CountDownService;
import com.meituan.android.dynamiclayout.vdom.service.NodeService;

import java.util.Map;

@Keep
public class VNodeContent implements IVNodeContent {

    private static final long serialVersionUID = -8947710452796697310L;
    /**
     * Transient together with the callback, so after deserialization only the attributes survive
     * and a component must be set again.
     */
    private transient Component component;
    private Map<String, Dynamic> attributes;
    private transient Callback mComponentCallback;

    @Override
    public void create(VNode vNode) {
        if (component != null) {
            component.create(vNode);
        }
    }

    @Override
    public void dispose(VNode vNode) {
        if (component != null) {
            component.dispose();
        }
        // The component is disposed even when no root context exists; only the service cleanup
        // depends on the lookup.
        RootContext rootContext = ContextManager.getInstance().getRootContext(vNode.getRootNodeId());
        if (rootContext == null) {
            return;
        }

        // Node removal happens before countdown cancellation, and both use the root found through
        // the node's rootNodeId.
        rootContext.getService(NodeService.class).removeNode(vNode);
        // countdown dispose
        rootContext.getService(CountDownService.class).cancelCountDown(vNode);
    }

    @NonNull
    @Override
    public Dynamic getAttribute(String attributeName) {
        // Never returns null: a missing map or a missing key both give Dynamic.NULL.
        if (attributes == null) {
            return Dynamic.NULL;
        }

        Dynamic dynamic = attributes.get(attributeName);
        return dynamic == null ? Dynamic.NULL : dynamic;
    }

    @Override
    public void setComponent(Component component) {
        this.component = component;

        if (this.component == null) {
            return;
        }

        // The callback current at this moment is passed on; calling setCallback later does not
        // update an already attached component.
        this.component.setEventCallback(mComponentCallback);
    }

    @Override
    public String toString() {
        // Every entry is followed by ", ", so a single attribute prints as "VNodeContent{width:
        // 10, }".
        StringBuilder builder = new StringBuilder();
        if (attributes != null) {
            for (Map.Entry<String, Dynamic> entry: attributes.entrySet()) {
                builder.append(entry.getKey());
                builder.append(": ");
                builder.append(entry.getValue());
                builder.append(", ");
            }
        }
        return "VNodeContent{" + builder.toString() + "}";
    }

    @Override
    public void update(VNode vNode) {
        if (component != null) {
            component.updateProps(vNode);
        }
    }

    @Override
    public boolean containsAttribute(String attribute) {
        // Checks key presence only, so a key mapped to null still counts.
        return attributes != null && attributes.containsKey(attribute);
    }

    public Map<String, Dynamic> getAttributes() {
        return attributes;
    }

    @Override
    public Component getComponent() {
        return component;
    }

    @Override
    public void setAttributes(Map<String, Dynamic> attributes) {
        // Keeps the map reference as given; later changes to that map are seen by getAttribute.
        this.attributes = attributes;
    }

    @Override
    public void setCallback(Callback componentCallback) {
        this.mComponentCallback = componentCallback;
    }
}
