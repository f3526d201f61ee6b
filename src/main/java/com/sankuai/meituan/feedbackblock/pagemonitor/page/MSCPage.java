/*
 * Describes a page rendered by the MSC tech stack, adding a weakly held root view and a native or
 * web render type to the base page. Identity also requires equal page ids, so two pages in one
 * activity are distinct.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor.page;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public final class MSCPage extends Page {

    /**
     * Values for renderType; any other value prints as "unknown" in toString.
     */
    @IntDef({
            RenderType.NATIVE,
            RenderType.WEB
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RenderType {
        int NATIVE = 1;
        int WEB = 2;
    }

    public final int renderType;
    /**
     * Null when no root view was given. The view itself is held weakly, so getRootView can return
     * null later even when this is set.
     */
    @Nullable
    public final WeakReference<View> rootViewRef;

    public MSCPage(@NonNull Activity activity, @NonNull String pageId, @Nullable View rootView, int renderType) {
        super(activity, pageId, TechStack.MSC);
        this.rootViewRef = rootView != null ? new WeakReference<>(rootView) : null;
        this.renderType = renderType;
    }

    @Nullable
    public View getRootView() {
        return rootViewRef != null ? rootViewRef.get() : null;
    }

    /**
     * Reports whether a view was supplied, not whether it is still alive.
     */
    public boolean hasRootView() {
        return rootViewRef != null;
    }

    @Override
    public boolean isWebPage() {
        return renderType == RenderType.WEB;
    }

    /**
     * Needs an MSCPage in the same activity (per Page.isSamePage) with an equal page id.
     */
    @Override
    public boolean isSamePage(@NonNull Page otherPage) {
        return otherPage instanceof MSCPage &&
                super.isSamePage(otherPage) && TextUtils.equals(getPageId(), otherPage.getPageId());
    }

    @Override
    public String toString() {
        String renderTypeDesc;
        switch (renderType) {
            case RenderType.NATIVE:
                renderTypeDesc = "native";
                break;
            case RenderType.WEB:
                renderTypeDesc = "web";
                break;
            default:
                renderTypeDesc = "unknown";
                break;
        }
        return "MSCPage{"
                + "page=" + super.toString()
                + ", rootView=" + (rootViewRef != null ? rootViewRef.get() : null)
                + ", renderType='" + renderTypeDesc + '\''
                + '}';
    }
}
