/*
 * Base for MSC-side MSI APIs: it holds the engine injected through setEngine and resolves pages
 * and containers from an MsiContext through the engine's ContainerPageManager. Page lookups return
 * null when the manager is absent, so callers must handle null. getAppId, getPath, getService and
 * the lookups dereference the engine directly and throw if setEngine was never called. Static
 * helpers build error info and send common responses.
 */
package com.meituan.msc.modules.api.msi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ErrorInfo;
import com.meituan.msi.bean.MsiContext;

public abstract class MSCApi implements IMsiApi, EngineAware {
    public MSCEngine engine;

    /**
     * Packs the request's page id into subCode and its API name into message, reusing ErrorInfo as
     * a pair.
     */
    public static ErrorInfo createResponse(MsiContext msiContext) {
        ErrorInfo twoTuple = new ErrorInfo();
        twoTuple.subCode = getPageId(msiContext);
        twoTuple.message = msiContext.request.getName();
        return twoTuple;
    }

    /**
     * Reads pageId from the UI arguments and falls back to -1 when the arguments or the key are
     * missing; a non-numeric value makes getAsInt throw.
     */
    public static int getPageId(MsiContext msiContext) {
        JsonElement pageIdJsonElement;

        JsonObject uiArgs = msiContext.getUIArgs();
        if (uiArgs != null
                && (pageIdJsonElement = uiArgs.get("pageId")) != null) {
            return pageIdJsonElement.getAsInt();
        }

        return -1;
    }

    @Override
    public final void setEngine(MSCEngine engine) {
        this.engine = engine;
    }

    public final IContainer getPageContainer(MsiContext msiContext) {
        ContainerPageManager manager = this.engine.getContainerPageManager();
        if (manager != null) {
            return manager.getContainerById(msiContext.getPageId());
        }
        return null;
    }

    /**
     * Unlike getPage, this takes a raw id and looks it up with getPageByIndex.
     */
    public final PageView getPageById(int pageId) {
        ContainerPageManager manager = this.engine.getContainerPageManager();
        if (manager == null) {
            return null;
        }
        return manager.getPageByIndex(pageId);
    }

    public final PageView getPage(MsiContext msiContext) {
        ContainerPageManager manager = this.engine.getContainerPageManager();
        if (manager != null) {
            return manager.getPageInfo(msiContext.getPageId());
        }
        return null;
    }

    /**
     * False both when the page manager is missing and when the page is not loaded.
     */
    public final boolean hasPage(MsiContext msiContext) {
        ContainerPageManager manager = this.engine.getContainerPageManager();
        return manager != null && manager.isPageLoaded(msiContext.getPageId());
    }

    public static void sendPageNotFound(MsiContext msiContext, int pageId) {
        msiContext.onError("can not find page by pageId: " + pageId, ApiError.systemError(800000500));
    }

    public static void sendEmptySuccess(MsiContext msiContext) {
        msiContext.onSuccess(null);
    }

    public final String getAppId() {
        return this.engine.getAppId();
    }

    public final String getPath() {
        return this.engine.getPath();
    }

    public final <T> T getService(Class<T> cls) {
        return this.engine.getService(cls);
    }

    public final MSCEngine getEngine() {
        return this.engine;
    }
}
