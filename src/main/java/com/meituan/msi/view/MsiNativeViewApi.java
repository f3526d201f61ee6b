package com.meituan.msi.view;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.PageContext;
import com.meituan.msi.page.IPage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the APIs that show a native view in a page. The dispatcher binds each instance to the
 * container's page lifecycle and pages before handing it a request.
 */
public abstract class MsiNativeViewApi<T extends View, S> {
    /** The ui arg naming what a view request does: "insert", "update" or "remove". */
    public static final String OPERATION = "operation";

    /** The views the native view APIs show, by page and view id; MsiContext.findView reads them. */
    private static final Map<String, View> VIEWS = new ConcurrentHashMap<>();

    public PageLifecycleDispatcher container;
    public PageContext pageContext;

    public void bindContainer(PageLifecycleDispatcher container) {
        this.container = container;
    }

    public void bindPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    /** Makes the view for the given description and parameters. */
    public T createNativeView(MsiContext msiContext, JsonObject jsonObject, S state) {
        return createView(msiContext, jsonObject, state);
    }

    public abstract T createView(MsiContext msiContext, JsonObject jsonObject, S state);

    /** Applies new properties to a shown view; false when they were not applied. */
    public boolean updateView(MsiContext context, View view, int viewId, int pageId, JsonObject viewDesc, S props) {
        return false;
    }

    /** The view was inserted: shown in the page and kept under its ids. */
    public void onAttachView(MsiContext context, View view, int viewId, JsonObject viewDesc, S props) {
    }

    /** Takes a view out of its page. */
    public void removeView(MsiContext context, View view, int viewId, JsonObject viewDesc, S props) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The view id a view description carries ("viewId"), null when it has none. */
    public String getViewId(JsonObject viewDesc) {
        JsonElement id = viewDesc == null ? null : viewDesc.get("viewId");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    /** The view shown for the page and view, null when none is. */
    public static View findView(int pageId, int viewId) {
        return VIEWS.get(pageId + "/" + viewId);
    }

    /**
     * Runs a view request: inserts the view (created, shown in the top page when there is one and
     * kept by its ids, in place of a view kept under them), updates or removes the one shown under
     * the request's ids.
     */
    public void handleOperation(MsiContext context, S props) {
        JsonObject viewDesc = context.getUIArgs();
        JsonElement operation = viewDesc.get(OPERATION);
        String key = context.getPageId() + "/" + context.getViewId();
        View shown = VIEWS.get(key);
        String name = operation == null || operation.isJsonNull() ? "" : operation.getAsString();
        switch (name) {
            case "insert":
                T view = createNativeView(context, viewDesc, props);
                if (view == null) {
                    context.onError("create view failed", ApiError.clientError(57998));
                    return;
                }
                if (shown != null) {
                    removeView(context, shown, context.getViewId(), viewDesc, props);
                }
                IPage page = pageContext == null ? null : pageContext.getTopPage();
                if (page != null) {
                    page.attachView(view, new IPage.PageState());
                }
                VIEWS.put(key, view);
                onAttachView(context, view, context.getViewId(), viewDesc, props);
                context.onSuccess(null);
                return;
            case "update":
                if (shown != null && updateView(context, shown, context.getViewId(), context.getPageId(), viewDesc, props)) {
                    context.onSuccess(null);
                } else {
                    context.onError("update view failed", ApiError.clientError(57998));
                }
                return;
            case "remove":
                if (shown != null) {
                    VIEWS.remove(key);
                    removeView(context, shown, context.getViewId(), viewDesc, props);
                }
                context.onSuccess(null);
                return;
            default:
                context.onError("unknown view operation: " + name, ApiError.clientError(57998));
        }
    }
}
