package com.meituan.android.sakbus.service;

import android.view.View;

import java.util.Map;

/** A view that a service renders into a container, created once and then updated with new props. */
public interface ServiceComponent<V extends View> {
    V createView(ServiceContext context, Map<String, Object> props);

    void update(V view, ServiceContext context, Map<String, Object> props);

    void destroy(V view, ServiceContext context);
}
