/*
 * Hosts the pay modules' web pages. open, openForResult and openForResultFromFragment build an
 * intent carrying the URL under KEY_URL, and onCreate hands that URL to a WebViewFragment placed
 * in a container built in code. Every launcher returns silently on a null caller or an empty URL.
 * initWebView is separate and only warms up the WebView engine.
 */
package com.meituan.android.paybase.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.paybase.config.PayConfig;

/**
 * The pay modules' web page: shows the URL of its "url" extra in a WebViewFragment.
 */
public class WebViewActivity extends FragmentActivity {

    /**
     * Key for the URL in both the intent extra and the fragment arguments; WebViewFragment reads
     * the same key as the literal "url".
     */
    public static final String KEY_URL = "url";

    public static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = buildIntent(context, url);
        // A non-Activity context can only start an activity in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openForResult(Activity activity, String url, int requestCode) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            activity.startActivityForResult(buildIntent(activity, url), requestCode);
        }
    }

    public static void openForResultFromFragment(Fragment fragment, String url, int requestCode) {
        if (fragment != null && fragment.getContext() != null && !TextUtils.isEmpty(url)) {
            fragment.startActivityForResult(buildIntent(fragment.getContext(), url), requestCode);
        }
    }

    /**
     * Loads the WebView engine ahead of the first pay page, so that page opens faster. Does
     * nothing before the pay modules are configured.
     */
    public static void initWebView() {
        // A null provider leaves the context null, and the method returns without doing anything.
        Context context = PayConfig.getProvider() == null ? null : PayConfig.getProvider().getApplicationContext();
        if (context != null) {
            // The returned user agent is discarded; the call is made only for the engine loading
            // it triggers.
            WebSettings.getDefaultUserAgent(context);
        }
    }

    private static Intent buildIntent(Context context, String url) {
        return new Intent(context, WebViewActivity.class).putExtra(KEY_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The layout is built in code with no XML ids, so a generated id gives the fragment
        // transaction a container to target.
        container.setId(View.generateViewId());
        setContentView(container);
        // On recreation the fragment manager brings back the fragment it already held, so adding
        // one again would stack a second WebView.
        if (savedInstanceState == null) {
            WebViewFragment fragment = new WebViewFragment();
            Bundle args = new Bundle();
            // The URL moves from the intent extra to the fragment arguments. A missing extra
            // passes null, and the fragment then loads nothing.
            args.putString(KEY_URL, getIntent().getStringExtra(KEY_URL));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
