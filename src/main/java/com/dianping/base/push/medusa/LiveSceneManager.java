/*
 * Checks, per device vendor, whether the app's live-notification scenes are enabled, using a JSON
 * config that lists scene names under the keys "vivo", "honor" and "oppo". The config arrives
 * through Horn: registerListener wires up LiveSceneCallback, which writes sceneConfig on this
 * singleton and persists the text in the "medusa" preferences. checkScenes reloads the config from
 * those preferences when none is cached, picks at most one SceneChecker from the ROM, and returns
 * a SceneResult holding a code, a scene-to-boolean map and, on Honor, scene-to-uuid bindings. Each
 * vendor probe reports a sampled metric for its outcome.
 */
package com.dianping.base.push.medusa;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.dianping.base.push.pushservice.PushPreferences;
import com.dianping.base.push.pushservice.util.ROMUtils;
import com.dianping.monitor.impl.MetricMonitor;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.Privacy;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LiveSceneManager {
    public static volatile LiveSceneManager instance = null;
    /**
     * Parsed config cache; null means it has not been loaded yet or was cleared by an empty push.
     */
    public JSONObject sceneConfig = null;
    public PushPreferences pushService;

    public static LiveSceneManager getInstance() {
        if (instance == null) {
            synchronized (LiveSceneManager.class) {
                if (instance == null) {
                    instance = new LiveSceneManager();
                }
            }
        }
        return instance;
    }

    public LiveSceneManager() {
        try {
            // If the preferences cannot be opened, pushService stays null, and checkScenes then
            // fails inside its try and returns an empty result whenever no config is cached.
            this.pushService = PushPreferences.getInstance(MedusaPushManager.getInstance().getContext(), "medusa");
        } catch (Exception e) {
        }
    }

    /**
     * Never throws: any failure, including a checker's JSONException when its vendor key is
     * missing, returns the result as it stands, so code can be set while statuses is still null.
     */
    public final SceneResult checkScenes() {
        SceneChecker checker;
        SceneResult result = new SceneResult();
        try {
            if (this.sceneConfig == null) {
                String stored = this.pushService.getString("medusa_live_scene", "");
                if (TextUtils.isEmpty(stored)) {
                    return result;
                }
                this.sceneConfig = new JSONObject(stored);
            }
            // An empty object "{}" returns before any probe, leaving code 0 and both maps null.
            if (this.sceneConfig.length() == 0) {
                return result;
            }
            // The order decides ties: vivo ROMs first, then a manufacturer equal to "honor"
            // ignoring case, then a brand containing oppo, realme or oneplus. Any other device
            // gets no checker and an empty result.
            if (ROMUtils.isVivo()) {
                checker = new VivoSceneChecker();
            } else if ("honor".equalsIgnoreCase(Build.MANUFACTURER)) {
                checker = new HonorSceneChecker();
            } else {
                String brand = Build.BRAND;
                if (brand.toLowerCase().contains("oppo") || brand.toLowerCase().contains("realme") || brand.toLowerCase().contains("oneplus")) {
                    checker = new OppoSceneChecker();
                } else {
                    checker = null;
                }
            }
            if (checker != null) {
                checker.check(result, this.sceneConfig);
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    public final void registerListener() {
        // Listens under the same key that LiveSceneCallback and checkScenes use for storage, so
        // pushed changes reach later checks.
        Horn.register("medusa_live_scene", new LiveSceneCallback(this));
    }

    // Sampled at 1/1000 to keep the metric volume low.
    public static void reportScene(LiveSceneManager manager, String metric, String scene) {
        // A null manager throws here, outside the try; every failure while tagging or sending the
        // metric is swallowed.
        Objects.requireNonNull(manager);
        try {
            if (new Random().nextInt(1000) < 1) {
                MetricMonitor monitor = MedusaPushManager.getInstance().getMonitor();
                monitor.addTag("app", MedusaPushManager.getInstance().getContext().getPackageName());
                monitor.addTag("scene", scene);
                monitor.addTag("romType", Build.BRAND);
                monitor.addTag("romProvider", Build.MANUFACTURER);
                monitor.addTag("versions", "2.0");
                monitor.addValues(metric, Collections.singletonList(Float.valueOf(1.0f)));
                monitor.send();
            }
        } catch (Throwable t) {
            t.toString();
        }
    }

    /**
     * statuses maps scene name to an enabled flag; code is 9, 12 or 8 depending on which checker
     * ran; bindings maps scene name to uuid and is filled only by the Honor checker.
     */
    public static final class SceneResult {
        public JSONObject statuses;
        public int code;
        public JSONObject bindings;
    }

    /**
     * Implementations set code, fill the result maps from the scene names under their vendor key,
     * and throw when that key is not a JSON array.
     */
    public interface SceneChecker {
        void check(SceneResult sceneResult, JSONObject config) throws Exception;
    }

    public static final class VivoSceneChecker implements SceneChecker {
        public VivoSceneChecker() {
        }

        @Override // com.dianping.base.push.medusa.LiveSceneManager.SceneChecker
        public final void check(SceneResult sceneResult, JSONObject config) throws Exception {
            boolean enabled;
            // code is set before the array check, so a missing "vivo" key still leaves code 9 in
            // the result that checkScenes returns.
            sceneResult.code = 9;
            JSONObject statuses = new JSONObject();
            JSONArray scenes = config.optJSONArray("vivo");
            if (scenes != null) {
                for (int i = 0; i < scenes.length(); i++) {
                    String scene = scenes.optString(i);
                    try {
                        Method declaredMethod = Class.forName("android.app.NotificationManager").getDeclaredMethod("getSceneStatus", String.class, String.class);
                        declaredMethod.setAccessible(true);
                        // A null return would fail when unboxed, which lands in the catch and
                        // counts as false.
                        enabled = ((Boolean) declaredMethod.invoke(MedusaPushManager.getInstance().getContext().getSystemService("notification"), MedusaPushManager.getInstance().getContext().getPackageName(), scene)).booleanValue();
                        if (!enabled) {
                            LiveSceneManager.reportScene(LiveSceneManager.getInstance(), "liveNotification_vivo_false", scene);
                        } else {
                            LiveSceneManager.reportScene(LiveSceneManager.getInstance(), "liveNotification_vivo_success", scene);
                        }
                    } catch (Throwable t) {
                        LiveSceneManager.reportScene(LiveSceneManager.getInstance(), "liveNotification_vivo_exception", scene);
                        enabled = false;
                    }
                    statuses.put(scene, enabled);
                }
                sceneResult.statuses = statuses;
                return;
            }
            // A JSONException with a fixed message is thrown when "vivo" is absent or not an
            // array, and checkScenes catches it.
            throw new JSONException("\u6570\u636e\u683c\u5f0f\u914d\u7f6e\u4e0d\u5bf9");
        }
    }

    public static final class HonorSceneChecker implements SceneChecker {
        public HonorSceneChecker() {
        }

        @Override // com.dianping.base.push.medusa.LiveSceneManager.SceneChecker
        public final void check(SceneResult sceneResult, JSONObject config) throws Exception {
            Pair pair;
            sceneResult.code = 12;
            JSONObject statuses = new JSONObject();
            JSONObject uuids = new JSONObject();
            JSONArray scenes = config.optJSONArray("honor");
            if (scenes != null) {
                for (int i = 0; i < scenes.length(); i++) {
                    String scene = scenes.optString(i);
                    try {
                        ContentResolverProxy resolver = Privacy.createContentResolver(MedusaPushManager.getInstance().getContext(), "com.dianping.android.sdk:medusa");
                        Uri uri = Uri.parse("content://com.hihonor.brain.kitservice.provider.KitProvider");
                        Bundle params = new Bundle();
                        ArrayList<String> queryParams = new ArrayList<>(1);
                        queryParams.add("uuid");
                        params.putStringArrayList("queryParamList", queryParams);
                        Bundle reply = resolver.call(uri, scene, params);
                        if (reply == null || reply.isEmpty()) {
                            LiveSceneManager.reportScene(LiveSceneManager.getInstance(), "liveNotification_bind_all_null", scene);
                            pair = new Pair(Boolean.FALSE, "");
                        } else if (!reply.getBoolean("result")) {
                            LiveSceneManager.reportScene(LiveSceneManager.getInstance(), "liveNotification_bind_switch", scene);
                            pair = new Pair(Boolean.FALSE, "");
                        } else {
                            String string = reply.getString("uuid");
                            if (TextUtils.isEmpty(string)) {
                                LiveSceneManager.reportScene(LiveSceneManager.getInstance(), "liveNotification_bind_uuid_null", scene);
                                pair = new Pair(Boolean.FALSE, "");
                            } else {
                                LiveSceneManager.reportScene(LiveSceneManager.getInstance(), "liveNotification_bind_success", scene);
                                pair = new Pair(Boolean.TRUE, string);
                            }
                        }
                    } catch (Throwable t) {
                        LiveSceneManager.reportScene(LiveSceneManager.getInstance(), "liveNotification_bind_execption", scene);
                        t.toString();
                        pair = new Pair(Boolean.FALSE, "");
                    }
                    // Both maps get an entry for every scene, so statuses and bindings always
                    // share the same keys.
                    statuses.put(scene, pair.first);
                    uuids.put(scene, pair.second);
                }
                sceneResult.statuses = statuses;
                sceneResult.bindings = uuids;
                return;
            }
            throw new JSONException("\u6570\u636e\u683c\u5f0f\u914d\u7f6e\u4e0d\u5bf9");
        }
    }

    public static final class OppoSceneChecker implements SceneChecker {
        public OppoSceneChecker() {
        }

        @Override // com.dianping.base.push.medusa.LiveSceneManager.SceneChecker
        public final void check(SceneResult sceneResult, JSONObject config) throws Exception {
            sceneResult.code = 8;
            JSONObject statuses = new JSONObject();
            JSONArray scenes = config.optJSONArray("oppo");
            if (scenes != null) {
                for (int i = 0; i < scenes.length(); i++) {
                    String scene = scenes.optString(i);
                    Cursor cursor = null;
                    boolean enabled = false;
                    // The provider answered, but the code or the scene switch was not 1.
                    boolean rejected = false;
                    boolean failed = false;
                    try {
                        Uri parse = Uri.parse("content://intelligent_data_expositor/switch");
                        ContentResolverProxy createContentResolver = Privacy.createContentResolver(MedusaPushManager.getInstance().getContext(), "com.dianping.android.sdk:medusa");
                        // Without a resolver the scene is stored as false with no metric, and
                        // since cursor is still null there is nothing to close before continuing.
                        if (createContentResolver == null) {
                            statuses.put(scene, false);
                            continue;
                        }
                        cursor = createContentResolver.query(parse, null, null, new String[]{scene}, null);
                        // A null cursor is reported but marked neither rejected nor failed, so
                        // like an empty cursor it later reports the success metric while enabled
                        // stays false.
                        if (cursor == null) {
                            LiveSceneManager.reportScene(LiveSceneManager.getInstance(), "liveNotification_oppo_cursor", scene);
                        } else if (cursor.moveToFirst()) {
                            // getColumnIndexOrThrow throws when a column is missing, which the
                            // catch records as a failure.
                            if (cursor.getInt(cursor.getColumnIndexOrThrow("code")) != 1) {
                                LiveSceneManager.reportScene(LiveSceneManager.getInstance(), "liveNotification_oppo_code", scene);
                                cursor.getString(cursor.getColumnIndexOrThrow("message"));
                                rejected = true;
                            } else if (cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1) {
                                enabled = true;
                            } else {
                                LiveSceneManager.reportScene(LiveSceneManager.getInstance(), "liveNotification_oppo_service", scene);
                                rejected = true;
                            }
                        }
                    } catch (Throwable t) {
                        enabled = false;
                        failed = true;
                    }
                    // rejected is set only after moveToFirst succeeded on a non-null cursor, so
                    // this close always has a cursor to act on.
                    if (rejected) {
                        cursor.close();
                        statuses.put(scene, false);
                        continue;
                    }
                    // Reaching this point without a failure reports success even when the cursor
                    // was null or empty and enabled is false.
                    if (!failed) {
                        try {
                            if (cursor != null) {
                                cursor.close();
                            }
                            LiveSceneManager.reportScene(LiveSceneManager.getInstance(), "liveNotification_oppo_success", scene);
                        } catch (Throwable t) {
                            failed = true;
                        }
                    }
                    if (failed) {
                        try {
                            LiveSceneManager.reportScene(LiveSceneManager.getInstance(), "liveNotification_oppo_exception", scene);
                        } catch (Throwable t) {
                            if (cursor != null) {
                                cursor.close();
                            }
                            throw t;
                        }
                    }
                    // On the failure path the cursor has not been closed yet, so this close
                    // releases it.
                    if (cursor != null) {
                        cursor.close();
                    }
                    // enabled stays false for null, empty or failed queries, so every scene gets
                    // an entry.
                    statuses.put(scene, enabled);
                }
                sceneResult.statuses = statuses;
                return;
            }
            throw new JSONException("\u6570\u636e\u683c\u5f0f\u914d\u7f6e\u4e0d\u5bf9");
        }
    }
}
