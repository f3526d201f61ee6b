package com.dianping.shield.component.widgets;

import android.content.Context;
import android.widget.FrameLayout;

import com.dianping.shield.config.ShieldConfig;

/**
 * A refresh container that may hand its pull on to a nested list; the "nested_refresh" page
 * switch turns that on, with the container's own default where the switch is unset.
 */
public class NestedRefreshContainer extends FrameLayout {
    public boolean defaultNestedRefresh;
    public boolean nestedRefreshEnabled;

    public NestedRefreshContainer(Context context, boolean defaultNestedRefresh) {
        super(context);
        this.defaultNestedRefresh = defaultNestedRefresh;
        new NestedRefreshUpdater(this).onConfigChanged();
    }
}
