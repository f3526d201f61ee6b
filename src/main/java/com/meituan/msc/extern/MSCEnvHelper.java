package com.meituan.msc.extern;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;
import android.webkit.DownloadListener;

import com.meituan.android.common.weaver.interfaces.feedbackblock.IPageLoadFailedListener;
import com.meituan.android.mercury.msc.adaptor.callback.OfflineResourceListener;
import com.meituan.msc.modules.container.ActivityStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The container's link to its host app: the host's environment info, context, user center and
 * city controller, and the hooks the host registers to finish initialisation.
 */
public final class MSCEnvHelper {

    private static final String DEFAULT_PREFERENCES = "msc_default";

    /** Hooks that complete initialisation; they run once, on the first ensureFullInited. */
    public static final InitHooks initHooks = new InitHooks();

    private static volatile IEnvInfo envInfo;
    private static volatile Context context;
    private static volatile MSCUserCenter userCenter;
    private static volatile CityController cityController;
    private static volatile Object locationLoaderProvider;
    private static volatile Object fusionPageManager;
    private static volatile DownloadListener webViewDownloadListener;
    private static volatile Pair<String, String> customUA;

    /** Reads the context this helper holds. */
    public static final ContextGetter CONTEXT_GETTER = new DefaultContextGetter();

    private MSCEnvHelper() {
    }

    public static final class DefaultContextGetter implements ContextGetter {
        @Override
        public Context getContext() {
            return MSCEnvHelper.getContext();
        }
    }

    public static synchronized void init(IEnvInfo info) {
        if (envInfo != null) {
            return;
        }
        envInfo = info;
        if (context == null && info != null) {
            context = info.getApplicationContext();
        }
        if (context instanceof Application) {
            ActivityStack.register((Application) context);
        }
    }

    public static boolean isInited() {
        return envInfo != null;
    }

    public static void ensureFullInited() {
        initHooks.runAll();
    }

    public static IEnvInfo getEnvInfo() {
        return envInfo;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /** Listeners the host registers to hear of mini-program pages that failed to load. */
    private static final List<IPageLoadFailedListener> PAGE_LOAD_FAILED_LISTENERS = new CopyOnWriteArrayList<>();

    public static void registerPageLoadFailedListener(IPageLoadFailedListener listener) {
        if (listener != null && !PAGE_LOAD_FAILED_LISTENERS.contains(listener)) {
            PAGE_LOAD_FAILED_LISTENERS.add(listener);
        }
    }

    /** Tells every registered listener that a page of the container failed to load. */
    public static void notifyPageLoadFailed(Activity activity, String pageName, String pageState, Map extra) {
        for (IPageLoadFailedListener listener : PAGE_LOAD_FAILED_LISTENERS) {
            listener.onPageLoadFailed(activity, "msc", pageName, false, pageState, extra);
        }
    }

    public static MSCUserCenter getMSCUserCenter() {
        return userCenter;
    }

    public static void setMSCUserCenter(MSCUserCenter center) {
        userCenter = center;
    }

    public static CityController getCityController() {
        return cityController;
    }

    public static void setCityController(CityController controller) {
        cityController = controller;
    }

    public static Object getILocationLoaderProvider() {
        return locationLoaderProvider;
    }

    public static Object getFusionPageManager() {
        return fusionPageManager;
    }

    public static DownloadListener getWebViewDownloadListener() {
        return webViewDownloadListener;
    }

    public static Pair<String, String> getCustomUA() {
        return customUA;
    }

    public static boolean needHideFirstPageNavigationBarBackImage() {
        return false;
    }

    public static boolean isMMPOffline() {
        return false;
    }

    public static SharedPreferences getDefaultSharedPreferences() {
        return getSharedPreferences(DEFAULT_PREFERENCES);
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return getSharedPreferences(context, name);
    }

    public static SharedPreferences getSharedPreferences(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The horn query of the render configs: the host app's name, version and environment. */
    public static Map<String, Object> getMSCRenderHornQuery(Context ctx) {
        Map<String, Object> query = new HashMap<>();
        IEnvInfo info = envInfo;
        if (info != null) {
            query.put("appName", info.getAppName());
            query.put("appVersion", info.getAppVersionName());
            query.put("isProdEnv", info.isProdEnv());
        }
        if (ctx != null) {
            query.put("packageName", ctx.getPackageName());
        }
        return query;
    }

    /** The container's listener for offline-resource checks of a mini-program version. */
    public interface OfflineResourceHandler extends OfflineResourceListener {
        void onResourceChecked(String appId, String publishId, boolean available);
    }

    /** Runnables registered with register(); each runs once, on the first runAll or at once after it. */
    public static final class InitHooks {

        private final List<Runnable> pending = new ArrayList<>();
        private boolean done;

        public void register(Runnable hook) {
            synchronized (this) {
                if (!done) {
                    pending.add(hook);
                    return;
                }
            }
            hook.run();
        }

        void runAll() {
            List<Runnable> toRun;
            synchronized (this) {
                if (done) {
                    return;
                }
                done = true;
                toRun = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable hook : toRun) {
                hook.run();
            }
        }
    }
}
