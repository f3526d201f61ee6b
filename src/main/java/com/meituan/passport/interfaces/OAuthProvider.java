package com.meituan.passport.interfaces;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * The OAuth login module ("passport.oauthlogin" in the ServiceLoader table): the page of a login
 * way and the handling of its result.
 */
public interface OAuthProvider {

    void init();

    Intent getOauthIntent(String type);

    void handleActivityResult(Fragment fragment, String type, int requestCode, int resultCode, Intent data);
}
