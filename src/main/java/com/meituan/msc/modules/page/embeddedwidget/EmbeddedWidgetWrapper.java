/*
 * Holds an embedded widget with its info, surface, attachment flag and owner. JavaScript
 * evaluation is forwarded to the widget and info queries to the info object. Either target may be
 * null; evaluation is then skipped, and the getters return null or 0.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import android.view.Surface;

import com.meituan.android.common.fingerprint.TouchSurfaceDelegate;
import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.internal.hyper.SameLayerWidget;

public final class EmbeddedWidgetWrapper implements SameLayerWidget, EmbeddedWidgetInfo {
    public EmbeddedWidget widget;
    public EmbeddedWidgetInfo info;
    public Surface surface;
    public boolean attached;
    public WidgetOwner owner;

    /**
     * The owner must also be a TouchSurfaceDelegate, or the cast throws ClassCastException. The
     * wrapper registers itself with the owner and returns this for chaining.
     */
    public EmbeddedWidgetWrapper setOwner(WidgetOwner owner) {
        this.owner = owner;
        ((TouchSurfaceDelegate) owner).setWidget(this);
        return this;
    }

    public void setInfo(EmbeddedWidgetInfo info) {
        this.info = info;
    }

    @Override
    public void evaluateJavaScript(String script, MTValueCallback<String> callback) {
        if (widget != null) {
            widget.evaluateJavaScript(script, callback);
        }
    }

    @Override
    public String getSrc() {
        return info != null ? info.getSrc() : null;
    }

    @Override
    public int getZIndex() {
        return info != null ? info.getZIndex() : 0;
    }

    @Override
    public String getTag() {
        return info != null ? info.getTag() : null;
    }

    public boolean hasWidget() {
        return widget != null;
    }

    @Override
    public String getTitle() {
        return info != null ? info.getTitle() : null;
    }
}
