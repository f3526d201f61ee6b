package com.meituan.android.cashier.web;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.business.CashierCallbackAdapter;
import com.meituan.android.cashier.newrouter.remake.CashierRouterAdapter;
import com.meituan.android.cashier.newrouter.remake.RouterResultBuilder;
import com.meituan.android.pay.base.utils.exception.SafeExecutor;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paybase.webview.WebViewActivity;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.router.data.CheckResult;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;

/**
 * Router adapter for the web cashier (ServiceLoader key web_cashier), the last cashier of the
 * downgrade lists. It opens the pay web page on the URL the previous cashier handed on, else on
 * the pay config's web cashier setting, and ends the route when that page closes.
 */
public class WebCashierRouterAdapter extends CashierRouterAdapter {
    public static final int REQUEST_CODE = 2723;

    public String webCashierUrl;

    @Override
    public final CheckResult validate() {
        if (!CashierParams.checkValid(getCashierParams())) {
            return CheckResult.fail("001", "cashierParams is null");
        }
        webCashierUrl = (String) ResultUtils.call(new CashierCallbackAdapter(this, 1)).getValue();
        if (TextUtils.isEmpty(webCashierUrl)) {
            return CheckResult.fail("", "webCashierUrl is empty");
        }
        return CheckResult.success();
    }

    /**
     * The URL handed on with the downgrade, else the configured one (null when the config is not
     * loaded).
     */
    public static Object supplyResult(WebCashierRouterAdapter adapter) {
        String url = adapter.getCashierParams().getWebCashierUrl();
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return SafeExecutor.runSafely(DowngradingCallable.instance);
    }

    @Override
    public final void onInvoke(InvokeInfo invokeInfo) {
        Intent intent = new Intent(requireActivity(), WebViewActivity.class).putExtra(WebViewActivity.KEY_URL, webCashierUrl);
        LoadData load = new LoadData(getHost().getRouterId());
        load.activity().setIntent(intent);
        load.activity().setRequestCode(REQUEST_CODE);
        onLoad(load);
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        RouterResultBuilder builder = RouterResultBuilder.fromAdapter(this);
        if (resultCode == Activity.RESULT_OK) {
            builder.setSuccess();
        } else {
            builder.setCancelled();
        }
        builder.deliverResult();
        return true;
    }
}
