/*
 * Holds Web page FFP start events by traceId until a negative render rate reports one through
 * WebDispatchTask, or its activity is gone and releaseEventsForActivity reports it with flags 0.
 * All of this works only when ServiceLoader yields exactly one IWebFSPStatusDispatcher. Otherwise
 * the map is an immutable empty map, the handler is null, and registerEvent,
 * releaseEventsForActivity and postEvent each return early through isDisabled.
 */
package com.meituan.android.common.weaver.impl.web;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.networklog.Logan;
import com.meituan.android.cashier.mtpay.ActionButtonDialog;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.feedbackblock.IWebFSPStatusDispatcher;
import com.meituan.android.common.weaver.interfaces.ffp.FFPLogEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存Web页面的FFP开始事件，在收到渲染结果或页面销毁时上报
 */
public final class WebLogEventDispatcher {
    public final Map<String, FFPStartEvent> pendingEvents; // 按traceId缓存的待处理事件
    @Nullable
    public final IWebFSPStatusDispatcher statusDispatcher; // 通过ServiceLoader加载，仅有一个实现时生效
    
    public ActionButtonDialog statusCallback; // 传给statusDispatcher的回调，首次注册事件时创建
    public final Handler handler;
    
    public WebLogEventDispatcher() {
        final List list = ServiceLoader.load(IWebFSPStatusDispatcher.class, "fb_web_fsp_source");
        // Zero implementations or several both leave the dispatcher null, which disables the whole
        // class.
        statusDispatcher = list.size() == 1 ? (IWebFSPStatusDispatcher) list.get(0) : null;
        if (statusDispatcher != null) {
            // Insertion order keeps released events in registration order; putting an existing
            // traceId again replaces the event but keeps its first position.
            pendingEvents = new LinkedHashMap<>(); // 有序的
            handler = new Handler(Looper.getMainLooper());
        } else {
            // The empty map rejects put, so registerEvent must test isDisabled before it writes.
            pendingEvents = Collections.emptyMap();
            handler = null;
        }
    }
    
    
    /**
     * 获取实例
     */
    public static WebLogEventDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    
    /**
     * renderRate为负数或非数字时，按traceId上报对应的事件
     */
    public static void dispatchRenderRate(final WebLogEventDispatcher dispatcher, final Map map) {
        final Object renderRate = map.get("renderRate");
        // The negated >= also catches NaN: -1 or NaN reports the event, while 0 or 0.75 does
        // nothing. A renderRate that is missing or is not a Number is skipped.
        if (renderRate instanceof Number && !(((Number) renderRate).doubleValue() >= 0)) {
            final Object traceId = map.get("traceId");
            if (traceId instanceof String) {
                final Object metrics = map.get("triggerMetrics");
                if (metrics instanceof Number) {
                    // Only a numeric triggerMetrics goes on; its int value is masked by the remote
                    // config and becomes the task's enable flags.
                    final int flag = RemoteConfig.instance.maskFlags(((Number) metrics).intValue());
                    final Object pagePath = map.get("pagePath");
                    final Object tType = map.get("tType");
                    dispatcher.postEvent((String) traceId, flag);
                }
            }
        }
    }
    
    /**
     * 注册待上报的页面事件
     *
     * @param event 事件对象
     * @return 是否注册成功
     */
    @MainThread
    public final boolean registerEvent(@NonNull final FFPStartEvent event) {
        // An empty traceId, or an activity that is missing or already destroyed, is refused with
        // false. A duplicate traceId replaces the earlier event.
        if (!isDisabled() && !TextUtils.isEmpty(event.traceId) && event.activity != null
                && !event.activity.isDestroyed()) {
            pendingEvents.put(event.traceId, event);
            // The callback is created and handed to the status dispatcher on the first successful
            // registration only; later registrations reuse it.
            if (statusDispatcher != null && statusCallback == null) {
                statusCallback = new ActionButtonDialog(this);
                statusDispatcher.setCallback(statusCallback);
            }
            return true;
        }
    
        return false;
    }
    
    /**
     * 释放并上报属于该页面或页面已销毁的事件
     *
     * @param activity 释放该页面的所有事件
     */
    @MainThread
    public final void releaseEventsForActivity(@NonNull final Activity activity) {
        if (!isDisabled() && !pendingEvents.isEmpty()) {
            final List<FFPStartEvent> list = new ArrayList<>(pendingEvents.size());
            final Iterator<FFPStartEvent> iterator = pendingEvents.values().iterator();
            while (iterator.hasNext()) {
                final FFPStartEvent event = iterator.next();
                // An event is taken when it belongs to the given activity or its activity is null
                // or destroyed, so one call also sweeps events left by other finished pages. The
                // iterator's remove allows deleting inside the loop.
                if (event == null || event.activity == null
                        || activity == event.activity
                        || event.activity.isDestroyed()) {
                    iterator.remove();
                    if (event != null) {
                        list.add(event);
                    }
                }
            }
            if (list.isEmpty()) {
                return;
            }
    
            if (RemoteConfig.instance.isLogToLogan()) {
                Logan.w("WebLogEventDispatcher onActivityDestroy activity:" + activity
                        + ", releaseEvent size:" + list.size() + ", events:" + list, 52, new String[]{"FFP"});
            }
    
            for (final FFPStartEvent item : list) {
                // Released events carry enable flags 0, unlike the render-rate path, which passes
                // the masked triggerMetrics.
                Weaver.getFfpMonitor().reportTextNode(new FFPLogEvent(item, 0));
            }
        }
    }
    
    /**
     * 没有可用的状态分发器时不处理事件
     */
    public final boolean isDisabled() {
        return statusDispatcher == null;
    }
    
    /**
     * 在主线程上报一个事件
     */
    public final void postEvent(final String traceId, final int enableType) {
        if (!isDisabled() && handler != null) {
            final WebDispatchTask task = new WebDispatchTask(this, traceId, enableType);
            // Off the main looper the task is posted; on it the task runs at once, so
            // WebDispatchTask reads the map on the main thread like the @MainThread methods.
            if (handler.getLooper() != Looper.myLooper()) {
                handler.post(task);
            } else {
                task.run();
            }
        }
    }
    
    /**
     * The instance, with its ServiceLoader lookup, is built when getInstance first reads this
     * holder.
     */
    public static final class SingletonHolder {
        public static final WebLogEventDispatcher INSTANCE = new WebLogEventDispatcher();
    }
    
}
