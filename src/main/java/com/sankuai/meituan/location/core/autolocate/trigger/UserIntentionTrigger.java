/*
 * Subscribes to user-intention updates from an AlitaApi service and passes each valid intention to
 * native code as JSON. startUserIntention registers the business id first, and only when that
 * registration completes with code 0 does it subscribe to the scene. Each change is parsed with
 * Gson into AlitaIntention, reduced to an IntentionInfo holding a name and a label array, and
 * forwarded when the name is non-empty and NativeChecker passes. stopUserIntention reverses this,
 * guarded by isStarted: it disposes the subscription, then stops the business id. The alita,
 * isStarted and disposable fields are shared by both paths.
 */
package com.sankuai.meituan.location.core.autolocate.trigger;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.location.core.logs.LocateLog;
import com.meituan.android.common.locate.util.GsonUtil;
import com.sankuai.meituan.location.core.utils.NativeChecker;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import com.sankuai.waimai.alita.api.AlitaApi;
import com.sankuai.waimai.alita.api.CompletionCallback;
import com.sankuai.waimai.alita.api.ChangeCallback;
import com.sankuai.waimai.alita.core.intention.IntentionTask;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserIntentionTrigger {
    private String biz;
    private String sceneKey;
    private boolean isStarted = false;
    /**
     * Handle of the scene subscription, set inside the startBiz completion callback; it stays null
     * until registration completes with code 0, which is why stopUserIntention checks it before
     * calling dispose.
     */
    private IntentionTask disposable = null;
    private AlitaApi alita;

    public UserIntentionTrigger(String bizId, String scene){
        this.biz = bizId;
        this.sceneKey = scene;
        alita = getAlita();
    }

    /**
     * Uses the first AlitaApi that ServiceLoaderHelper.createAll finds under the "alita_service"
     * key, and returns null when there is none, which makes startUserIntention return at once.
     */
    private AlitaApi getAlita() {
        AlitaApi alita;
        List<AlitaApi> alitas = ServiceLoaderHelper.createAll(AlitaApi.class, "alita_service");
        if (alitas == null || alitas.isEmpty()) {
            alita = null;
        } else {
            alita = alitas.get(0);
        }
        return alita;
    }

    private void startUserIntention() {
        if (alita == null || TextUtils.isEmpty(biz) || TextUtils.isEmpty(sceneKey)) {
            return;
        }
        // Set before the asynchronous registration finishes, so a stop issued in between still
        // calls stopBiz even while disposable is null.
        isStarted = true;
        alita.startBiz(biz, new CompletionCallback() {
            // biz 注册回调
            @Override
            public void onComplete(String s, int code, String message) {
                LocateLog.log(4, "startBiz-onComplete with code:" + code + ", message:" + message);
                // Only a result code of 0 leads to the scene subscription; any other code is
                // logged and nothing is subscribed.
                if (code == 0) {
                    // 注册
                    disposable = alita.subscribeIntention(biz, sceneKey, new ChangeCallback() {
                        @Override
                        public void onChange(JSONObject info) {
                            boolean success = NativeChecker.check("UserIntentionTrigger#alitaIntentionObserver");
                            if (success) {
                                // The change payload goes through its JSON text into
                                // AlitaIntention, is trimmed to a name and a label array, and is
                                // serialized again for native code.
                                IntentionInfo intention = new IntentionInfo(
                                        GsonUtil.getGson().fromJson(info.toString(), AlitaIntention.class));
                                if (intention.isValid()) {
                                    nativeOnUserIntention(GsonUtil.getGson().toJson(intention));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    private void stopUserIntention() {
        if (!isStarted) {
            return;
        }
        isStarted = false;
        if (disposable != null) {
            disposable.dispose();
        }
        if (alita != null) {
            alita.stopBiz(biz);
        }
    }

    /**
     * Starts with an empty name and an empty label array, and each early return in the constructor
     * keeps those defaults, so isValid fails unless a non-empty name was read. A tag parse failure
     * is reported but still leaves a valid intention with an empty label.
     */
    public static class IntentionInfo {
        private String intentName = "";
        private JsonArray label = new JsonArray();

        public IntentionInfo(AlitaIntention alitaIntention) {
            if (alitaIntention == null) {
                return;
            }
            String name = alitaIntention.getName();
            if (TextUtils.isEmpty(name)) {
                return;
            }
            intentName = name;
            Map<String, Object> extInfo = alitaIntention.getInfo();
            if (extInfo == null) {
                return;
            }
            try {
                // The alita_tags value is converted to its string form and parsed as a JSON object
                // holding a label array; a missing value becomes the text null, whose
                // getAsJsonObject throws and lands in the catch.
                label = new JsonParser().parse(String.valueOf(extInfo.get("alita_tags")))
                        .getAsJsonObject()
                        .getAsJsonArray("label");
            } catch (Exception e) {
                LocateLog.reportException("IntentionInfo", e);
            }
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(intentName);
        }
    }

    public static class AlitaIntention {
        @SerializedName("name")
        private String name;

        @SerializedName("info")
        private Map<String, Object> info;

        private AlitaIntention() {

        }

        public String getName() {
            return name;
        }

        /**
         * Never returns null: an absent info map becomes an empty map, and a present one is
         * wrapped read-only.
         */
        public Map<String, Object> getInfo() {
            if (info == null) {
                return Collections.emptyMap();
            }
            return Collections.unmodifiableMap(info);
        }
    }

    private native void nativeOnUserIntention(String intention);
}
