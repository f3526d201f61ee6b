package com.dianping.base.push.medusa;

import android.content.Context;

import com.dianping.base.push.pushservice.PushPreferences;
import com.dianping.monitor.impl.MetricMonitor;

import org.json.JSONObject;

/**
 * The long-link push (Medusa): started once with the app's config (init), it keeps the
 * registration the push server is given (city, uuid, user, the ROM's live scenes) and makes it
 * again when the config or the live-scene settings change (register). Nothing registers while
 * privacy mode is on. The push server's long link can't be had here, so the registration is kept
 * on the device.
 */
public final class MedusaPushManager {
    static final String KEY_REGISTRATION = "medusa_registration";
    private static final int MONITOR_APP_ID = 10;

    private static final MedusaPushManager INSTANCE = new MedusaPushManager();

    public volatile Context context;
    private volatile MedusaConfig config;
    /** Set up by init: makes the registration anew when the push token changes. */
    public volatile PushStateHandler stateHandler;
    private final MedusaClient client = new MedusaClient();

    private MedusaPushManager() {
    }

    public static MedusaPushManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    /** A monitor for the push's metrics. */
    public MetricMonitor getMonitor() {
        return new MetricMonitor(MONITOR_APP_ID, context);
    }

    /** Starts the push once: sets up the config's listeners, follows the live scenes and registers. */
    public void init(Context ctx, MedusaConfig pushConfig) {
        if (ctx == null || pushConfig == null) {
            return;
        }
        synchronized (this) {
            if (config != null) {
                return;
            }
            context = ctx.getApplicationContext();
            config = pushConfig;
            stateHandler = new PushStateHandler();
        }
        pushConfig.setUpListeners();
        LiveSceneManager.getInstance().registerListener();
        register();
        client.start();
    }

    /** The live-scene settings changed: registers again with the ROM's scenes. */
    public void onLiveSceneChanged() {
        register();
    }

    /** Registers again with the config's current values; in privacy mode the registration is dropped. */
    public void register() {
        Context ctx = context;
        MedusaConfig current = config;
        if (ctx == null || current == null) {
            return;
        }
        PushPreferences prefs = PushPreferences.getInstance(ctx);
        if (current.isPrivacyMode()) {
            prefs.remove(KEY_REGISTRATION);
            return;
        }
        try {
            JSONObject registration = new JSONObject();
            registration.put("city", current.getCityId());
            registration.put("uuid", current.getUuid());
            registration.put("user", current.getUserId());
            LiveSceneManager.SceneResult scenes = LiveSceneManager.getInstance().checkScenes();
            if (scenes != null && scenes.statuses != null) {
                registration.put("scenes", scenes.statuses);
            }
            prefs.putString(KEY_REGISTRATION, registration.toString());
        } catch (Exception e) {
            e.toString();
        }
    }

    /** The registration last made, or null. */
    public JSONObject getRegistration() {
        Context ctx = context;
        if (ctx == null) {
            return null;
        }
        try {
            String saved = PushPreferences.getInstance(ctx).getString(KEY_REGISTRATION, null);
            return saved == null ? null : new JSONObject(saved);
        } catch (Exception e) {
            return null;
        }
    }
}
