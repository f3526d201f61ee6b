package com.meituan.android.paybase.password.retrievepassword;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.webview.WebViewActivity;

/**
 * The pay server's page that resets a forgotten pay password, opened for a scene (the code of
 * the page that asks: 101 verify, 203 set, 303 withdraw). With no pay server the page's path is
 * this build's choice.
 */
public class RetrievePasswordActivity extends WebViewActivity {

    public static void start(Activity activity, int scene) {
        if (activity == null) {
            return;
        }
        activity.startActivity(buildIntent(activity, scene));
    }

    /** Opens the page for the scene; its closing comes back under the scene as request code. */
    public static void startForResult(Activity activity, int scene) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(buildIntent(activity, scene), scene);
    }

    static Intent buildIntent(Activity activity, int scene) {
        String host = PayBaseConfig.getProvider() == null ? null : PayBaseConfig.getProvider().getHost();
        String url = Uri.parse(host == null ? "" : host).buildUpon()
                .appendEncodedPath("resource/password/retrieve")
                .appendQueryParameter("scene", String.valueOf(scene))
                .build().toString();
        return new Intent(activity, RetrievePasswordActivity.class).putExtra(KEY_URL, url);
    }
}
