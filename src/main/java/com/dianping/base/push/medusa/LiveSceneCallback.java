/*
 * Applies Horn pushes for the live-scene key to a LiveSceneManager. It parses the JSON into the
 * manager's in-memory config. When the text differs from the stored copy, it persists the text and
 * tells MedusaPushManager that the scenes changed.
 */
package com.dianping.base.push.medusa;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

import java.util.Objects;

import org.json.JSONObject;

public final class LiveSceneCallback implements HornCallback {
    public final LiveSceneManager manager;

    public LiveSceneCallback(LiveSceneManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onChanged(boolean enable, String result) {
        Objects.requireNonNull(this.manager);
        try {
            // A null or empty result clears the cached config, so the next checkScenes reloads it
            // from preferences.
            this.manager.sceneConfig = !TextUtils.isEmpty(result) ? new JSONObject(result) : null;
            String stored = this.manager.pushService.getString("medusa_live_scene", "");
            // Comparing with the stored text keeps a repeated identical push from triggering
            // onLiveSceneChanged again.
            if (result != null && !stored.equals(result)) {
                this.manager.pushService.putString("medusa_live_scene", result);
                MedusaPushManager.getInstance().onLiveSceneChanged();
            }
        } catch (Exception e) {
            e.toString();
        }
    }
}
