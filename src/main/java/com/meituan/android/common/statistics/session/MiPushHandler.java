/*
 * Tracks, for the whole process through one lazily held instance, whether a push service intent
 * has been seen. isMiPush raises a sticky flag when an Intent's extras hold the service key.
 * getMiPush reads that flag without changing it, and updateMiPush lowers it only when
 * SessionBeanManager.resetMiPush accepts the session.
 */
package com.meituan.android.common.statistics.session;

import android.content.Intent;
import android.os.BaseBundle;

public class MiPushHandler {

    public static final String KEY_MI_PUSH_SERVICE_INTENT = "mipush_serviceIntent";

    private boolean mMiPushFlag = false;

    private MiPushHandler() {
    }

    public static MiPushHandler getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns the current flag, not just this intent's result: once set, it stays true even for a
     * null intent or missing key until updateMiPush clears it.
     */
    public boolean isMiPush(Intent intent) {
        BaseBundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null && extras.get(KEY_MI_PUSH_SERVICE_INTENT) != null) {
            mMiPushFlag = true;
        }
        return mMiPushFlag;
    }

    public boolean getMiPush() {
        return mMiPushFlag;
    }

    public void updateMiPush(SessionBean sessionBean) {
        if (SessionBeanManager.resetMiPush(sessionBean)) {
            mMiPushFlag = false;
        }
    }

    public static class Holder {
        private static final MiPushHandler INSTANCE = new MiPushHandler();

        private Holder() {
        }
    }
}
