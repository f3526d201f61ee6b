/*
 * Base for native view APIs that need the MSC engine: it refuses to build a view when the MSI
 * context has no activity, and otherwise delegates to createView. The engine arrives through
 * setEngine and is used for page lookup and for building the ViewContext given to a holder.
 */
package com.meituan.msc.modules.api.msi;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.view.MsiNativeViewApi;

public abstract class MSCNativeViewApi<T extends View, S> extends MsiNativeViewApi<T, S> implements EngineAware {
    public MSCEngine engine;

    @Override
    public final T createNativeView(MsiContext msiContext, JsonObject jsonObject, S state) {
        // Without an activity the failure is logged and null returned, so createView always sees a
        // context with an activity.
        if (msiContext.getActivity() == null) {
            MSCLogger.e("fail to create MSCNativeViewApi : activity is null");
            return null;
        }
        return createView(msiContext, jsonObject, state);
    }

    public abstract T createView(MsiContext msiContext, JsonObject jsonObject, S state);

    @Override
    public final void setEngine(MSCEngine engine) {
        this.engine = engine;
    }

    public final MSCEngine getEngine() {
        return this.engine;
    }

    public final PageView getPageById(int pageId) {
        ContainerPageManager manager = this.engine.getContainerPageManager();
        if (manager == null) {
            return null;
        }
        return manager.getPageByIndex(pageId);
    }

    /**
     * Gives the holder a ViewContext carrying this engine and the view's JSON parameters for event
     * dispatch.
     */
    public final void bindViewContext(ViewContextHolder holder, MsiContext msiContext, JsonObject jsonObject) {
        holder.setViewContext(new ViewContext(msiContext, this.engine, jsonObject));
    }
}
