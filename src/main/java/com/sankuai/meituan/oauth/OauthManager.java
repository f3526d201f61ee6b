package com.sankuai.meituan.oauth;

import android.content.Context;

import com.meituan.passport.unlock.UnlockManager;

/** The app's sign-in parties with the app id each knows it by: WeChat's is the manifest's weixin_key. */
public final class OauthManager {
    private static volatile OauthManager instance;
    private final Context context;

    private OauthManager(Context context) {
        this.context = context;
    }

    public static OauthManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OauthManager.class) {
                if (instance == null) {
                    instance = new OauthManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public Oauth getOauth(String type) {
        return new Oauth("weixin".equals(type) ? UnlockManager.getWeixinKey(context) : null);
    }

    /** One party: the app's id there (none for a party the manifest names no key for). */
    public static final class Oauth {
        private final String appId;

        Oauth(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }
}
