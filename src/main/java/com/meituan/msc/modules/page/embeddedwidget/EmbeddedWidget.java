/*
 * Combines the same-layer widget and client roles with widget info, and adds a readiness check and
 * a link to its wrapper.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import com.meituan.mtwebkit.internal.hyper.SameLayerClient;
import com.meituan.mtwebkit.internal.hyper.SameLayerWidget;

public interface EmbeddedWidget extends SameLayerWidget, EmbeddedWidgetInfo, SameLayerClient {
    boolean isReady();

    void bindWrapper(EmbeddedWidgetWrapper wrapper);
}
