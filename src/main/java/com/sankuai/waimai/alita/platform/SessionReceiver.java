/*
 * Receives a broadcast that carries a new session id in the new_session extra and forwards it to
 * the engine's session manager.
 */
package com.sankuai.waimai.alita.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sankuai.waimai.alita.core.utils.AlitaLogger;

/**
 * 功能 : 接收new_session广播的接收器
 */
public final class SessionReceiver extends BroadcastReceiver {

    public final AlitaEngine engine;

    public SessionReceiver(AlitaEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            AlitaLogger.log("session_receiver | intent = null");
            return;
        }

        final String session = intent.getStringExtra("new_session");
        // A missing or empty extra stops here with the same log text as a null intent, so the two
        // cases look alike in the logs.
        if (TextUtils.isEmpty(session)) {
            AlitaLogger.log("session_receiver | intent = null");
            return;
        }

        AlitaLogger.logPair("session_receiver | new_session | ", session);

        // Only a non-empty session string reaches onNewSession.
        this.engine.sessionManager.onNewSession(session);

        return;
    }
}
