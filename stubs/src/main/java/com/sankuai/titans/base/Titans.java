// Plain stand-in for the facade of the titans web container, an engine not rebuilt here: it keeps what init hands it, logs reported errors and runs background work on a real executor.
package com.sankuai.titans.base;

import android.app.Application;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Titans {
    /** Version of this stand-in; read by callers to see that the container is present. */
    public static int version = 1;

    private static final ServiceManager SERVICE_MANAGER = new ServiceManager();

    private static volatile Application application;
    private static volatile TitansAdapter adapter;

    private Titans() {
    }

    public static void init(Application app, TitansAdapter appAdapter) {
        application = app;
        adapter = appAdapter;
    }

    /** The app's adapter handed to init; null before init. */
    public static TitansAdapter getAdapter() {
        return adapter;
    }

    public static ServiceManager serviceManager() {
        return SERVICE_MANAGER;
    }

    /** The container's services that its own classes use. */
    public static final class ServiceManager {
        private final StatisticsService statisticsService = new StatisticsService();
        private final ThreadPoolService threadPoolService = new ThreadPoolService();

        private ServiceManager() {
        }

        public StatisticsService getStatisticsService() {
            return statisticsService;
        }

        public ThreadPoolService getThreadPoolService() {
            return threadPoolService;
        }
    }

    /** Reported errors go to the log under the "Titans" tag. */
    public static final class StatisticsService {
        private StatisticsService() {
        }

        public void reportClassError(String className, String method, Throwable error) {
            Log.e("Titans", className + "#" + method, error);
        }
    }

    /** Runs each task on a shared cached pool; the worker carries the task's name while it runs. */
    public static final class ThreadPoolService {
        private final ExecutorService executor = Executors.newCachedThreadPool();

        private ThreadPoolService() {
        }

        public void executeOnThreadPool(final String name, final Runnable task) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Thread thread = Thread.currentThread();
                    String oldName = thread.getName();
                    thread.setName(name);
                    try {
                        task.run();
                    } finally {
                        thread.setName(oldName);
                    }
                }
            });
        }
    }
}
