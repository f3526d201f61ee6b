/*
 * Answers the page-path questions for an MSC page by reading the shared MscRouteState: its page,
 * page object, container view, closed flag and route path. fillEvent copies extras from an
 * ExtraInfoProvider into the trace event before the base fill runs, and onEventFilled passes the
 * finished extras back to the route state. Liveness, completion and the inspect view are all taken
 * from that same state.
 */
package com.meituan.android.common.weaver.impl.msc;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.NativeTraceEvent;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;
import com.meituan.android.common.weaver.interfaces.ffp.ExtraInfoProvider;
import com.meituan.msc.lib.interfaces.MscPage;
import com.meituan.retail.v.android.R;

import java.util.Map;

public final class MscPagePathHelper extends PagePathHelper {

    public final MscRouteState owner;

    public MscPagePathHelper(@NonNull MscRouteState owner, String pageUrl) {
        super(owner.context);
        this.owner = owner;
        // The page URL becomes the pagePath used by getFullPath and toString.
        this.pagePath = pageUrl;
    }

    @Override
    public String getPageName(View root) {
        MscPage page = owner.page;
        return page == null ? null : page.getName();
    }

    @Override
    public void fillEvent(@NonNull NativeTraceEvent event) {
        View container = owner.viewRef.get();
        Object page = owner.pageObject;
        ExtraInfoProvider provider = null;
        // The page object is checked before the container view, so only one provider's extras are
        // copied even when both implement ExtraInfoProvider.
        if (page instanceof ExtraInfoProvider) {
            provider = (ExtraInfoProvider) page;
        } else if (container instanceof ExtraInfoProvider) {
            provider = (ExtraInfoProvider) container;
        }
        if (provider != null) {
            // Any failure from the provider is caught and printed, so super.fillEvent still runs
            // on the event.
            try {
                Map<String, Object> map = provider.getExtras();
                for (String key : map.keySet()) {
                    event.putExtra(key, map.get(key));
                }
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
        super.fillEvent(event);
    }

    @Override
    public void onEventFilled(@NonNull NativeTraceEvent event) {
        super.onEventFilled(event);
        owner.applyExtras(event.getExtras());
    }

    /**
     * Counts as complete only when a page exists and reports itself completed; a null page means
     * not complete.
     */
    @Override
    public boolean isPageCompleted() {
        MscRouteState owner = this.owner;
        MscPage page = owner.page;
        if (page != null) {
            View root = owner.viewRef.get();
            if (page.isCompleted()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAlive() {
        return !this.owner.closed;
    }

    @Override
    @Nullable
    public View getInspectView() {
        // While the state is open and the replace-root flag is on, the container view is returned
        // and tagged with bottom gravity. With the flag off, the base result is returned. Once the
        // state is closed, the container view is returned without the tag.
        if (isAlive()) {
            if (RemoteConfig.instance.isMscReplaceRootView()) {
                View view = this.owner.viewRef.get();
                if (view != null) {
                    view.setTag(R.id.ffp_inspect_view_gravity, Gravity.BOTTOM);
                }
                return view;
            }
            return super.getInspectView();
        }
        return this.owner.viewRef.get();
    }

    @Override
    public boolean hasPage() {
        return this.owner.page != null;
    }

    @Override
    public String getFullPath() {
        // For example, routePath "r" and pagePath "pages/home" give "r/pages/home"; a null
        // routePath yields the text "null".
        return this.owner.routePath + "/" + this.pagePath;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @NonNull
    @Override
    public String toString() {
        return "MSC(" + this.pagePath + ")";
    }
}
