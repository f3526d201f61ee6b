package com.meituan.msi;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.msi.api.font.FontProvider;
import com.meituan.msi.api.font.MsiFontProvider;
import com.meituan.msi.provider.AppInfoProvider;
import com.meituan.msi.provider.MsiAppEnvironment;

/**
 * Process-wide state of the MSI layer: the application context, set once at start-up.
 */
public final class MsiEnvironment {
    public static volatile Context context;
    public static volatile Context appContext;
    public static volatile MsiAppEnvironment appEnvironment;
    /** The fonts that FontApi registers and the text components and renderers draw with. */
    public static volatile FontProvider fontProvider;
    /** What the host tells of itself for links into it (its app name); none unless the host sets it. */
    public static volatile AppInfoProvider appInfoProvider;
    /** The host's media preview page config; none unless the host sets it, then previews open by action. */
    public static volatile Object previewConfig;

    private MsiEnvironment() {
    }

    public static void setContext(Context ctx) {
        if (ctx == null) {
            return;
        }
        appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        context = appContext;
    }

    public static void setAppEnvironment(MsiAppEnvironment environment) {
        appEnvironment = environment;
    }

    public static MsiAppEnvironment getAppEnvironment() {
        return appEnvironment;
    }

    public static MsiAppEnvironment getEnvInfo() {
        return appEnvironment;
    }

    public static MsiAppEnvironment getEnvironment() {
        return appEnvironment;
    }

    public static MsiAppEnvironment getAppInfo() {
        return appEnvironment;
    }

    public static MsiAppEnvironment getHostInfo() {
        return appEnvironment;
    }

    /** One provider for the process, so fonts registered by FontApi are seen by every view. */
    public static FontProvider getFontProvider() {
        if (fontProvider == null) {
            synchronized (MsiEnvironment.class) {
                if (fontProvider == null) {
                    fontProvider = new MsiFontProvider();
                }
            }
        }
        return fontProvider;
    }

    public static AppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }

    public static Object getPreviewConfig() {
        return previewConfig;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The application context, as the config registrations ask for it. */
    public static Context d() {
        return context;
    }

    /** Whether MSI requests pass the test-environment URL switch: only in a debug host. */
    public static boolean isUrlInterceptorEnabled() {
        return isDebug();
    }

    public static Context getInstance() {
        return context;
    }

    /**
     * Called before each API chain is built; the environment needs nothing more once the context is
     * set.
     */
    public static void init() {
    }

    /** The host's debug mode when it has told it, else whether the app is debuggable. */
    public static boolean isDebug() {
        MsiAppEnvironment environment = appEnvironment;
        if (environment != null) {
            return environment.isDebugMode();
        }
        Context ctx = context;
        return ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
