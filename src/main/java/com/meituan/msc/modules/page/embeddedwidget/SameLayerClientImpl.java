package com.meituan.msc.modules.page.embeddedwidget;

import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.internal.hyper.SameLayerWidget;

/**
 * The native side of one same-layer widget that the page embeds: script goes to the page-side
 * widget it was made for, and the widget's details come from the wrapper it is bound to.
 */
public class SameLayerClientImpl implements EmbeddedWidget {
    private final SameLayerWidget widget;
    private EmbeddedWidgetWrapper wrapper;

    public SameLayerClientImpl(SameLayerWidget widget) {
        this.widget = widget;
    }

    @Override
    public boolean isReady() {
        return wrapper != null;
    }

    @Override
    public void bindWrapper(EmbeddedWidgetWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void evaluateJavaScript(String script, MTValueCallback<String> callback) {
        if (widget != null) {
            widget.evaluateJavaScript(script, callback);
        }
    }

    @Override
    public String getSrc() {
        return wrapper != null && wrapper.info != this ? wrapper.getSrc() : null;
    }

    @Override
    public int getZIndex() {
        return wrapper != null && wrapper.info != this ? wrapper.getZIndex() : 0;
    }

    @Override
    public String getTag() {
        return wrapper != null && wrapper.info != this ? wrapper.getTag() : null;
    }

    @Override
    public String getTitle() {
        return wrapper != null && wrapper.info != this ? wrapper.getTitle() : null;
    }
}
