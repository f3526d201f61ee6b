/*
 * Wraps one target object and adapts it to several callback interfaces, each method casting the
 * target to the type it needs. It can start a LaunchTaskBase on a given LaunchTracker, pass a
 * share list to a ShareActivity, or read a click-action parameter from a
 * DynamicAccountLoginFragment. A target of the wrong type throws ClassCastException in that
 * method, so one instance serves only the role its target fits. Its plugin action calls no plugin
 * hook.
 */
package com.meituan.android.neohybrid.neo;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.function.Function;
import com.meituan.passport.clickaction.ClickActionParamSource;
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.keymodule.SharePanel.SharePanelAdapter;

import java.util.List;

public final class TargetBridge implements PluginManager.PluginAction, Function, ClickActionParamSource, SharePanelAdapter.OnReportListener {

    public final Object target;

    public TargetBridge(Object target) {
        this.target = target;
    }

    @Override
    public final void apply(NeoPlugin2 plugin) {
    }

    @Override
    public final Object apply(Object tracker) {
        return LaunchTracker.startTask((LaunchTracker) tracker, (LaunchTaskBase) this.target);
    }

    public final void shareList(List list) {
        ShareActivity.handleShareList((ShareActivity)this.target, list);
    }

    @Override
    public final Object getParam() {
        return DynamicAccountLoginFragment.getClickActionParam((DynamicAccountLoginFragment)this.target);
    }
}
