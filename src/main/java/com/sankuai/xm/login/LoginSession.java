package com.sankuai.xm.login;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.connection.ConnectStatus;

/**
 * The IM login of this process: the user id and credential the client connected with, and whether
 * the connection is up. The app registers no IM app id of its own, so the app id is 0.
 */
public final class LoginSession {
    private static final LoginSession INSTANCE = new LoginSession();

    private LoginSession() {
    }

    public static LoginSession getInstance() {
        return INSTANCE;
    }

    public long getUid() {
        return IMClient.getInstance().getUid();
    }

    public String getCredential() {
        return IMClient.getInstance().getCredential();
    }

    public short getAppId() {
        return 0;
    }

    public boolean isLoggedIn() {
        return IMClient.getInstance().getStatus() == ConnectStatus.CONNECTED;
    }
}
