package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.matchers.ViewMatcher;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;

import java.util.Collections;
import java.util.List;

/**
 * The page a first-screen monitor watches: its names and path, the view it inspects, and the
 * per-page modes the remote config sets for it (virtual nodes, ignore filter, feedback filter,
 * double-tree layout shift...). Subclasses: an activity page (ActivityPagePathHelper) and pages
 * inside a container (MscPagePathHelper).
 */
public abstract class PagePathHelper {

    /** Process-wide state of the page helpers. */
    public static final class Companion {
        private static final Companion INSTANCE = new Companion();

        public static Companion getInstance() {
            return INSTANCE;
        }
    }

    public final Context context;
    @Nullable
    public final Activity activity;
    /** The page's own path inside its container, when it has one. */
    public String pagePath;
    /** Sample rate the page was drawn with; 1 when it was not sampled. */
    public double sampleRate = 1.0d;

    public PagePathHelper(@NonNull Context context) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    /** The activity's class name. */
    public String getActivityName() {
        return context.getClass().getName();
    }

    public String getBasePath() {
        return getActivityName();
    }

    public String getPagePath() {
        return pagePath != null ? pagePath : getBasePath();
    }

    /** The path the page reports under: the container path and the page's path. */
    public String getFullPath() {
        return getPagePath();
    }

    /** Name of the page shown in root. */
    public String getPageName(View root) {
        return getPagePath();
    }

    public String getPageName() {
        return getPageName(getInspectView());
    }

    /** Name of a native page: its path. */
    public String getNativePageName() {
        return getPagePath();
    }

    /** Key of this one live page: its full path and instance. */
    public String getPageKey() {
        return getFullPath() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    public String getBusinessName() {
        String path = getFullPath();
        return path == null ? "" : path;
    }

    public boolean isPageRoot() {
        return false;
    }

    public boolean isContainer() {
        return false;
    }

    public boolean hasPage() {
        return true;
    }

    public boolean isAlive() {
        return activity == null || !activity.isFinishing() && !activity.isDestroyed();
    }

    public boolean isPageCompleted() {
        return false;
    }

    /** The view whose content is inspected: the tagged inspect view under the page's content. */
    @Nullable
    public View getInspectView() {
        View content = getPageView();
        return content == null ? null : FFPUtils.findInspectView(content);
    }

    /** The page's content view. */
    @Nullable
    public View getPageView() {
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        return window == null ? null : window.getDecorView().findViewById(android.R.id.content);
    }

    /** Key of an image, for finding the same image again between inspections. */
    @Nullable
    public String getImageKey(View view) {
        if (!(view instanceof ImageView) || ((ImageView) view).getDrawable() == null) {
            return null;
        }
        return view.getClass().getName() + "#" + view.getId() + "@" + System.identityHashCode(((ImageView) view).getDrawable());
    }

    public void setSampleRate(double sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** Matchers the page adds to the native ones. */
    @NonNull
    public List<ViewMatcher> getExtraMatchers() {
        return Collections.emptyList();
    }

    /** 1 when the page is a full page, 0 for a page in part of the screen. */
    public int getPageType() {
        return isFullPage() ? 1 : 0;
    }

    public boolean isFullPage() {
        return !RemoteConfig.instance.isNonFullPage(this);
    }

    /** 1 when the page's virtual nodes are matched. */
    public int getPageMode() {
        return getVirtualNodeMode();
    }

    public int getVirtualNodeMode() {
        return RemoteConfig.instance.isVirtualNodePage(this) ? 1 : 0;
    }

    /** 1 when an empty text view counts by its hint. */
    public int getMode() {
        return RemoteConfig.instance.isHintTextDetectPage(this) ? 1 : 0;
    }

    /** 1 when the grids are measured above a soft keyboard that pans the window. */
    public int getOffsetMode() {
        return RemoteConfig.instance.isCorrectImeAdjustPanPage(this) ? 1 : 0;
    }

    /** 1 when images matching the ignore-image rules are left out. */
    public int getRegionCheckMode() {
        return RemoteConfig.instance.matchesGridRule(this) ? 1 : 0;
    }

    public int getIgnoreFilterMode() {
        return RemoteConfig.instance.isIgnoreFilterPage(this) ? 1 : 0;
    }

    public int getFbFilterMode() {
        return RemoteConfig.instance.isFbFilterViewType() ? 1 : 0;
    }

    public boolean isDoubleTreeClsPage() {
        return RemoteConfig.instance.enableDoubleViewTreeCls && RemoteConfig.instance.isCorrectClsPage(this);
    }

    /** Whether the page's layout shifts are tracked. */
    public boolean isTracking() {
        return isAlive() && hasPage();
    }

    public boolean isIgnoreNativeEvent() {
        return RemoteConfig.instance.ignoreNativeEventPages.contains(getPagePath());
    }

    public boolean isWindowCallbackEnabled() {
        return !RemoteConfig.instance.isRemoveWindowCallback();
    }

    /** Writes the page's names into an event. */
    public void fillPageInfo(@NonNull NativeTraceEvent event) {
        event.putExtra("nPage", getPageName());
        event.putExtra("pagePath", getFullPath());
        event.put("ffp_activity", getActivityName());
    }

    /** Writes the page's details (container, sample rate) into an event, then lets it finish. */
    public void fillPageDetails(@NonNull NativeTraceEvent event) {
        fillEvent(event);
        onEventFilled(event);
    }

    public void fillEvent(@NonNull NativeTraceEvent event) {
        event.put("ffp_container", isContainer());
        if (sampleRate != 1.0d) {
            event.put("ffp_sample_rate", sampleRate);
        }
    }

    public void onEventFilled(@NonNull NativeTraceEvent event) {
    }
}
