package com.sankuai.xm.login;

import com.sankuai.xm.im.IMClient;

/** The IM login as the screens see it: the session's user, app id and access token. */
public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public long getUid() {
        return LoginSession.getInstance().getUid();
    }

    public short getAppId() {
        return LoginSession.getInstance().getAppId();
    }

    /** The credential the user logged in with. */
    public String getAccessToken() {
        return LoginSession.getInstance().getCredential();
    }

    /** Syncs the messages again from the start (after the local store was rebuilt). */
    public void resync() {
        IMClient.getInstance().syncStamp = 0;
    }
}
