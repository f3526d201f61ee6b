package com.meituan.android.common.unionid.oneid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.cache.DpidCallback;
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;
import com.meituan.android.common.unionid.oneid.util.AppUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's one id: made once on this device and kept (the id server that would issue it can't
 * be had here, so the id is the MD5 of the device facts and this installation's local id), then
 * answered from the store. Change listeners are told when it is first made.
 */
public final class OneIdHandler {
    private static final String PREFS = "oneid_store";
    private static final String KEY = "one_id";
    private static volatile OneIdHandler instance;

    private final Context context;
    private final List<DpidCallback> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean lifecycleRegistered;

    private OneIdHandler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static OneIdHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (OneIdHandler.class) {
                if (instance == null) {
                    instance = new OneIdHandler(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Makes the id if this device has none yet. */
    public void init() {
        getOneIdByDpid("", AppUtil.getAndroidId(context), AppUtil.getSerial(context), AppUtil.getWifiMac(context));
    }

    /** The kept id, "" before init made one. */
    public String getOneIdThroughLocal() {
        return prefs().getString(KEY, "");
    }

    public String getLocalOneId() {
        return getOneIdThroughLocal();
    }

    public void getOneId(IOneIdCallback callback) {
        init();
        if (callback != null) {
            callback.call(getOneIdThroughLocal());
        }
    }

    /** The kept id; when there is none, one is made from the given device facts and kept. */
    public String getOneIdByDpid(String uuid, String androidId, String serial, String wifiMac) {
        String made;
        synchronized (this) {
            String kept = getOneIdThroughLocal();
            if (!TextUtils.isEmpty(kept)) {
                return kept;
            }
            made = md5(uuid + "|" + androidId + "|" + serial + "|" + wifiMac + "|" + AppUtil.getLocalId(context));
            prefs().edit().putString(KEY, made).apply();
        }
        for (DpidCallback listener : listeners) {
            listener.call(made);
        }
        return made;
    }

    public void registerChangeListener(DpidCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    /** Makes the id when the first activity of the app is created (at once if onCreated). */
    public void registerActivityLifecycleCallback(Context context, boolean onCreated) {
        if (onCreated) {
            init();
            return;
        }
        Context app = context == null ? null : context.getApplicationContext();
        if (!(app instanceof Application) || lifecycleRegistered) {
            return;
        }
        lifecycleRegistered = true;
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ((Application) app).unregisterActivityLifecycleCallbacks(this);
                init();
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
