package com.sankuai.meituan.interfaces;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * Behind MscReporter's proxy: hands each report to every MetricsReporter registered with the
 * service loader (looked up on the first report). With none registered, reports are dropped;
 * Object's own methods answer for the proxy itself.
 */
final class ReporterInvocationHandler implements InvocationHandler {
    private volatile List<MetricsReporter> reporters;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "MscReporter proxy";
            }
        }
        for (MetricsReporter reporter : reporters()) {
            try {
                method.invoke(reporter, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        return null;
    }

    private List<MetricsReporter> reporters() {
        List<MetricsReporter> found = reporters;
        if (found == null) {
            found = ServiceLoader.load(MetricsReporter.class, null);
            if (found == null) {
                found = Collections.emptyList();
            }
            reporters = found;
        }
        return found;
    }
}
