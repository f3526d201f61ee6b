package com.meituan.mtwebkit.internal.hyper;

import com.meituan.mtwebkit.MTValueCallback;

/**
 * A native view rendered in the same layer as the page (an embedded map): the page side it belongs
 * to can run script for it.
 */
public interface SameLayerWidget {
    void evaluateJavaScript(String script, MTValueCallback<String> callback);
}
