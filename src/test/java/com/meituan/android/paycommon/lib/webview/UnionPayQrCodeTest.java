/*
 * Exercises the two QR link pages through Robolectric, using a host provider whose login answer
 * the test sets and whose city id is 7. The medium page reads the code from the "url" query
 * parameter of a VIEW link. It then either finishes alone or starts the web page with that code in
 * the "url" extra. The test finds the web page's WebView by walking the view tree, then checks its
 * first load, the tail of its user agent, its link interception and its back handling.
 */
package com.meituan.android.paycommon.lib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meituan.android.paybase.login.AccountLogin;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The UnionPay QR link, opened by the manifest entries: the medium page passes the code on to
 * the web page once the account is signed in (and closes with none to sign in); the web page
 * loads UnionPay's pay link as the wallet's quick-pay page with the code and the host's
 * analytics parameters, under its own user-agent tag.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionPayQrCodeTest {

    /**
     * A code link of the form the web page intercepts, unlike the start URL below, which the page
     * loads as is.
     */
    private static final String QR = "https://qr.95516.com/qrcGtwWeb-web/api/pay/1234";

    @Test
    public void mediumPagePassesTheCodeOnOnlyWhenSignedIn() {
        // A null login answer means no one is signed in, so the medium page must finish without
        // starting anything.
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new HostProvider(null));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("unionpay://qr?url=" + QR));
        Activity closed = Robolectric.buildActivity(MediumUnionPayQrCodeActivity.class, link).setup().get();
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());

        // Reconfiguring replaces the provider, so the same link now finds a signed-in account and
        // is forwarded.
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new HostProvider(new SignedIn()));
        Activity medium = Robolectric.buildActivity(MediumUnionPayQrCodeActivity.class, link).setup().get();
        Intent next = shadowOf(medium).getNextStartedActivity();
        assertEquals(UnionPayQrCodeWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(QR, next.getStringExtra("url"));
        assertTrue(medium.isFinishing());
    }

    @Test
    public void webPageLoadsThePayLinkAsTheQuickPassPage() {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new HostProvider(null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionPayQrCodeWebViewActivity.class)
                .putExtra("url", "https://quickpass.pay.example/start");
        ActivityController<UnionPayQrCodeWebViewActivity> controller =
                Robolectric.buildActivity(UnionPayQrCodeWebViewActivity.class, intent).setup();
        UnionPayQrCodeWebViewActivity activity = controller.get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        assertEquals("https://quickpass.pay.example/start", shadowOf(webView).getLastLoadedUrl());
        // The page adds its own tag to the default user agent, so only the end of the string is
        // compared.
        assertTrue(webView.getSettings().getUserAgentString().endsWith("UnionPay/1.0 ExamplePay"));

        // False lets the WebView load the link itself. True means the page took the link over and
        // loaded something of its own instead.
        assertFalse(activity.shouldOverrideUrlLoading("https://quickpass.pay.example/other"));
        assertTrue(activity.shouldOverrideUrlLoading(QR));
        // The intercepted code is not loaded directly. The page loads a local index page whose
        // fragment routes to the pay view with the code and mode 1, and whose query carries the
        // host's uuid and ci, which is 7 from HostProvider.
        Uri loaded = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("/resource/unionpay/index.html", loaded.getPath());
        assertTrue(loaded.getFragment().startsWith("/pay?qrCode=" + QR + "&qrCodeMode=1"));
        assertEquals("uuid", loaded.getQueryParameter("uuid"));
        assertEquals("7", loaded.getQueryParameter("ci"));

        // The test checks only that back leaves the page finishing.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search that returns the first WebView at or under the given view, or null if
     * there is none. The loop condition also stops at leaves that are not ViewGroups.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Login stub that always reports signed in and ignores login requests.
     */
    private static final class SignedIn implements AccountLogin {
        @Override public boolean isLogin(Context context) { return true; }
        @Override public void login(Activity activity) { }
    }

    /**
     * Test provider with a settable login answer and city id 7; every other value comes from
     * TestPayProvider.
     */
    private static final class HostProvider extends TestPayProvider {
        private final AccountLogin accountLogin;

        HostProvider(AccountLogin accountLogin) { this.accountLogin = accountLogin; }

        @Override public String getCityId() { return "7"; }
        @Override public AccountLogin getAccountLogin() { return accountLogin; }
    }
}
