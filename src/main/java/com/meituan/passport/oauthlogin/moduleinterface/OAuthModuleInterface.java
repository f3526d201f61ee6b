/*
 * Bridges the passport OAuthProvider interface to this module: init does nothing, intents come
 * from the OauthManager singleton, and each activity result goes to a fresh OauthResultHandler.
 */
package com.meituan.passport.oauthlogin.moduleinterface;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meituan.passport.interfaces.OAuthProvider;
import com.meituan.passport.oauthlogin.OauthManager;
import com.meituan.passport.oauthlogin.OauthResultHandler;

public class OAuthModuleInterface implements OAuthProvider {
    @Override
    public final void init() {
    }

    @Override
    public final Intent getOauthIntent(String type) {
        return OauthManager.getInstance().createIntent(type);
    }

    @Override
    public final void handleActivityResult(Fragment fragment, String loginType, int requestCode, int resultCode, Intent intent) {
        // A new handler is created for each result, so no handler state carries over between
        // calls.
        new OauthResultHandler().onActivityResult(fragment, loginType, requestCode, resultCode, intent);
    }
}
