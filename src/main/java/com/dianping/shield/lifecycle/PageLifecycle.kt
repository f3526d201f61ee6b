/*
 * Turns a page's lifecycle calls into appear and disappear notifications for the dispatcher. It
 * tracks the previous and current event, plus a backgrounded flag that AppLifecycleMonitor's
 * onBackground can set. register must come first so the first start reports APPEAR. destroy
 * reports GO_BACK and unregisters the observer.
 */
package com.dianping.shield.lifecycle

import android.os.Handler
import android.os.Looper

internal class PageLifecycle constructor(private val dispatcher: PageVisibilityListener) {

    private var previousEvent = LifecycleEvent.ON_ANY

    private var currentEvent = LifecycleEvent.ON_ANY

    private var backgrounded: Boolean = false

    private val foregroundListener = object : LifecycleObserver {
        override fun onBackground() {
            backgrounded = true
        }

        override fun onForeground() {
        }
    }

    private fun setEvent(e: LifecycleEvent) {
        previousEvent = currentEvent
        currentEvent = e
    }

    fun register() {
        setEvent(LifecycleEvent.ON_CREATE)
        //监听前后台
        AppLifecycleMonitor.addCallback(foregroundListener)
    }

    fun destroy() {
        dispatcher.onDisappear(PageDisappearType.GO_BACK)
        setEvent(LifecycleEvent.ON_DESTROY)
        AppLifecycleMonitor.removeCallback(foregroundListener)
    }

    fun resume() {
        // True after a stop, or after a pause with no stop yet. The first resume follows start, so
        // it reports nothing.
        if (previousEvent == LifecycleEvent.ON_STOP || currentEvent==LifecycleEvent.ON_PAUSE) {
            if (backgrounded) {
                dispatcher.onAppear(PageAppearType.BECOME_ACTIVE)
            } else {
                dispatcher.onAppear(PageAppearType.PAGE_BACK)
            }
        }

        setEvent(LifecycleEvent.ON_RESUME)
        // Cleared here so a later return without backgrounding reports PAGE_BACK.
        backgrounded = false
    }

    fun start() {
        if (currentEvent == LifecycleEvent.ON_CREATE) {
            dispatcher.onAppear(PageAppearType.APPEAR)
        }

        setEvent(LifecycleEvent.ON_START)
    }

    fun pause() {
        setEvent(LifecycleEvent.ON_PAUSE)
    }

    fun stop() {
        // The check and the ON_STOP update run on a later main-thread turn, so the app's
        // foreground state is read after this call returns.
        Handler(Looper.getMainLooper()).post {
            if (currentEvent == LifecycleEvent.ON_PAUSE) {
                if (!AppLifecycleMonitor.isAppForeground()) {
                    backgrounded = true
                    dispatcher.onDisappear(PageDisappearType.RESIGN_ACTIVE)
                } else {
                    dispatcher.onDisappear(PageDisappearType.GO_AHEAD)
                }
            }

            setEvent(LifecycleEvent.ON_STOP)
        }
    }
}
