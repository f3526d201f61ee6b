/*
 * Routes a payment into the hybrid standard cashier and maps the cashier's outcome back onto the
 * router. validate chooses and checks hybridConfig, either from the route or from Horn. onPrepare
 * copies fields from the cashier params. onInvoke uses both to build a meituanpayment launch
 * intent, which it loads with request code 2721. onActivityResult claims only that request code
 * and delivers success, failure, cancel or a downgrade through RouterResultBuilder, or finishes
 * the host activity itself. The config and the copied fields are the state these calls share.
 */
package com.meituan.android.cashier.hybridwrapper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.newrouter.remake.CashierRouterAdapter;
import com.meituan.android.cashier.newrouter.remake.RouterResultBuilder;
import com.meituan.android.cashier.hybridwrapper.result.H5CashierResult;
import com.meituan.android.cashier.hybridwrapper.result.HybridPayResult;
import com.meituan.android.hybridcashier.HybridCashierAPI;
import com.meituan.android.hybridcashier.cashier.HybridCashierSetting;
import com.meituan.android.hybridcashier.config.bean.HybridCashierConfig;
import com.meituan.android.hybridcashier.config.horn.HybridCashierConfigParser;
import com.meituan.android.neohybrid.NeoAPI;
import com.meituan.android.neohybrid.util.gson.GsonProvider2;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatUtils;
import com.meituan.android.paybase.downgrading.PayConfigManager;
import com.meituan.android.paybase.downgrading.PayHornConfigBean;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.router.data.CheckResult;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;
import com.meizu.cloud.pushsdk.e.h.l;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class HybridStandardCashierRouterAdapter extends CashierRouterAdapter {
    /**
     * This and the fields below are filled in onPrepare, and only when the cashier params hold a
     * uri; otherwise they keep their previous values.
     */
    public Uri uri;
    public String merchantNo;
    public String cif;
    public String callbackUrl;

    public String extraData;
    public String downgradeInfo;
    public String lastResumedPage;
    /**
     * Cast to MTCashierActivity in onInvoke and onActivityResult, so the host has to be that
     * activity.
     */
    public Activity activity;

    // 混合收银台配置，这部分配置在validate方法中初始化，后续只读使用
    public HybridCashierConfig hybridConfig;

    @Override
    public final CheckResult validate() {
        // Invalid params fail with code 001 before any config is read.
        if (!CashierParams.checkValid(getCashierParams())) {
            return CheckResult.fail("001", "cashierParams is null");
        }

        // 路由传递HybridCashierConfig，是路由校验需要使用到的配置
        HybridCashierConfig routingHybridConfig = null;
        // The route may carry a hybrid_standard_cashier config as JSON. A parse exception is
        // passed to b_2.m0 and leaves the route config null.
        try {
            String hybridConfigStr = getCashierParams().getPreDispatcherCashierConfig("hybrid_standard_cashier");
            routingHybridConfig = GsonProvider2.getGson().fromJson(hybridConfigStr, HybridCashierConfig.class);
        } catch (Exception e2) {
            com.alipay.sdk.m.j.b_2.m0("HybridStandardCashierRouterAdapter_parseHybridCashierConfigFromRoute", e2.getMessage());
        }
        hybridConfig = routingHybridConfig;
        // A route config is checked with isConfigFromHorn false, which skips the page check and
        // yields routing_config_* reasons. Otherwise the Horn config is loaded, with the blacklist
        // flag false when no pay config exists.
        if (hybridConfig != null) {
            return validateConfig(false);
        }

        PayHornConfigBean payHornConfigBean = PayConfigManager.getInstance().getConfig();
        boolean enableBlacklistConfig =
                payHornConfigBean != null && payHornConfigBean.isEnableHybridCashierBlacklistConfig();

        hybridConfig = HybridCashierConfigParser.getConfig(enableBlacklistConfig, lastResumedPage);
        return validateConfig(true);
    }

    @Override
    public final void onPrepare(Bundle bundle) {
        super.onPrepare(null);

        if (!CashierParams.checkValid(getCashierParams())) {
            return;
        }
        uri = getCashierParams().getUri();
        if (uri != null) {
            merchantNo = uri.getQueryParameter("merchant_no");
            cif = getCashierParams().getCif();
            callbackUrl = getCashierParams().getCallbackUrl();
            extraData = getCashierParams().getExtraData();
            downgradeInfo = getCashierParams().getDowngradeInfo();
            lastResumedPage = getCashierParams().getLastResumedFeature();
            activity = requireActivity();
        }
    }

    @Override
    public final void onInvoke(InvokeInfo invokeInfo) {
        //收银台首页来源
        Map<String, Object> channelExercise = new HashMap<>();
        String PAGE_NAME = "page_name";
        // page_name is put only when lastResumedPage is non-null, so the model-view event may
        // carry an empty map.
        String pageName = lastResumedPage;
        if(!TextUtils.isEmpty(PAGE_NAME) && pageName!=null){
            channelExercise.put(PAGE_NAME , pageName);
        }
        //请求流量到达次数
        AnalyseUtils.logModelView("b_pay_z1qe3rbw_mv",channelExercise);
        CatUtils.report("paybiz_hybrid_absolutely_request_traffic", HttpURLConnection.HTTP_OK);
        //收银台渠道拉起次数
        Map<String,Object> channel_count = new HashMap<String,Object>();
        String CASHIER_TYPE_KEY = "cashier_type";
        String CASHIER_TYPE_VALUE = "hybrid_cashier";
        channel_count.put(CASHIER_TYPE_KEY , CASHIER_TYPE_VALUE);
        com.alipay.sdk.m.j.b_2.i0("收银台首页首次展示", channel_count);

        ((MTCashierActivity) activity).prepareHybridCashier();
        HybridCashierInit.init(activity);

        // The launch uri keeps the original query parameters and replaces only scheme, authority
        // and path. For example, a uri with query x=1 becomes scheme meituanpayment, authority
        // hybrid_cashier, path launch, with x=1 followed by ext_param, last_resumed_page,
        // merchant_no, cif and neo_scene.
        Uri.Builder uriBuilder = Uri.parse(uri.toString()).buildUpon();
        uriBuilder.scheme("meituanpayment").authority("hybrid_cashier")
                .path("launch").build();
        uriBuilder.appendQueryParameter("ext_param", downgradeInfo);
        uriBuilder.appendQueryParameter("last_resumed_page", lastResumedPage);
        uriBuilder.appendQueryParameter("merchant_no", merchantNo);
        uriBuilder.appendQueryParameter("cif", cif);
        uriBuilder.appendQueryParameter("neo_scene", "hybrid_cashier");

        String downgradeFrom = invokeInfo.getDowngradeFrom();
        // downgrade_from is appended only when the router reports a source, while router_status is
        // always 1 from this adapter.
        if (!TextUtils.isEmpty(downgradeFrom)) {
            uriBuilder.appendQueryParameter("downgrade_from", downgradeFrom);
        }
        uriBuilder.appendQueryParameter("router_status", "1");
        // The setting is built from the config chosen in validate, and initFromUri receives the
        // uri as built at this point.
        HybridCashierSetting cashierSetting =
                com.meituan.android.hybridcashier.config.HybridConfigUtils.newSetting(hybridConfig).initFromUri(uriBuilder.build());
        // An empty or null NSF response leaves the setting without one.
        String nsfResponse = (String) com.meituan.android.pay.base.utils.exception.SafeExecutor.runSafely(new PreDisplayInfoCallable(this));
        if (!TextUtils.isEmpty(nsfResponse)) {
            cashierSetting.setNsfResponse(nsfResponse);
        }

        // This local uri shadows the field. The intent is bound to this app's package and carries
        // the setting as an object extra.
        Uri uri = uriBuilder.build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        NeoAPI.putData(intent, "hybrid_cashier_setting", cashierSetting, NeoAPI.DataType.OBJ);
        HybridCashierAPI.addSingleTopFlag(intent);
        intent.setPackage(requireActivity().getPackageName());
        // The load carries the host's router id and request code 2721, the code that
        // onActivityResult checks before handling a result.
        LoadData load = new LoadData(getHost().getRouterId());
        load.activity().setIntent(intent);
        load.activity().setRequestCode(2721);
        onLoad(load);
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes return false so they go to other handlers; every 2721 result returns
        // true.
        if (requestCode != 2721) {
            return false;
        }
        // On success, the parsed promotion is delivered. On fail, the host is told the error code
        // and message before a failure with an empty result status is delivered. Any other status,
        // including the cancel default of an unparsed or downgrade result, is delivered as
        // cancelled.
        if (resultCode == 1751757) {
            // 是否支付成功
            HybridPayResult payResult = HybridPayResult.parse(data);
            switch (payResult.getStatus()) {
                case "success":
                    RouterResultBuilder successBuilder = RouterResultBuilder.fromAdapter(this);
                    successBuilder.setSuccess();
                    successBuilder.putPromotion(payResult.getPromotion());
                    successBuilder.deliverResult();
                    break;
                case "fail":
                    ((MTCashierActivity) activity).onPayFail(payResult.getErrorCode(), payResult.getErrorMsg());
                    RouterResultBuilder failBuilder = RouterResultBuilder.fromAdapter(this);
                    failBuilder.setFailed();
                    failBuilder.setResultStatus("");
                    failBuilder.deliverResult();
                    break;
                default:
                    RouterResultBuilder cancelBuilder = RouterResultBuilder.fromAdapter(this);
                    cancelBuilder.setCancelled();
                    cancelBuilder.deliverResult();
                    break;
            }
        } else if (resultCode == 11193582) {
            // 后续会走到web标准收银台
            H5CashierResult h5CashierResult = H5CashierResult.parse(data);
            if ("h5".equals(h5CashierResult.getAction())) {
                RouterResultBuilder downgradeBuilder = RouterResultBuilder.fromAdapter(this);
                downgradeBuilder.setDowngradeType("web_cashier");
                downgradeBuilder.setDowngradeInfo("web_cashier");
                downgradeBuilder.putStatusExtra("webCashierUrl", h5CashierResult.getWebCashierUrl());
                downgradeBuilder.deliverDowngrade();
            } else {
                // When the flag is true, the downgrade carries no type or info. Otherwise it
                // targets the native standard cashier.
                Object isEnableHybridPredisplayRefactor = com.meituan.android.pay.base.utils.exception.SafeExecutor.runSafely(DowngradeConfigCallable.INSTANCE);
                if (l.J(isEnableHybridPredisplayRefactor)) {
                    RouterResultBuilder disableDowngradeBuilder = RouterResultBuilder.fromAdapter(this);
                    disableDowngradeBuilder.deliverDowngrade();
                } else {
                    RouterResultBuilder downgradeBuilder = RouterResultBuilder.fromAdapter(this);
                    downgradeBuilder.setDowngradeType("native_standard_cashier");
                    downgradeBuilder.setDowngradeInfo("native_standard_cashier");
                    downgradeBuilder.deliverDowngrade();
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            ((MTCashierActivity) activity).onCashierFinished("cancel");
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else {
            if (!TextUtils.isEmpty(callbackUrl)) {
                com.meituan.android.loader.impl.utils.AppUtils.openUrlOrPage(activity, callbackUrl, false);
            }
            ((MTCashierActivity) activity).onCashierFinished("success");
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", 1);
            resultIntent.putExtra("extra_data", extraData);
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        }
        return true;
    }

    /**
     * Returns the first failure, so the reason names the earliest failing step: page list (Horn
     * only), enabled flag, offline package, NSR availability, then NSR timeout. The prefix
     * local_config or routing_config tells the caller where the config came from.
     */
    public final CheckResult validateConfig(boolean isConfigFromHorn) {
        com.meituan.android.hybridcashier.debug.HybridCashierDebugger debugger = (com.meituan.android.hybridcashier.debug.HybridCashierDebugger)
                com.meituan.android.pay.base.utils.debug.DebugManager.getDebugger();
        if (debugger.isEnabled()) {
            debugger.apply();
        }

        // Only the Horn lookup can give null here, since the route path already checked for null.
        if (isConfigFromHorn && hybridConfig == null) {
            return CheckResult.fail("", "local_config_empty");
        }
        //hybridConfig 从路由下发拿到的配置不需要校验页面黑白名单
        PayHornConfigBean payHornConfigBean = PayConfigManager.getInstance().getConfig();
        // The page check runs only for a Horn config, and only when a pay config exists with the
        // blacklist switch off. With the switch on, the flag was passed to the Horn parser in
        // validate instead.
        if (payHornConfigBean != null && !payHornConfigBean.isEnableHybridCashierBlacklistConfig() &&
            isConfigFromHorn && !hybridConfig.isPageFeatureAvailable(lastResumedPage)) {
            return CheckResult.fail("", "local_config_page");
        }

        // 配置里是否开启了混合收银台
        if (!com.meituan.android.hybridcashier.config.HybridConfigUtils.isEnabled(hybridConfig)) {
            return CheckResult.fail("", isConfigFromHorn ? "local_config_disable" : "routing_config_disable");
        }

        // 检查更新内置或者已有更新的离线包
        if (!hybridConfig.isOfflinePkgCheckAvailable(true)) {
            if (hybridConfig.isEnablePresetBundle()) {
                // The preset config replaces hybridConfig and is what onInvoke later uses. If it
                // is null or has no preset resource for its cashier url, the result is still an
                // offline failure.
                hybridConfig = com.meituan.android.hybridcashier.preset.PresetConfigProvider.getConfig();
                if (hybridConfig != null
                        && com.meituan.android.neohybrid.neo.preset.PresetResourceLoader.hasPresetResource(hybridConfig.getCashierUrl())) {
                    return CheckResult.success();
                }
            }
            return CheckResult.fail("", isConfigFromHorn ? "local_config_offline" : "routing_config_offline");
        }

        if (!hybridConfig.isNsrCheckAvailable()) {
            return CheckResult.fail("", isConfigFromHorn ? "local_config_nsr" : "routing_config_nsr");
        }

        if (hybridConfig.isNsrNotResponse()) {
            return CheckResult.fail("", isConfigFromHorn ? "local_config_nsr_timeout" : "routing_config_nsr_timeout");
        }

        return CheckResult.success();
    }
}
