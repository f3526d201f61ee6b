/*
 * Runnable that writes an already serialized recommend-user list string through SsoHelper, letting
 * saveList do the write on a background thread.
 */
package com.meituan.passport;

import com.meituan.passport.sso.SsoHelper;

public final class SaveTask implements Runnable {

    public final String json;

    public SaveTask (String json) {
        this.json = json;
    }

    @Override
    public final void run() {
        SsoHelper.saveRecommendList(json);
    }

}
