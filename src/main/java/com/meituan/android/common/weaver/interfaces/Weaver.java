package com.meituan.android.common.weaver.interfaces;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.DiagnoseLoggerImpl;
import com.meituan.android.common.weaver.interfaces.diagnose.DiagnoseProvider;
import com.meituan.android.common.weaver.interfaces.ffp.FFPMonitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

public final class Weaver {

    private static final Weaver INSTANCE = new Weaver();

    /**
     * Listeners registered by type (FFPEventListener, FFPRenderEndListener...), each set kept as a
     * map used as a set; the dispatcher of a type reads the same set.
     */
    private final ConcurrentHashMap<Class<?>, ConcurrentHashMap<?, Boolean>> listeners = new ConcurrentHashMap<>();

    @NonNull
    public static Weaver getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public <T> ConcurrentHashMap<T, Boolean> listenersOf(@NonNull Class<T> type) {
        ConcurrentHashMap<?, Boolean> set = listeners.get(type);
        if (set == null) {
            ConcurrentHashMap<T, Boolean> created = new ConcurrentHashMap<>();
            set = listeners.putIfAbsent(type, created);
            if (set == null) {
                set = created;
            }
        }
        return (ConcurrentHashMap<T, Boolean>) set;
    }

    public <T> void registerListener(@NonNull T listener, @NonNull Class<T> type) {
        listenersOf(type).put(listener, true);
    }

    public <T> void unregisterListener(@NonNull T listener, @NonNull Class<T> type) {
        listenersOf(type).remove(listener);
    }
    
    /**
     * volatile so that a monitor set on one thread is seen by readers on other threads.
     */
    public static volatile FFPMonitor ffpMonitor;
    
    @NonNull
    public static FFPMonitor getFfpMonitor() {
        if (Weaver.ffpMonitor == null) {
            // Until ffpMonitor is set, each call builds a new proxy whose methods all return null,
            // so void calls such as reportTextNode are silently dropped.
            return (FFPMonitor) Proxy.newProxyInstance(FFPMonitor.class.getClassLoader(), new Class<?>[]{FFPMonitor.class},
                    new InvocationHandler() {
                        @Override
                        public final Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
                            return null;
                        }
                    });
        } else {
            return Weaver.ffpMonitor;
        }
    }
    
    public static volatile EventReporter eventReporter;
    
    /**
     * Get EventReporter to report event. Never returns null: a no-op reporter is returned if Weaver has not been initialized.
     * If you need report ffp data, please call {@link Weaver#getFfpMonitor()}
     *
     * @return The EventReporter instance
     */
    @NonNull
    public static EventReporter getEventReporter() {
        if (Weaver.eventReporter == null) {
            // A new no-op instance is returned per call, so caching it keeps discarding events
            // even after eventReporter is set.
            return new NoOpEventReporter();
        } else {
            return Weaver.eventReporter;
        }
    }
    
    
    public static volatile DiagnoseProvider diagnoseProvider;
    
    
    // 诊断器未注入时使用的默认logger
    public final static com.meituan.android.common.weaver.interfaces.diagnose.DiagnoseLogger defaultLogger = new DiagnoseLoggerImpl();

    public static com.meituan.android.common.weaver.interfaces.diagnose.DiagnoseLogger getDiagnoseLogger() {
        if (Weaver.diagnoseProvider == null) {
            // Used whenever diagnoseProvider has not been assigned.
            return defaultLogger;
        } else {
            return Weaver.diagnoseProvider.getDiagnoseLogger();
        }
    }
    
   
    /**
     * Views the feedback-block (blank screen) check leaves aside, with what they show; kept weakly,
     * so a view that goes away leaves the map too.
     */
    public final java.util.Map<android.view.View, com.meituan.android.common.weaver.interfaces.feedbackblock.FBFilterViewType> filterViews =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    public void addFilterView(android.view.View view,
                              com.meituan.android.common.weaver.interfaces.feedbackblock.FBFilterViewType type) {
        if (view != null) {
            filterViews.put(view, type);
        }
    }
}
