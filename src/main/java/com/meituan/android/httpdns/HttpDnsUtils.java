/*
 * Static helpers for the DNS code: suffix matching for host lists, one lazily created shared
 * executor, and console logging. setProvider must be called before the first executeTask to have
 * any effect, because the executor is fixed once it is created.
 */
package com.meituan.android.httpdns;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class HttpDnsUtils {

    /**
     * Returns true when value ends with any suffix, for example "a.b.c" with ["b.c"]; a null
     * value, a null list or an empty list gives false.
     */
    public static boolean endsWithAny(String value, Collection<String> suffixes) {
        boolean endsWith = false;
        if (value == null || suffixes == null || suffixes.size() <= 0) {
            return false;
        }
        for (String suffix : suffixes) {
            if (value.endsWith(suffix)) {
                endsWith = true;
                break;
            }
        }
        return endsWith;
    }

    public static volatile ExecutorProvider provider;
    public static volatile Executor executor;

    public static void setProvider(ExecutorProvider executorProvider) {
        // Only the first non-null provider is kept; later calls are ignored once one is set.
        if (provider == null) {
            provider = executorProvider;
        }
    }

    public static void executeTask(Runnable task) {
        // On first use the executor is created under the class lock: the provider's executor if
        // that is non-null, otherwise a cached thread pool. Later calls read the volatile field
        // without locking.
        Executor current = executor;
        if (current == null) {
            synchronized (HttpDnsUtils.class) {
                if (executor == null) {
                    if (provider != null) {
                        executor = provider.getExecutor();
                        System.out.println("httpdns 使用自定义线程池");
                    }
                    if (executor == null) {
                        executor = Executors.newCachedThreadPool();
                        System.out.println("httpdns 使用默认线程池");
                    }
                }
                current = executor;
            }
        }
        current.execute(task);
    }

    /**
     * A host is in a whitelist when it ends with one of its entries, as DnsConfig's lists match.
     */
    public static boolean isInWhitelist(String host, List<String> whitelist) {
        return endsWithAny(host, whitelist);
    }

    public static void log(String message) {
        System.out.println("httpdns " + message);
    }

    public static void logError(Throwable error) {
        System.out.println("httpdns " + error);
    }

    public static boolean isNullOrEmpty(final Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Touches DnsConfig.getInstance() only when at least one argument is passed.
     */
    public static void ensureInitialized(Object... args) {
        // HornConfigCallback calls this with no arguments, in which case it does nothing.
        if (args.length != 0) {
            Objects.requireNonNull(DnsConfig.getInstance());
        }
    }

    public interface ExecutorProvider {
        Executor getExecutor();
    }
}
