/*
 * Web view activity that rewrites QR code URLs as they load, with analytics parameters added to
 * each result. An auth URL gets its prefix swapped for the matching target auth prefix, and a pay
 * URL is wrapped as an encoded qrCode parameter of the target pay page. Each prefix comes from the
 * InterconnectionHornConfigBean held by DowngradeManager when that gives a non-empty string,
 * otherwise from a hard-coded default. The activity registers for user-agent and web-client
 * callbacks once the web compat object exists, reports load and SSL errors, and finishes on back.
 */
package com.meituan.android.paycommon.lib.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.config.PayBaseProvider;
import com.meituan.android.paycommon.lib.Downgrade.DowngradeManager;
import com.meituan.android.paycommon.lib.Downgrade.InterconnectionHornConfigBean;
import com.sankuai.meituan.android.knb.base.BaseKNBWebViewActivity;
import com.sankuai.meituan.android.knb.listener.OnAppendUAListener;
import com.sankuai.meituan.android.knb.listener.OnWebClientListener;

public class UnionPayQrCodeWebViewActivity extends BaseKNBWebViewActivity implements OnAppendUAListener, OnWebClientListener {

    /**
     * Last URL this activity loaded itself; used only to tag SSL error reports, and empty until a
     * rewrite happens.
     */
    private String currentUrl = "";

    @Override
    protected void onWebCompatCreated() {
        super.onWebCompatCreated();
        // Registered after super has set up mKnbWebCompat, so the user-agent and web-client
        // callbacks reach this class.
        mKnbWebCompat.setOnAppendUAListener(this);
        mKnbWebCompat.setOnWebViewClientListener(this);
    }

    @Override
    public void onPageStarted(String currentUrl, Bitmap icon) {

    }

    @Override
    public void onPageFinished(String url) {
    }

    /**
     * 获取需要替换的host
     *
     * @param replacedHostKey   需要替换的host key
     * @return 需要替换的host
     */
    private String getReplacedHost(String replacedHostKey) {
        String replacedHost = "";
        InterconnectionHornConfigBean configBean = DowngradeManager.getInstance().getConfigBean();
        if (configBean == null) {
            return replacedHost;
        }
        switch (replacedHostKey) {
            case "key_replaced_union_auth_host":
                replacedHost = configBean.getUnionScheme() + configBean.getUnionApiAuth();
                break;
            case "key_replaced_union_pay_host":
                replacedHost = configBean.getUnionScheme() + configBean.getUnionApiPay();
                break;
            case "key_replace_union_auth_host":
                replacedHost = configBean.getMeituanScheme() + configBean.getMeituanApiAuth();
                break;
            case "key_replace_union_pay_host":
                replacedHost = configBean.getMeituanScheme() + configBean.getMeituanApiPay();
                break;
            default:
                break;
        }
        return replacedHost;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String originalQrCode) {
        String defaultUnionAuthHost = "https://qr.95516.com/qrcGtwWeb-web/api/userAuth";
        String defaultUnionPayHost = "https://qr.95516.com/qrcGtwWeb-web/api/pay";
        String defaultMeituanAuthHost = "https://quickpass.pay.example/qrcode/userauth/authcode";
        String defaultMeituanPayHost = "https://quickpass.pay.example/resource/unionpay/index.html#/pay";
        // Each prefix is the configured value when non-empty, otherwise the default declared just
        // above.
        String scheme_union_auth_host = TextUtils.isEmpty(getReplacedHost("key_replaced_union_auth_host")) ? defaultUnionAuthHost : getReplacedHost("key_replaced_union_auth_host");
        String scheme_union_pay_host = TextUtils.isEmpty(getReplacedHost("key_replaced_union_pay_host")) ? defaultUnionPayHost : getReplacedHost("key_replaced_union_pay_host");
        String scheme_meituan_auth_host = TextUtils.isEmpty(getReplacedHost("key_replace_union_auth_host")) ? defaultMeituanAuthHost : getReplacedHost("key_replace_union_auth_host");
        String scheme_meituan_pay_host = TextUtils.isEmpty(getReplacedHost("key_replace_union_pay_host")) ? defaultMeituanPayHost : getReplacedHost("key_replace_union_pay_host");

        if (originalQrCode.contains(scheme_union_auth_host)) {
            // Only the first occurrence of the source prefix is swapped, keeping the rest of the
            // URL; e.g. source S and URL "S?c=1" become "T?c=1" with target T, before the
            // analytics parameters are added.
            currentUrl = appendAnalyzeParams(originalQrCode.replaceFirst(scheme_union_auth_host, scheme_meituan_auth_host));
            mKnbWebCompat.loadUrl(currentUrl);
            return true;
        }

        if (originalQrCode.contains(scheme_union_pay_host)) {
            // Uri.encode keeps the original URL's own '?', '&' and '=' inside the qrCode value,
            // and qrCodeMode=1 follows as a separate parameter.
            currentUrl = appendAnalyzeParams(scheme_meituan_pay_host + "?qrCode=" + Uri.encode(originalQrCode) + "&qrCodeMode=1");
            mKnbWebCompat.loadUrl(currentUrl);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Closes the page directly, so back never steps through web history.
        this.finish();
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // Only reports the failing URL; nothing is retried here.
        AnalyseUtils.reportEvent("b_8jsovuev", new AnalyseUtils.ParamsBuilder().add("url",  failingUrl).add("info", "互联互通url加载失败").build());
    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
        // Tags the report with currentUrl rather than a URL from the error, so a failure before
        // any rewrite is reported with an empty string.
        AnalyseUtils.reportEvent("b_8jsovuev", new AnalyseUtils.ParamsBuilder().add("url",  currentUrl).add("info", "互联互通url加载失败").build());
        CatReporter.report("urlOpenError", "UnionPayQrCodeWebViewActivity_onReceivedSslError" + currentUrl);
    }


    /**
     * Adds each of eight tracking parameters only when the URL lacks it or has it empty, so values
     * already present are kept; new ones are appended after the existing query.
     */
    public String appendAnalyzeParams(String oldUrl) {
        PayBaseProvider provider = PayBaseConfig.getProvider();
        Uri uri = Uri.parse(oldUrl);
        Uri.Builder builder = uri.buildUpon();

        if (TextUtils.isEmpty(uri.getQueryParameter("ci"))) {
            // ci stays 0 when the city id is null or not a number, and 0 or a negative value is
            // sent empty; e.g. "10" gives ci=10, while "abc" or "-1" gives an empty ci.
            long ci = 0;
            try {
                ci = Long.parseLong(provider.getCityId());
            } catch (NumberFormatException e) {
                AnalyseUtils.reportException(e, "UnionPayQrCodeWebViewActivity_appendAnalyzeParams", null);
            }
            builder.appendQueryParameter("ci", ci <= 0 ? "" : String.valueOf(ci));
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("uuid"))) {
            builder.appendQueryParameter("uuid", provider.getUuid());
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("version_name"))) {
            builder.appendQueryParameter("version_name", provider.getAppVersionName());
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("utm_term"))) {
            builder.appendQueryParameter("utm_term", String.valueOf(provider.getAppVersionCode()));
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("utm_campaign"))) {
            builder.appendQueryParameter("utm_campaign", provider.getCampaign());
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("utm_medium"))) {
            builder.appendQueryParameter("utm_medium", provider.getPlatform());
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("utm_content"))) {
            builder.appendQueryParameter("utm_content", provider.getDeviceId());
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("utm_source"))) {
            builder.appendQueryParameter("utm_source", provider.getChannel());
        }
        return builder.toString();
    }

    @Override
    public String onAppendUA() {
        // Returned to the web compat object through the OnAppendUAListener registered in
        // onWebCompatCreated.
        return "UnionPay/1.0 ExamplePay";
    }

}
