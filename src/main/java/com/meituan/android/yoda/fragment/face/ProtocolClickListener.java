/*
 * Opens the user protocol in a web view fragment. The URL comes from the UI config's
 * "userProtocolUrl" when that value is present and non-empty, and from a built-in default
 * otherwise. It is passed in a Bundle under "wenview_url", and the new fragment is shown through
 * the host's fragmentNavigator.
 */
package com.meituan.android.yoda.fragment.face;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.meituan.android.yoda.config.ui.YodaUiConfig;
import com.meituan.android.yoda.fragment.YodaBaseFragment;
import com.meituan.android.yoda.fragment.YodaWebViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProtocolClickListener implements View.OnClickListener {
    public final FaceSubFragment1 fragment;

    public ProtocolClickListener(FaceSubFragment1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        FaceSubFragment1 fragment = this.fragment;
        YodaBaseFragment yodaBaseFragment = fragment.hostFragment;
        // Without a host or a verifyListener, the click opens nothing.
        if (yodaBaseFragment == null || yodaBaseFragment.verifyListener == null) {
            return;
        }
        String url = "http://verify.example/faceProtocol";
        JSONObject config = YodaUiConfig.getInstance().getConfigJson();
        // A missing key, a JSONException or an empty value all leave the default URL in place.
        if (config != null && config.has("userProtocolUrl")) {
            try {
                String userProtocolUrl = config.getString("userProtocolUrl");
                if (!TextUtils.isEmpty(userProtocolUrl)) {
                    url = userProtocolUrl;
                }
            } catch (JSONException e) {
                // fall back to the default protocol url
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("wenview_url", url);
        Fragment webViewFragment = new YodaWebViewFragment();
        webViewFragment.setArguments(bundle);
        // Reuses hostFragment, which the check above already showed to be non-null.
        fragment.hostFragment.fragmentNavigator.showFragment(webViewFragment, "protocol_webview_fragment");
    }
}
