/*
 * Opens a web page in a screen that holds a single RetailWebFragment. The static start methods put
 * the target URL and a JS handler flag into an Intent. onCreate closes the screen when the URL is
 * missing; otherwise it builds the fragment's arguments. Those arguments are all Intent extras
 * plus a "url" entry: the original address with tracking, device, account, business and store
 * parameters added only where the page did not already set them, and a stockPois parameter always
 * appended. Back presses and activity results are passed on to the fragment.
 */
package com.meituan.retail.c.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.base.device.DeviceIdProvider;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.AppInfoUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.android.knb.KNBWebManager;

public class RetailWebActivity extends BaseActivity {
    /**
     * Every method below first asks PatchProxy.isSupport with this field. When it returns true,
     * the call is handled by accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set only in onCreate, when the URL extra is non-empty. It stays null when the activity
     * finishes at once.
     */
    private RetailWebFragment webFragment;

    public RetailWebActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "41cc7b5abde8cb03c449f496ceecabbe", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "41cc7b5abde8cb03c449f496ceecabbe", new Class[0], Void.TYPE);
        }
    }

    @Override
    public boolean isNavigationEnabled() {
        return true;
    }

    /**
     * Unlike the two Context-based variants, this one does nothing for a null or empty URL. It
     * also starts the activity directly, without catching launch failures.
     */
    public static void startWithActivity(Activity activity, @NonNull String url) {
        if (PatchProxy.isSupport(new Object[]{activity, url}, null, changeQuickRedirect, true, "7362446d533c72b26badbb50afa53c88", 4611686018427387904L, new Class[]{Activity.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, url}, null, changeQuickRedirect, true, "7362446d533c72b26badbb50afa53c88", new Class[]{Activity.class, String.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, RetailWebActivity.class);
            intent.putExtra("extra_url", url);
            // Bit 0x01 is what RetailWebFragment.registerJsHandlers tests before it registers the
            // add-to-cart handler and seeds the cart count. All three start methods set it.
            intent.putExtra("extra_js_handler_flag", 0x01);
            activity.startActivity(intent);
        }
    }

    /**
     * There is no empty-URL check here; onCreate finishes such a screen instead. Any exception
     * while routing the Intent is only logged, so the caller is not told that the page did not
     * open.
     */
    public static void startWithContext(@NonNull Context context, @NonNull String url) {
        if (PatchProxy.isSupport(new Object[]{context, url}, null, changeQuickRedirect, true, "28d66cd130eb60ba5a442b72f317ad90", 4611686018427387904L, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, url}, null, changeQuickRedirect, true, "28d66cd130eb60ba5a442b72f317ad90", new Class[]{Context.class, String.class}, Void.TYPE);
        } else {
            Intent intent = new Intent(context, RetailWebActivity.class);
            intent.putExtra("extra_url", url);
            intent.putExtra("extra_js_handler_flag", 0x01);
            try {
                UrlRouter.startActivity(context, intent);
            } catch (Exception e) {
                Logger.info("RetailWebActivity", e.toString());
            }

        }
    }

    public static void startWithBundle(@NonNull Context context, @NonNull String url, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{context, url, bundle}, null, changeQuickRedirect, true, "264ab15aac7cdd57a04e1d2476051304", 4611686018427387904L, new Class[]{Context.class, String.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, url, bundle}, null, changeQuickRedirect, true, "264ab15aac7cdd57a04e1d2476051304", new Class[]{Context.class, String.class, Bundle.class}, Void.TYPE);
        } else {
            Intent intent = new Intent(context, RetailWebActivity.class);
            intent.putExtra("extra_url", url);
            // The bundle is copied after extra_url, so a bundle entry keyed extra_url replaces the
            // url argument. The flag is written afterwards, so it always ends up as 0x01.
            intent.putExtras(bundle);
            intent.putExtra("extra_js_handler_flag", 0x01);
            try {
                UrlRouter.startActivity(context, intent);
            } catch (Exception e) {
                Logger.info("RetailWebActivity", e.toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "3596ae4251a728f1a66305417860404a", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "3596ae4251a728f1a66305417860404a", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // An absent or empty URL closes the screen without adding a fragment. This check is also
        // what lets buildFragmentArguments read the URL without a null check.
        if (TextUtils.isEmpty(getIntent().getStringExtra("extra_url"))) {
            finish();
        } else {
            // The built Bundle becomes the fragment's arguments, which
            // RetailWebFragment.initWebView hands to its field c.
            webFragment = (RetailWebFragment) RetailWebFragment.instantiate(this, RetailWebFragment.class.getName(), buildFragmentArguments());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_stub, webFragment)
                    .commit();
        }
    }

    /**
     * Returns an empty Bundle, with no "url" key, when the Intent has no extras. Otherwise it
     * copies every extra and adds the decorated address under "url".
     */
    private Bundle buildFragmentArguments() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "884bed9bb76151fdee46c932ad1c6bb0", 4611686018427387904L, new Class[0], Bundle.class)) {
            return (Bundle) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "884bed9bb76151fdee46c932ad1c6bb0", new Class[0], Bundle.class);
        }
        Bundle arguments = new Bundle();
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return arguments;
        }
        arguments.putAll(intent.getExtras());
        String url = intent.getStringExtra("extra_url");
        // 日志中隐去token的值
        Logger.info("RetailWebActivity", "origin url:" + url.replaceAll("([?&]token=)[^&]*", "$1***"));
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        // Each parameter below is appended only when the query has no non-empty value for it, so
        // values already in the page URL win. An empty value such as "uuid=" counts as missing,
        // and a second parameter with the same name is appended beside it.
        if (TextUtils.isEmpty(uri.getQueryParameter("utm_medium"))) {
            builder.appendQueryParameter("utm_medium", "android");
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("uuid"))) {
            builder.appendQueryParameter("uuid", DeviceIdProvider.getUuid());
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("xuuid"))) {
            builder.appendQueryParameter("xuuid", DeviceIdProvider.getXuuid());
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("utm_term"))) {
            // utm_term and version_name both carry the app's version name.
            builder.appendQueryParameter("utm_term", AppInfoUtils.getVersionName(AppContext.getContext()));
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("version_name"))) {
            builder.appendQueryParameter("version_name", AppInfoUtils.getVersionName(AppContext.getContext()));
        }
        // the token goes only to a host the web container trusts (its host white set)
        KNBWebManager.IWhiteSet whiteSet = KNBWebManager.getWhiteSet();
        // The token is skipped when the URL already carries one, when no white set is available,
        // or when the URL's host is not in it.
        if (TextUtils.isEmpty(uri.getQueryParameter("token")) && whiteSet != null && whiteSet.getHostWhiteSet().contains(uri.getHost())) {
            builder.appendQueryParameter("token", RetailAccountManager.getInstance().getToken());
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("userid"))) {
            String uid = RetailAccountManager.getInstance().getUserIdAsString();
            // A logged-out or unknown user gives "0" rather than an empty value.
            builder.appendQueryParameter("userid", TextUtils.isEmpty(uid) ? "0" : uid);
        }

        if (TextUtils.isEmpty(uri.getQueryParameter("bizId"))) {
            // This is the same business id 2 that RetailWebFragment passes to the trade service
            // for cart counts.
            builder.appendQueryParameter("bizId", "2");
        }

        if (TextUtils.isEmpty(uri.getQueryParameter("poi"))) {
            builder.appendQueryParameter("poi", "" + PoiManager.getInstance().getPoiId());
        }

        String fragment = uri.getEncodedFragment();
        url = builder.encodedFragment(null).toString();

        String singlePoiId = PoiManager.getInstance().getStockPoiIds();
        // stockPois is appended even when the URL already has one, and with an empty value when no
        // stock store ids are known. Unlike the builder parameters, its value is inserted as is.
        StringBuilder parameterizedUrl = new StringBuilder(url).append(url.contains("?") ? "&" : "?").append("stockPois=")
                .append(TextUtils.isEmpty(singlePoiId) ? "" : singlePoiId)
                .append(fragment == null ? "" : "#" + fragment);

        url = parameterizedUrl.toString();
        Logger.info("RetailWebActivity", "parameterized url:" + url.replaceAll("([?&]token=)[^&]*", "$1***"));
        // Stored under "url", next to the unchanged "extra_url" copied from the Intent, so the
        // fragment receives both.
        arguments.putString("url", url);
        return arguments;
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f64a743ae7d62d60b70872e6625d8c7c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f64a743ae7d62d60b70872e6625d8c7c", new Class[0], Void.TYPE);
        } else {
            // Back handling is left entirely to the fragment's c(), which passes it on to its
            // field c.
            webFragment.c();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "a70179d0ae22f49958b4ac5bb4fe1c12", 4611686018427387904L, new Class[]{int.class, int.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "a70179d0ae22f49958b4ac5bb4fe1c12", new Class[]{int.class, int.class, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

        // webFragment is null when onCreate finished early, so results are passed on only when a
        // fragment was created.
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
