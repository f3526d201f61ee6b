/*
 * Binds a native view to its MSI event dispatcher by wrapping that dispatcher in a
 * ViewEventDispatcher built from the view's JSON parameters. dispatchEvent then goes through that
 * view-level dispatcher.
 */
package com.meituan.msc.modules.api.msi;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.dispather.ViewEventDispatcher;

public final class ViewContext {
    /**
     * The context's own dispatcher, kept alongside the wrapping one; dispatchEvent uses only the
     * view-level dispatcher.
     */
    public final EventDispatcher eventDispatcher;
    public final MSCEngine engine;
    public final ViewEventDispatcher viewEventDispatcher;

    public ViewContext(MsiContext msiContext, MSCEngine engine, JsonObject jsonObject) {
        this.eventDispatcher = msiContext.getEventDispatcher();
        this.engine = engine;
        msiContext.getPageId();
        if (jsonObject.has("viewId")) {
            jsonObject.get("viewId").getAsString();
        }
        this.viewEventDispatcher = new ViewEventDispatcher(this.eventDispatcher, jsonObject);
    }

    public final void dispatchEvent(String event, Object data) {
        this.viewEventDispatcher.dispatchEvent(event, data);
    }

    public final MSCEngine getEngine() {
        return this.engine;
    }
}
