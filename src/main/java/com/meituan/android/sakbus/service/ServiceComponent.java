package com.meituan.android.sakbus.service;

import android.view.View;

import java.util.Map;

/**
 * A view that a service renders into a container, created once and then updated with new props.
 * A service writes the on- forms; containers call createView, update and destroy.
 */
public interface ServiceComponent<V extends View> {
    V onCreateView(ServiceContext context, Map<String, Object> props);

    void onUpdateView(V view, ServiceContext context, Map<String, Object> props);

    void onDestroyView(V view, ServiceContext context);

    default V createView(ServiceContext context, Map<String, Object> props) {
        return onCreateView(context, props);
    }

    default void update(V view, ServiceContext context, Map<String, Object> props) {
        onUpdateView(view, context, props);
    }

    default void destroy(V view, ServiceContext context) {
        onDestroyView(view, context);
    }
}
