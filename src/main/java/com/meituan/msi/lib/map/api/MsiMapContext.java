/*
 * Gives map code one place to reach its container context and report results. It can be built
 * either from an MsiContext or from a map view with an IMapResult callback. Context lookups follow
 * the view's own MsiMapContext when no context is held directly. The report methods deliver to
 * each listener this object holds.
 */
package com.meituan.msi.lib.map.api;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.api.open.MapOpenApi;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.meituan.msi.page.IPage;

/**
 * Msi容器上下文
 */
public final class MsiMapContext {
    public MsiContext msiContext;
    public MapOpenApi.IMapResult mapResult;
    public MsiMapView mapView;

    public MsiMapContext(MsiContext msiContext) {
        this.msiContext = msiContext;
    }

    public MsiMapContext(MsiMapView mapView, MapOpenApi.IMapResult mapResult) {
        this.mapView = mapView;
        this.mapResult = mapResult;
    }

    public final MsiContext getContext() {
        return resolveContext();
    }

    /**
     * Falls back through mapView to that view's MsiMapContext and repeats the lookup there.
     * Returns null when neither a context nor a view with a context is found.
     */
    public final MsiContext resolveContext() {
        if (msiContext != null) {
            return msiContext;
        }

        if (mapView != null) {
            MsiMapContext msiMapContext = mapView.getMsiMapContext();
            if (msiMapContext != null) {
                return msiMapContext.resolveContext();
            }
        }

        return null;
    }

    public final Activity getActivity() {
        MsiContext msiContext = resolveContext();
        return msiContext != null ? msiContext.getActivity() : null;
    }

    /**
     * 获取页面
     */
    public final IPage getPage(int pageId) {
        MsiContext msiContext = resolveContext();
        return msiContext != null ? msiContext.getPageById(pageId) : null;
    }

    public final JsonObject getUIArgs() {
        MsiContext msiContext = resolveContext();
        if (msiContext != null) {
            return msiContext.getUIArgs();
        }
        return null;
    }

    /**
     * Uses the fields directly rather than resolveContext, so a context built from a view reports
     * code 1201 only to mapResult.
     */
    public final void reportError(String errorMsg) {
        if (msiContext != null) {
            msiContext.onError(1201, errorMsg);
        }

        if (mapResult != null) {
            mapResult.onError(1201, errorMsg);
        }
    }

    /**
     * Only the directly held msiContext gets this message, and mapResult is not told.
     */
    public final void reportErrorMessage(String errorMsg) {
        if (msiContext != null) {
            msiContext.onError(errorMsg);
        }
    }

    public final <T> void reportSuccess(T result) {
        if (msiContext != null) {
            msiContext.onSuccess(result);
        }

        if (mapResult != null) {
            mapResult.onSuccess(result);
        }
    }

    public final ApiRequest getRequest() {
        MsiContext msiContext = resolveContext();
        if (msiContext != null) {
            return msiContext.request;
        }
        return null;
    }

    /**
     * Only callbacks that also implement IMapAnimateResult are told that an animation ended, and
     * others are left alone.
     */
    public final void notifyAnimateEnd(Object result) {
        if (mapResult != null && (mapResult instanceof MapOpenApi.IMapAnimateResult)) {
            ((MapOpenApi.IMapAnimateResult)mapResult).onAnimateEnd(result);
        }
    }
}
