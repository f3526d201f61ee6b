/*
 * Keeps a process-wide, oldest-to-newest list of weak references to activities, so a payment flow
 * can find the payment activity behind any activity opened on top of it. Payment activities,
 * marked by PayActivityMarker, call register and unregister. The first registration installs a
 * PayActivityLifecycleListener on the Application, which adds every created activity to the list
 * and drops destroyed ones. The listener is removed once the registration count returns to zero,
 * which takes one unregister per register.
 */
package com.meituan.android.pay.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

//支付Activity的生命周期管理者
public final class PayActivityLifeManager {

    public static volatile PayActivityLifeManager instance;
    /**
     * Gets an entry only on the registration that brings refCount to 1, keyed weakly by that
     * activity; if the activity is collected, the map empties and the next register counts as the
     * first.
     */
    public final WeakHashMap<PayActivityMarker, Application.ActivityLifecycleCallbacks> callbacksByActivity;
    /**
     * Entries whose activity was collected stay in the list, with get() returning null, until
     * unregister or the destroy callback removes them.
     */
    public final ArrayList<WeakReference<Activity>> activities;
    public int refCount;//当前唤起的支付SDK数量

    public PayActivityLifeManager() {
        callbacksByActivity = new WeakHashMap<>();
        activities = new ArrayList<>();
        refCount = 0;
        NativeCodeRemovalMonitor.reportClassMethod("PayActivityLifeManager", "PayActivityLifeManager");
    }

    public static PayActivityLifeManager getInstance() {

        if (instance == null) {
            synchronized (PayActivityLifeManager.class) {
                if (instance == null) {
                    instance = new PayActivityLifeManager();

                }
            }
        }

        return instance;
    }

    //支付Activity的标记接口
    public interface PayActivityMarker {

    }

    /**
     * Makes five lifecycle callbacks final no-ops, leaving only onActivityCreated and
     * onActivityDestroyed for subclasses to implement.
     */
    public static abstract class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {

        @Override
        public final void onActivityPaused(Activity activity) {
        }

        @Override
        public final void onActivityResumed(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
        }

        @Override
        public final void onActivityStopped(Activity activity) {
        }
    }

    // 添加Activity
    public void addActivity(Activity activity) {

        // The identity check keeps one entry per activity, because register and onActivityCreated
        // can both add the same activity.
        for (WeakReference<Activity> activityRef : activities) {
            if (activityRef.get() == activity) {
                return;
            }
        }

        activities.add(new WeakReference<>(activity));
    }

    //这段代码的目的是找到当前导致唤醒特定Activity的那个Activity并返回其引用
    public WeakReference<Activity> findPayActivityRef(Activity activity) {
        //如果传入的Activity已经是PayActivity类型，那么直接返回该Activity的弱引用。
        if (activity instanceof PayActivityMarker) {
            return new WeakReference<>(activity);
        }

        // Example with list [P, A, B], where P is a payment activity: for B the backward scan sets
        // the flag at B, passes A and stops at P, returning P's stored reference. If no payment
        // activity sits at or before the target, null is returned.
        WeakReference<Activity> returnActivity = null;
        boolean isFindMSmartPayActivity = false;
        // 从后往前遍历
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get() == activity) {
                isFindMSmartPayActivity = true;
            }
            //如果已找到目标Activity并且当前Activity是PayActivity类型，则保存该Activity的弱引用并退出循环。
            if (isFindMSmartPayActivity && activities.get(i).get() instanceof PayActivityMarker) {
                returnActivity = activities.get(i);
                break;
            }
        }

        // When the target is not in the list at all, the newest payment activity anywhere in the
        // list is returned, or null if there is none.
        if (isFindMSmartPayActivity) {
            return returnActivity;
        } else {
            //遍历activities列表（逆序），直到找到PayActivity类型的Activity为止。
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).get() instanceof PayActivityMarker) {
                    return activities.get(i);
                }
            }
        }

        return returnActivity;
    }

    //首个支付Activity注册时注册Application生命周期监听器
    public void register(PayActivityMarker activity) {
        addActivity((Activity) activity);

        // An empty map means no listener is installed, so any leftover count is dropped and this
        // call counts as the first.
        if (callbacksByActivity.size() == 0) {
            refCount = 0;
        }

        refCount++;
        // Example: register P1 gives 1 and installs the listener, register P2 gives 2, and two
        // unregisters bring the count back to 0 and remove it.
        if (refCount == 1) {
            callbacksByActivity.put(activity, new PayActivityLifecycleListener(this));
            Context context = PayConfig.getProvider().getApplicationContext();
            // If the provider's context is not an Application, the listener is still stored in the
            // map but never registered.
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(callbacksByActivity.get(activity));
            }
        }
    }

    public void unregister(PayActivityMarker activity) {
        // Example with list [P1, X, P2, Y] and P1 passed in: P1 is removed, X is removed because
        // the flag is now set, P2 is removed and ends the loop, and Y stays. With no later payment
        // activity, every entry after the match is removed.
        boolean isPrevPay = false;
        // 移除该Activity及其后直到下一个支付Activity为止的记录
        for (Iterator<WeakReference<Activity>> iterator = activities.iterator(); iterator.hasNext(); ) {
            WeakReference<Activity> activityRef = iterator.next();
            if (activityRef.get() == activity || isPrevPay) {
                iterator.remove();
                if (isPrevPay && activityRef.get() instanceof PayActivityMarker) {
                    break;
                }
                isPrevPay = true;
            }
        }

        // Decrementing only while a listener is stored keeps refCount from going below zero on an
        // unmatched unregister.
        if (callbacksByActivity.size() != 0) {
            refCount--;
        }

        if (refCount == 0) {
            Context context = PayConfig.getProvider().getApplicationContext();
            // Once the count reaches zero, every stored listener is removed and its entry dropped.
            Iterator<Map.Entry<PayActivityMarker, Application.ActivityLifecycleCallbacks>> iterator = callbacksByActivity.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<PayActivityMarker, Application.ActivityLifecycleCallbacks> entry = iterator.next();
                if (entry == null) {
                    continue;
                }
                if (context instanceof Application)
                    ((Application) context).unregisterActivityLifecycleCallbacks(entry.getValue());
                iterator.remove();
            }
        }
    }
}
