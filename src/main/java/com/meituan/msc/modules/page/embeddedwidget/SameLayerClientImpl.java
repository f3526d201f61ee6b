package com.meituan.msc.modules.page.embeddedwidget;

import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.internal.hyper.SameLayerWidget;

/**
 * The page's side of a same-layer widget: scripts go to the kernel's widget, and what the widget
 * shows (src, z-index, tag, title) is read from the wrapper it is bound to.
 */
public final class SameLayerClientImpl implements EmbeddedWidget {

    private final SameLayerWidget widget;
    private volatile EmbeddedWidgetWrapper wrapper;

    public SameLayerClientImpl(SameLayerWidget widget) {
        this.widget = widget;
    }

    @Override
    public void evaluateJavaScript(String script, MTValueCallback<String> callback) {
        if (widget != null) {
            widget.evaluateJavaScript(script, callback);
        }
    }

    /** Ready once bound to a wrapper. */
    @Override
    public boolean isReady() {
        return wrapper != null;
    }

    @Override
    public void bindWrapper(EmbeddedWidgetWrapper wrapper) {
        this.wrapper = wrapper;
        if (wrapper != null) {
            wrapper.widget = this;
        }
    }

    @Override
    public String getSrc() {
        return wrapper != null ? wrapper.getSrc() : null;
    }

    @Override
    public int getZIndex() {
        return wrapper != null ? wrapper.getZIndex() : 0;
    }

    @Override
    public String getTag() {
        return wrapper != null ? wrapper.getTag() : null;
    }

    @Override
    public String getTitle() {
        return wrapper != null ? wrapper.getTitle() : null;
    }
}
