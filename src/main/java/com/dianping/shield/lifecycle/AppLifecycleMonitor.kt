/*
 * Decides whether the app is in the foreground by counting started minus stopped activities, and
 * notifies registered observers on the 0-to-1 and 1-to-0 transitions. register must be called with
 * the Application for any counting to happen; until then isAppForeground reports true. Adding,
 * removing and notifying observers all lock the callbacks list.
 */
package com.dianping.shield.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dianping.shield.config.ShieldConfig
import java.util.HashSet
import java.util.LinkedList
import kotlin.math.max

internal object AppLifecycleMonitor {

    private val callbacks = LinkedList<LifecycleObserver>()

    /**
     * Example: A starts (0 to 1, onForeground), B starts (2), A stops (1), B stops (0,
     * onBackground).
     */
    private var foregroundCount: Int = 0

    private var activityCount: Int = 0

    private var isForeground = true

    private val activityHashes = HashSet<Int>()

    fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(AppLifecycleCallbacks())
    }

    fun isAppForeground() = isForeground

    public fun addCallback(callback: LifecycleObserver) {
        synchronized(callbacks) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: LifecycleObserver) {
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }

    private var appObserverSwitchOn = false

    private class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityStarted(activity: Activity) {
            // The switch is reread on every start, and stops use the value read by the latest
            // start.
            appObserverSwitchOn = ShieldConfig.getInstance().isSwitchOn("appObserverSwitch")
            //switch关闭，老逻辑
            if (!appObserverSwitchOn) {
                if (foregroundCount < 1) {
                    foregroundCount = 1
                } else {
                    ++foregroundCount
                }
            } else {
                // The hashes record which activities were counted, so a stop decrements only for
                // an activity seen starting.
                activity?.hashCode()?.let { activityHashes.add(it) }
                //初始值是1
                foregroundCount = max(1, ++foregroundCount)
            }
            if (foregroundCount == 1) {
                synchronized(callbacks) {
                    isForeground = true
                    callbacks.forEach { it.onForeground() }
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (!appObserverSwitchOn) {
                // The count never drops below zero; a stop at 0 or below leaves it at 0, which
                // still notifies onBackground.
                if (foregroundCount < 1) {
                    foregroundCount = 0
                } else {
                    --foregroundCount
                }
            } else {
                if (activity == null || activityHashes.remove(activity.hashCode())) {
                    foregroundCount = max(0, --foregroundCount)
                }
            }
            if (foregroundCount == 0) {
                synchronized(callbacks) {
                    isForeground = false
                    callbacks.forEach { it.onBackground() }
                }
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            ++activityCount
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            --activityCount
        }
    }
}
