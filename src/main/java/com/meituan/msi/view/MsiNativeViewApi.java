package com.meituan.msi.view;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.PageContext;

/**
 * Base of the APIs that show a native view in a page. The dispatcher binds each instance to the
 * container's page lifecycle and pages before handing it a request.
 */
public abstract class MsiNativeViewApi<T extends View, S> {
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
}
