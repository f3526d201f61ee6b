package dianping.com.nvlinker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dianping.monitor.MonitorService;
import com.dianping.monitor.impl.DefaultMonitorService;

import dianping.com.nvlinker.stub.HeaderListener;
import dianping.com.nvlinker.stub.HornService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds what the host registers for the network libraries: the app context, app id, version and
 * the union id source. It also tells registered callbacks when the app goes to or leaves the
 * background (no started activity left / the first one started).
 */
public final class AppContextProvider {
    private static volatile Context context;
    private static volatile int appId;
    private static volatile NvLinkerCallback callback;
    private static volatile boolean initialized;
    static volatile HornService hornService;
    static volatile HeaderListener headerListener;
    private static final List<BackgroundCallback> backgroundCallbacks = new CopyOnWriteArrayList<>();
    private static int startedActivities;
    private static volatile boolean background = true;

    private AppContextProvider() {
    }

    /** Supplies the device's union id. */
    public interface NvLinkerCallback {
        @NonNull
        String getUnionId();
    }

    public interface BackgroundCallback {
        void onBackgroundChanged(boolean background);
    }

    public static synchronized void init(Context ctx, int id, String version, NvLinkerCallback linkerCallback) {
        if (initialized) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        appId = id;
        callback = linkerCallback;
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Lifecycle());
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isAvailable() {
        return initialized && context != null;
    }

    public static boolean useAppContext() {
        return initialized;
    }

    public static Context getContext() {
        return context;
    }

    public static int getAppId() {
        return appId;
    }

    /** The registering app is the main app. */
    public static int getMainAppId() {
        return appId;
    }

    public static String getUnionId() {
        NvLinkerCallback cb = callback;
        String unionId = cb != null ? cb.getUnionId() : null;
        return unionId != null ? unionId : "";
    }

    public static String getAppContextUnionId() {
        return getUnionId();
    }

    /** Nothing in this app registers a report key or task id: both stay null. */
    public static String getReportKey() {
        return null;
    }

    public static String getTaskId() {
        return null;
    }

    private static volatile MonitorService monitorService;

    /** The monitor the network libraries report to, for the registered app id and union id. */
    public static MonitorService getMonitorService() {
        if (monitorService == null) {
            synchronized (AppContextProvider.class) {
                if (monitorService == null) {
                    monitorService = new DefaultMonitorService(context, appId) {
                        @Override
                        public String getUnionid() {
                            return getUnionId();
                        }
                    };
                }
            }
        }
        return monitorService;
    }

    private static volatile dianping.com.nvlinker.stub.NetworkStub stub;

    /** The network the linker's URL handler sends through: the network library's default service on the registered context. */
    public static dianping.com.nvlinker.stub.NetworkStub getStub() {
        if (stub == null) {
            synchronized (AppContextProvider.class) {
                if (stub == null) {
                    stub = (url, method, headers, body, timeoutMillis) -> {
                        com.dianping.nvnetwork.Request.Builder builder = new com.dianping.nvnetwork.Request.Builder()
                                .url(url).method(method).headers(headers).timeout(timeoutMillis);
                        if (body != null) {
                            builder.input(new java.io.ByteArrayInputStream(body));
                        }
                        return new com.dianping.nvnetwork.NVDefaultNetworkService.Builder(context).build().execSync(builder.build());
                    };
                }
            }
        }
        return stub;
    }

    public static HornService getHornService() {
        return hornService;
    }

    public static HeaderListener getHeaderListener() {
        return headerListener;
    }

    /** The linker state reports carry (LinkerStatus.current()). */
    public static int provide() {
        return LinkerStatus.current();
    }

    /** The tag of this client in reports: app id, then foreground (fg) or background (bg). */
    public static String getClientTag() {
        return getAppId() + (getAppState() == 1 ? "-fg" : "-bg");
    }

    /** 1 in the foreground, 0 in the background. */
    public static int getAppState() {
        return background ? 0 : 1;
    }

    public static void registerBackgroundCallback(BackgroundCallback backgroundCallback) {
        if (backgroundCallback != null) {
            backgroundCallbacks.add(backgroundCallback);
        }
    }

    static void setBackground(boolean inBackground) {
        if (background == inBackground) {
            return;
        }
        background = inBackground;
        for (BackgroundCallback cb : backgroundCallbacks) {
            cb.onBackgroundChanged(inBackground);
        }
    }

    private static final class Lifecycle implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            if (startedActivities++ == 0) {
                setBackground(false);
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            if (startedActivities > 0 && --startedActivities == 0) {
                setBackground(true);
            }
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
