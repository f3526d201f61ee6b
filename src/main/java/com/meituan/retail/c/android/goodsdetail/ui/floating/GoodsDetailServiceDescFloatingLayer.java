/*
 * A layer that shows a goods service description as a web page. The constructor runs init(), which
 * inflates a panel holding a title and a TitansXWebView, enables JavaScript and binds callbacks to
 * the web view's compat object. loadServiceDesc() makes the layer visible and, until a page has
 * been marked loaded, loads a URL built from a configured base, the poi and sku ids, and the extra
 * parameters added by buildUrl(). A callback bound in bindKnbCompat sets the shared loaded flag
 * and copies the web title into the title view, and a click on the layer hides it again. release()
 * is meant to be called when the layer is no longer used.
 */
package com.meituan.retail.c.android.goodsdetail.ui.floating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.titans.ui.a_2;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.base.device.DeviceIdProvider;
import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.client.android.utils.AppInfoUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.UrlConfig;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.android.knb.TitansXWebView;
import com.sankuai.meituan.android.knb.d.i;
import com.sankuai.meituan.android.knb.d.n;
import com.sankuai.meituan.android.knb.k;

/**
 * 商品服务说明浮层
 */
public class GoodsDetailServiceDescFloatingLayer extends ConstraintLayout {
    /**
     * Every method below checks this field through PatchProxy.isSupport; when that reports a
     * redirect, accessDispatch runs and the rest of the body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView titleView;
    private TitansXWebView webView;
    /**
     * Taken from the web view in init() and kept for release(). When it is null, no callbacks are
     * bound and release() does nothing.
     */
    private k knbWebCompat;
    /**
     * Set to true by the callback bound in bindKnbCompat and reset to false if reading the title
     * throws; while it is true, loadServiceDesc() only shows the layer.
     */
    private boolean loaded;

    /**
     * This is the only constructor, so the layer needs an AttributeSet, as when it is inflated
     * from XML.
     */
    public GoodsDetailServiceDescFloatingLayer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "b4775bc2c80799aace6c3013ed7b6870", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "b4775bc2c80799aace6c3013ed7b6870", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            init(context);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    private void init(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "93ff4356c835bd19620d46a51f9db68a", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "93ff4356c835bd19620d46a51f9db68a", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // The panel is inflated with this layer as its root, so the ids looked up below must exist
        // in goods_detail_view_service_desc_panel.
        inflate(context, R.layout.goods_detail_view_service_desc_panel, this);
        // Only clicks dispatched to this layer itself hide it.
        setOnClickListener(this::onLayerClick);
        this.titleView = (TextView) findViewById(R.id.tv_service_desc_title);
        this.webView = (TitansXWebView) findViewById(R.id.wv_service_desc);
        WebSettings settings = this.webView.getSettings();
        // Settings are null-checked before use. JavaScript is enabled for the page, while file
        // access from file URLs is disabled on API 16 and above, where that setter exists.
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);
            }
        }
        this.knbWebCompat = this.webView.getmKnbWebCompat();
        if (this.knbWebCompat != null) {
            bindKnbCompat(this.knbWebCompat);
        }
    }

    private void onLayerClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "c866531249160298a7f87135382ce379", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "c866531249160298a7f87135382ce379", new Class[]{View.class}, Void.TYPE);
        } else {
            // GONE, so the hidden layer takes no space. loadServiceDesc() shows it
            // again.
            setVisibility(View.GONE);
        }
    }

    private void bindKnbCompat(@NonNull k webCompat) {
        if (PatchProxy.isSupport(new Object[]{webCompat}, this, changeQuickRedirect, false, "fdede0e811fa2f1c54b5da6fd87ca86c", 4611686018427387904L, new Class[]{k.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{webCompat}, this, changeQuickRedirect, false, "fdede0e811fa2f1c54b5da6fd87ca86c", new Class[]{k.class}, Void.TYPE);
            return;
        }
        // This implementation returns the view_loading layout inflated with no parent from
        // a(LayoutInflater), null from a(), and a new, empty AnimationDrawable from b().
        webCompat.a(new i() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public View a(LayoutInflater layoutInflater) {
                return PatchProxy.isSupport(new Object[]{layoutInflater}, this, changeQuickRedirect, false, "cd55851dccd558d86f008bd7c07cd804", 4611686018427387904L, new Class[]{LayoutInflater.class}, View.class) ? (View) PatchProxy.accessDispatch(new Object[]{layoutInflater}, this, changeQuickRedirect, false, "cd55851dccd558d86f008bd7c07cd804", new Class[]{LayoutInflater.class}, View.class) : layoutInflater.inflate(R.layout.view_loading, null);
            }

            @Override
            public ImageView a() {
                return null;
            }

            @Override
            public AnimationDrawable b() {
                return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "aa7ea1a9ca1d7ba07762bd605fa965ee", 4611686018427387904L, new Class[0], AnimationDrawable.class) ? (AnimationDrawable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "aa7ea1a9ca1d7ba07762bd605fa965ee", new Class[0], AnimationDrawable.class) : new AnimationDrawable();
            }
        });
        // The returned object is null-checked before its a() is called.
        k.b_2 delegate = webCompat.h();
        if (delegate != null) {
            delegate.a();
        }
        // Of this implementation's methods, only c(String) does any work; b(String) always returns
        // true and the other methods are empty.
        webCompat.a(new n() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void a(String str, Bitmap bitmap) {
            }

            @Override
            public void c(String str) {
                if (PatchProxy.isSupport(new Object[]{str}, this, changeQuickRedirect, false, "775c8b28630302db59ade0f657951974", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{str}, this, changeQuickRedirect, false, "775c8b28630302db59ade0f657951974", new Class[]{String.class}, Void.TYPE);
                    return;
                }
                // loaded is set before the title is read so that a later loadServiceDesc() does
                // not reload. The catch below clears the flag again if anything throws, so the
                // next call loads once more.
                GoodsDetailServiceDescFloatingLayer.this.loaded = true;
                try {
                    a_2 titleHolder = webCompat.g();
                    String webTitle = null;
                    if (titleHolder != null) {
                        webTitle = titleHolder.getWebTitle();
                    }
                    // A missing or empty web title leaves the title view's existing text
                    // unchanged.
                    if (!TextUtils.isEmpty(webTitle)) {
                        GoodsDetailServiceDescFloatingLayer.this.titleView.setText(webTitle);
                    }
                } catch (Exception e) {
                    GoodsDetailServiceDescFloatingLayer.this.loaded = false;
                    Logger.error("GoodsDetailServiceDescF", "KNB error:" + e.toString());
                }
            }

            @Override
            public boolean b(String str) {
                return true;
            }

            @Override
            public void a(int errorCode, String description, String failingUrl) {
            }

            @Override
            public void a(SslErrorHandler sslErrorHandler, SslError sslError) {
            }
        });
    }

    public void loadServiceDesc(long poiId, long skuId) {
        if (PatchProxy.isSupport(new Object[]{new Long(poiId), new Long(skuId)}, this, changeQuickRedirect, false, "8dd2698f634ba4460a4fcfd9082ae7d8", 4611686018427387904L, new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(poiId), new Long(skuId)}, this, changeQuickRedirect, false, "8dd2698f634ba4460a4fcfd9082ae7d8", new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // The layer is shown on every call, but the URL is loaded only while
        // loaded is false. After that, calls with other ids show the page already loaded.
        setVisibility(View.VISIBLE);
        if (!this.loaded) {
            // For poiId 12 and skuId 34, the configured base gets poiId=12&skuId=34&channel=app.
            // buildUrl then appends utm_medium, uuid, utm_term, version_name, token and userid,
            // and finally stockPois.
            String url = buildUrl(UrlConfig.SERVICE_DESC.getUrl() + "?poiId=" + poiId + "&skuId=" + skuId + "&channel=app");
            this.webView.a(url);
            // the built url carries the login token, so its query is left out of the log
            Logger.debugFormat("GoodsDetailServiceDescF", "load url after:" + Uri.parse(url).buildUpon().clearQuery().build().toString(), new Object[0]);
        }
    }

    /**
     * Each of six parameters is appended only when the incoming URL has no value for it, so values
     * already in the URL are kept. For the input built in loadServiceDesc, all six are added.
     * stockPois is then always added last by string concatenation onto the builder output, joined
     * with & when that output already contains ? and with ? otherwise.
     */
    public String buildUrl(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, "7ede5b8853283aaadd6f58577c2c2891", 4611686018427387904L, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, "7ede5b8853283aaadd6f58577c2c2891", new Class[]{String.class}, String.class);
        }
        Uri uri = Uri.parse(url);
        Uri.Builder buildUpon = uri.buildUpon();
        if (TextUtils.isEmpty(uri.getQueryParameter("utm_medium"))) {
            buildUpon.appendQueryParameter("utm_medium", "android");
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("uuid"))) {
            buildUpon.appendQueryParameter("uuid", DeviceIdProvider.getUuid());
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("utm_term"))) {
            // utm_term and version_name both carry the app's version name.
            buildUpon.appendQueryParameter("utm_term", AppInfoUtils.getVersionName(getContext()));
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("version_name"))) {
            buildUpon.appendQueryParameter("version_name", AppInfoUtils.getVersionName(getContext()));
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("token"))) {
            buildUpon.appendQueryParameter("token", RetailAccountManager.getInstance().getToken());
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("userid"))) {
            String userIdAsString = RetailAccountManager.getInstance().getUserIdAsString();
            // A user id that is missing or empty is sent as userid=0.
            if (TextUtils.isEmpty(userIdAsString)) {
                userIdAsString = "0";
            }
            buildUpon.appendQueryParameter("userid", userIdAsString);
        }
        String buildUri = buildUpon.toString();
        StringBuilder sb = new StringBuilder();
        sb.append(buildUri);
        sb.append(buildUri.contains("?") ? "&stockPois=" : "?stockPois=");
        // The value is empty unless PoiManager reports stock POIs and returns a non-empty string,
        // so the parameter is always present, sometimes with an empty value.
        sb.append((!PoiManager.getInstance().hasStockPois() || TextUtils.isEmpty(PoiManager.getInstance().getStockPois())) ? "" : PoiManager.getInstance().getStockPois());
        return sb.toString();
    }

    /**
     * Calls e() on the compat object only when init() obtained one. Any exception from that call
     * is caught and logged at debug level, so it does not propagate to the caller.
     */
    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3c35a694c886b4337e06b1c1582d1fdd", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3c35a694c886b4337e06b1c1582d1fdd", new Class[0], Void.TYPE);
        } else if (this.knbWebCompat != null) {
            try {
                this.knbWebCompat.e();
            } catch (Exception e) {
                Logger.debug("GoodsDetailServiceDescF", "KNB error!");
            }
        }
    }
}
