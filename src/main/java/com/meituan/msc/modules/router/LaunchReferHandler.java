/*
 * Tags launch intents with a "launchRefer" extra naming the activity they came from. That activity
 * is the launching context when it is an Activity, or else the last resumed activity cached by
 * onActivityResumed. onActivityCreated strips the extra from non-container activities and drops
 * the cache. intercept returns false on every path, so it never claims the intent.
 */
package com.meituan.msc.modules.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meituan.metrics.NamedItem;
import com.meituan.msc.common.lib.IContainerActivity;
import com.meituan.msc.modules.container.IntentInstrumentation;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;

/**
 * 启动来源Handler
 */
public final class LaunchReferHandler extends IntentInstrumentation {
    /**
     * Weak so the cached activity can still be collected; get() then returns null and intercept
     * skips tagging.
     */
    public WeakReference<Activity> activityRef;

    public LaunchReferHandler(Context context) {
        super(context);
    }

    @Override
    public boolean intercept(Context context, Intent intent, boolean isLaunch) {
        if (!isLaunch) {
            return false;
        }
        Activity activity = null;
        try {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity == null) {
                return false;
            }

            // An activity implementing NamedItem supplies its own name; any other activity falls
            // back to its fully qualified class name.
            String launchRefer = NamedItem.class.isAssignableFrom(activity.getClass())
                    ? ((NamedItem) activity).getName()
                    : activity.getClass().getName();

            intent.putExtra("launchRefer", launchRefer);
            if (!MSCHornRollbackConfig.isLoganOpt3Enabled()) {
                MSCLogger.info("MSCLaunchRefer", "processIntent launchRefer:", launchRefer);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed so routing of the intent continues.
            MSCLogger.error("MSCLaunchRefer", "processIntent e: ", e.toString());
        }
        return false;
    }

    @Override
    public boolean onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // 非容器页面清除启动来源
        if (!IContainerActivity.class.isAssignableFrom(activity.getClass())) {
            // Container activities keep the extra and the cache; any other created activity loses
            // both.
            activity.getIntent().removeExtra("launchRefer");
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
        }
        return true;
    }

    @Override
    public boolean onActivityResumed(Activity activity) {
        // 缓存 Activity 的引用
        activityRef = new WeakReference<>(activity);
        return true;
    }
}
