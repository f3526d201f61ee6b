package com.meituan.android.common.weaver.interfaces;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.DiagnoseLoggerImpl;
import com.meituan.android.common.weaver.interfaces.diagnose.DiagnoseProvider;
import com.meituan.android.common.weaver.interfaces.ffp.FFPMonitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class Weaver {
    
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
    
   
}
