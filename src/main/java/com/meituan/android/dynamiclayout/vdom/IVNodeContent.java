/*
 * Contract for the content behind a VNode. It holds attributes as Dynamic values, a Component and
 * a callback, and is created, updated and disposed with the node passed in.
 */
package com.meituan.android.dynamiclayout.vdom;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

public interface IVNodeContent extends Serializable {

    boolean containsAttribute(String key);

    void create(VNode node);

    void dispose(VNode node);

    @NonNull
    Dynamic getAttribute(String key);

    Component getComponent();

    void setAttributes(Map<String, Dynamic> attributes);

    void setCallback(Callback callback);

    void setComponent(Component component);

    void update(VNode node);
}
