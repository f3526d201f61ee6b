package com.sankuai.xm.login.manager;

/** The file service token of the logged-in user, refreshed by the server. */
public final class TokenManager {
    private TokenManager() {
    }

    /** Hears each new token. */
    public interface TokenListener {
        void onTokenUpdated(String token);
    }
}
