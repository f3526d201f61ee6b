/*
 * Handles the "openHiddenWebView" bridge action by loading a URL in a TitansFragment. The fragment
 * lives in a placeholder view added to the activity's decor view at zero width and height.
 * handleRequest checks the url parameter, schedules showHiddenWebView on the main thread, and
 * replies 200 without waiting for the page to load.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.retail.v.android.R;
import com.sankuai.titans.base.TitansFragment;

public class OpenHiddenWebViewBridgeCommand extends NeoBridge {
    @NonNull
    @Override
    public final String getAction() {
        return "openHiddenWebView";
    }

    @Override
    public final JsonObject handleRequest(NeoContext context, JsonObject params) {

        // A missing url key and an empty url give separate 400 messages.
        if (!params.has("url")) {
            return buildResponse(400, "url not exist", null);
        }

        String url = params.get("url").getAsString();
        if (TextUtils.isEmpty(url)) {
            return buildResponse(400, "url is null", null);
        }

        NeoBridge.runOnMainThread(() -> showHiddenWebView(this, context, url));

        return buildResponse(200, null, null);
    }

    public static void showHiddenWebView(OpenHiddenWebViewBridgeCommand openDYWebViewBridgeCommand,
                                         NeoContext neoContext, String url) {

        View containerView =
                neoContext
                        .getActivity()
                        .getLayoutInflater()
                        .inflate(R.layout.neo_placeholder_container, null);
        ViewGroup content = (ViewGroup) neoContext.getActivity().getWindow().getDecorView();
        // addView with width and height of 0 puts the container into the view tree without giving
        // it any visible area.
        content.addView(containerView, 0, 0);

        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        // The fragment receives the url through its arguments Bundle and is given a
        // HiddenWebViewAdapter.
        TitansFragment titansFragment = TitansFragment.newInstance(arguments, new HiddenWebViewAdapter());
        try {
            // The activity is cast to FragmentActivity to reach the support fragment manager. The
            // fragment replaces the placeholder's content by the container's id from its layout.
            // commitAllowingStateLoss lets the commit proceed even after the activity state was
            // saved.
            FragmentTransaction transition =
                    ((FragmentActivity) neoContext.getActivity()).getSupportFragmentManager().beginTransaction();
            transition.replace(containerView.getId(), titansFragment);
            transition.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }
}
