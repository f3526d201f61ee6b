package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dianping.base.push.pushservice.monitor.DailyPvMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The push SDK's global state: the application context, the vendor channels the app adds, whether
 * push is switched on, and whether the app is in the foreground.
 */
public final class PushConfig {
    public static final String TAG = "dppush";

    /** A vendor push channel (Honor 12, Huawei 4, OPPO 8...). */
    public interface PushChannel {
        /** Called once the channel is added and available on this device. */
        void init();

        boolean checkAvailable(Context context);

        /** Called when the channel can't be used on this device. */
        void disable(Context context);

        int getChannel();
    }

    /** Build options of the host app. */
    public static final class Options {
        public boolean isDebug() {
            Context context = getContext();
            return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static final Options options = new Options();

    /** Whether the push talks to its test servers. */
    public static final class EnvConfig {
        public boolean isTestEnv(Context context) {
            return context != null && PushPreferences.getInstance(context).getBoolean("push_test_env", false);
        }
    }

    /** The device's ids that the push's records carry. */
    public static final class Environment {
        /** The device's uuid from the app's push settings. */
        public String getUnionId() {
            return PushEntry.appConfig.getUuid();
        }
    }

    public static final EnvConfig envConfig = new EnvConfig();
    public static final Environment environment = new Environment();
    private static volatile DailyPvMonitor monitor;

    private static final List<PushChannel> channels = new ArrayList<>();
    private static volatile Context context;
    private static volatile boolean appForeground;

    private PushConfig() {
    }

    public static Context getContext() {
        return context;
    }

    /** Remembers the application context and sets up the channels added before it was known. */
    static void setContext(Context appContext) {
        List<PushChannel> pending;
        synchronized (channels) {
            boolean first = context == null;
            context = appContext.getApplicationContext();
            pending = first ? new ArrayList<>(channels) : new ArrayList<PushChannel>();
        }
        for (PushChannel channel : pending) {
            setUp(channel);
        }
    }

    /**
     * Adds a channel (one of the same number replaces the earlier one) and, once the context is
     * known, starts it when it is available here or disables it.
     */
    public static void addPushChannel(PushChannel channel) {
        if (channel == null) {
            return;
        }
        boolean known;
        synchronized (channels) {
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getChannel() == channel.getChannel()) {
                    channels.remove(i);
                    break;
                }
            }
            channels.add(channel);
            known = context != null;
        }
        if (known) {
            setUp(channel);
        }
    }

    static List<PushChannel> getPushChannels() {
        synchronized (channels) {
            return new ArrayList<>(channels);
        }
    }

    private static void setUp(PushChannel channel) {
        Context ctx = context;
        if (channel.checkAvailable(ctx)) {
            channel.init();
        } else {
            channel.disable(ctx);
        }
    }

    /** Push is on unless the user or the app switched it off. */
    public static boolean isPushEnabled(Context context) {
        return context != null && PushPreferences.getInstance(context).getBoolean("push_enabled", true);
    }

    public static boolean isEnabled(Context context) {
        return isPushEnabled(context);
    }

    /**
     * True once after each install or upgrade of the app: the vendor tokens of the earlier version
     * are then fetched anew.
     */
    public static boolean shouldResetToken(Context context) {
        if (context == null) {
            return false;
        }
        long version;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.lastUpdateTime;
        } catch (Exception e) {
            return false;
        }
        PushPreferences prefs = PushPreferences.getInstance(context);
        if (prefs.getLong("token_version", -1L) == version) {
            return false;
        }
        prefs.putLong("token_version", version);
        return true;
    }

    public static String getPushToken(Context context) {
        return PushRegistrar.getToken(context);
    }

    public static void setAppForeground(boolean foreground) {
        appForeground = foreground;
    }

    /** The push's monitor, once the context is known; null before. */
    public static DailyPvMonitor getMonitor() {
        Context ctx = context;
        if (ctx == null) {
            return null;
        }
        if (monitor == null) {
            synchronized (PushConfig.class) {
                if (monitor == null) {
                    monitor = new DailyPvMonitor(ctx, 10);
                }
            }
        }
        return monitor;
    }

    /** Starts the push connection for the tag: marks it started and registers the push anew. */
    public static void startConnection(Context context, String pushTag) {
        try {
            PushStorage storage = PushStorage.getInstance(context);
            storage.setBoolean("isConnectionStarted", true);
            storage.setString("pushTag", pushTag == null ? "" : pushTag);
        } catch (Exception e) {
            e.toString();
            return;
        }
        com.dianping.base.push.medusa.MedusaPushManager.getInstance().register();
    }
}
