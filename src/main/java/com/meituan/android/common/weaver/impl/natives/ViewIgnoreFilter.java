/*
 * Decides which views page measurement should skip, based on a remote A/B group and modes from the
 * attached PagePathHelper. Until setPathHelper is called, every check returns false. Once an
 * ignored view is seen, isRepeatedKey starts reporting consecutive identical key and index pairs.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.impl.WeaverStarter;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.interfaces.feedbackblock.FBFilterViewType;
import com.meituan.android.common.weaver.shell.msc.MscMatcherFactory;
import com.meituan.retail.v.android.R;

import java.util.Objects;

/**
 * <p>
 * view filter
 */
public final class ViewIgnoreFilter {
    public final int testIgnoreFilter;

    public boolean ignoreViewSeen = false;

    public String lastKey;
    public int lastIndex = 0;
    public PagePathHelper pathHelper;

    public ViewIgnoreFilter() {
        testIgnoreFilter = RemoteConfig.instance.getAbGroup("test_ignore_filter");
        MscMatcherFactory factory = WeaverStarter.mscFactory;
        if (WeaverStarter.isMscDisabled(factory)) {
            return;
        }
        // When MSC is not disabled, the factory must exist; a null factory throws
        // NullPointerException and fails construction.
        Objects.requireNonNull(factory);
    }

    public void setPathHelper(PagePathHelper pathHelper) {
        this.pathHelper = pathHelper;
    }

    public boolean isFilterEnabled() {
        if (pathHelper == null) {
            return false;
        }
        // Both the page's ignore mode and the A/B group must equal 1; any other value turns tag
        // checks off.
        return 1 == pathHelper.getIgnoreFilterMode() && testIgnoreFilter == 1;
    }

    public void reportConfig(@NonNull NativeTraceEvent report) {
        if (pathHelper != null && 1 == pathHelper.getIgnoreFilterMode()) {
            report.putInt("test_ignore_filter", testIgnoreFilter);
        }
    }

    public boolean isIgnoredClsView(View view) {
        if (!isFilterEnabled()) {
            return false;
        }
        // A missing or non-String tag becomes empty, so it never matches.
        String viewTag = view.getTag() instanceof String ? (String) view.getTag() : "";
        return "ffp_ignore_cls_view_tag".equals(viewTag);
    }

    public boolean isFbFilterView(@Nullable View view) {
        return view != null && pathHelper != null && (1 == pathHelper.getFbFilterMode()) &&
                (view.getTag(R.id.ffp_fb_filter_view_type) instanceof FBFilterViewType);
    }

    public boolean isIgnoredView(View view) {
        if (!isFilterEnabled()) {
            return false;
        }
        String viewTag = view.getTag() instanceof String ? (String) view.getTag() : "";
        boolean match = "ffp_ignore_view_tag".equals(viewTag);
        // The flag latches and is never reset here, so one match keeps repeat detection armed.
        if (!ignoreViewSeen && match) {
            ignoreViewSeen = true;
        }
        return match;
    }

    public boolean isRepeatedKey(@NonNull String key, int index) {
        if (!isFilterEnabled()) {
            return false;
        }
        // The pair is stored even when false is returned, so each call compares with the previous
        // one: ("a",2) twice after an ignored view gives true.
        boolean ret = (ignoreViewSeen && key.equals(lastKey) && (index == lastIndex));
        lastKey = key;
        lastIndex = index;
        return ret;
    }
}
