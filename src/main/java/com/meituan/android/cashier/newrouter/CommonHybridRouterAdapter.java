package com.meituan.android.cashier.newrouter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.bean.CashierRouterPreGuideHornConfig;
import com.meituan.android.cashier.common.CashierRouterHornService;
import com.meituan.android.cashier.common.HybridActionHandler;
import com.meituan.android.cashier.newrouter.remake.CashierRouterAdapter;
import com.meituan.android.cashier.newrouter.remake.RouterResultBuilder;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paycommon.lib.fragment.HybridPageFragment;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.router.adapter.RouterTraceOwner;
import com.meituan.android.payrouter.remake.router.data.CheckResult;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;

/**
 * The hybrid pre-guide cashiers (pay-defer sign-up, pre-order and the like): the page the
 * cashier_router Horn config names for the order's product type opens in a HybridPageFragment of
 * the router's screen; its result broadcast is recorded in the trace, and a page that cannot go on
 * sends the pay to the standard cashier.
 */
public class CommonHybridRouterAdapter extends CashierRouterAdapter {
    public static final String ACTION_PAGE_RESULT = "com.meituan.android.cashier.ACTION_PRE_GUIDE_RESULT";

    public BroadcastReceiver receiver;
    public CashierRouterPreGuideHornConfig hornConfig;

    /** The page's own callback: a URL it asks to open is handled on the main thread. */
    public final class FragmentCallback {
        public final CommonHybridRouterAdapter outer = CommonHybridRouterAdapter.this;

        public void openUrl(String url) {
            new Handler(Looper.getMainLooper()).post(new RouterCallbackRunnable(this, url));
        }
    }

    @Override
    public CheckResult validate() {
        if (!CashierParams.checkValid(getCashierParams())) {
            return CheckResult.fail("001", "cashierParams invalid");
        }
        hornConfig = findHornConfig(getCashierParams().getProductType());
        if (hornConfig == null || TextUtils.isEmpty(hornConfig.getUrl())) {
            return CheckResult.fail("001", "no page for " + getCashierParams().getProductType());
        }
        return CheckResult.success();
    }

    public static CashierRouterPreGuideHornConfig findHornConfig(String productType) {
        for (CashierRouterPreGuideHornConfig config : CashierRouterHornService.getInstance().getPreGuideConfigs()) {
            if (config != null && TextUtils.equals(config.getCashierType(), productType)) {
                return config;
            }
        }
        return null;
    }

    @Override
    public void onInvoke(InvokeInfo info) {
        HybridPageFragment.Builder builder = new HybridPageFragment.Builder()
                .setUrl(hornConfig.getUrl())
                .setLoadingTimeout(hornConfig.getLoadingTimeOut())
                .setBackgroundColor(hornConfig.getBackgroundColor());
        configurePreGuidePage(hornConfig, builder);
        receiver = new RouterReceiver(this, ACTION_PAGE_RESULT);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter(ACTION_PAGE_RESULT));
        LoadData load = new LoadData(getHost().getRouterId());
        load.fragment().setFragmentClz(HybridPageFragment.class);
        load.fragment().setFragmentArgs(builder.build());
        onLoad(load);
    }

    /** A cashier of its own puts its page path and parameters here; by default the URL is shown. */
    public void configurePreGuidePage(@NonNull CashierRouterPreGuideHornConfig hornConfig, @NonNull HybridPageFragment.Builder builder) {
    }

    public final Context getContext() {
        return requireActivity();
    }

    /** The trace of the screen the page is shown in. */
    public final String getHostActivity() {
        return ((RouterTraceOwner) getRouterContext()).getRouterTrace();
    }

    @Override
    public void onDetach() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /** Why the pay leaves this cashier: its product failed here, a passive downgrade. */
    public static Object getAsyncResult(CommonHybridRouterAdapter adapter) {
        return ResultUtils.getSafely(new FallbackJsonTask(adapter)).getValue();
    }

    /**
     * The page asks to open url; with none it cannot go on, and the pay goes on in the standard
     * cashier.
     */
    public static void handleUrl(CommonHybridRouterAdapter adapter, String url) {
        if (!TextUtils.isEmpty(url)) {
            AppUtils.openUrl(adapter.getContext(), url);
            return;
        }
        RouterResultBuilder downgrade = RouterResultBuilder.fromAdapter(adapter);
        downgrade.setDowngradeType("native_standard_cashier");
        downgrade.setDowngradeInfo((String) ResultUtils.getSafely(new HybridActionHandler(adapter, 0)).getValue());
        downgrade.deliverDowngrade();
    }
}
