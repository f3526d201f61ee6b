/*
 * Answers the pay.hybridBusinessInvocation bridge call by opening a container page for a
 * configured scene and passing that page's result back. exec parses the arguments.
 * handleInvocationInfo checks them, looks up the scene config, tags the url, records timing,
 * builds a neo container intent or a HybridTitans launch intent, and starts it for result.
 * onActivityResult turns the child's result code into a callback. Every error passes through the
 * overridden jsCallbackError, which also reports originUrl.
 */
package com.meituan.android.pay.common.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.neohybrid.util.gson.GsonProvider2;
import com.meituan.android.pay.common.bridge.bean.HybridBusinessInvocationInfo;
import com.meituan.android.pay.common.component.container.PayContainerIntentBuilder;
import com.meituan.android.pay.common.component.container.data.PayContainerData;
import com.meituan.android.pay.common.data.params.GlobalNonBusinessParams;
import com.meituan.android.pay.base.config.PayConfigs;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.utils.SafeCall;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;
import com.meituan.android.paycommon.lib.hybrid.remote.ConfigInfoProvider;
import com.meituan.android.paycommon.lib.hybrid.remote.HybridBusinessInvocationConfigInfo;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.android.paypassport.PassportAccountLogin;
import com.meituan.msc.modules.devtools.DevToolsUtils;
import com.brirotix.impl.PassportUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HybridBusinessInvocationJSHandler extends PayBaseJSHandler implements FinanceJsHandler {

    /**
     * Ties startActivityForResult in handleInvocationInfo to onActivityResult; results under any
     * other request code get only the super handling.
     */
    private static final int HYBRID_BUSINESS_INVOCATION_REQUEST_CODE = 43707;

    /**
     * Intent extra key for the launch time in milliseconds, the same value written to shared
     * storage.
     */
    public static final String TTI_START_TIME = "tti_start_time";

    private static final String KEY_IS_NEO = "isNeo";
    private static final String KEY_NEO_NSF = "neo_nsf";

    /**
     * The url as the page sent it, before the tunnel query parameters. It is set only after the
     * required parameters pass, so earlier errors report null or the url of a previous call on
     * this handler.
     */
    private String originUrl;

    @Override
    public void exec() {
        super.exec();
        JSONObject jsonObject = jsBean().argsJson;
        if (jsonObject != null) {
            // Unparsable arguments do not throw here: SafeCall falls back to an empty
            // HybridBusinessInvocationInfo, which then meets the same required-parameter check as
            // any other.
            HybridBusinessInvocationInfo invocationInfo = SafeCall.callOrDefault(
                    () -> GsonProvider2.getGson().fromJson(jsonObject.toString(), HybridBusinessInvocationInfo.class),
                    new HybridBusinessInvocationInfo()).getValue();
            handleInvocationInfo(invocationInfo, jsHost().getActivity());
        } else {
            jsCallbackError(20101, "请求参数为空");
        }
    }

    /** The page's arguments as an invocation info; throws when they don't parse (ResultAdapter's arm). */
    public static HybridBusinessInvocationInfo parseInvocationInfo(JSONObject jsonObject) {
        return GsonProvider2.getGson().fromJson(jsonObject.toString(), HybridBusinessInvocationInfo.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HYBRID_BUSINESS_INVOCATION_REQUEST_CODE) {
            // RESULT_OK hands the child's "result" string extra to the page as is; RESULT_OK with
            // null data falls to the default branch.
            if (resultCode == Activity.RESULT_OK && data != null) {
                jsCallback(data.getStringExtra("result"));
            } else if (resultCode == 703711) {
                jsCallbackError(20102, "页面加载失败");
            } else {
                // Any other code, such as a cancel, still answers with success, carrying
                // {"callback_status":0,"data":{}}.
                JSONObject jsonObject = new JSONObject();
                applyCallbackDefaults(jsonObject);
                jsCallback(jsonObject);
            }
        }
    }

    /**
     * Mutates the given object instead of returning a new one, adding callback_status 0 and an
     * empty data object.
     */
    private static void applyCallbackDefaults(JSONObject jsonObject) {
        try {
            jsonObject.put("callback_status", 0);
            JSONObject data = new JSONObject();
            jsonObject.put("data", data);
        } catch (Throwable e) {
            // 填充失败时按已有内容回调
        }
    }

    /**
     * 处理调用信息
     * 1. 参数转换：将url转换成带bridgeMethod和scene的形式；将invocationInfo转换成init_params。
     * 2. 上报sla；
     * 3. 打开容器页面，intent传入url、init_params、容器配置等。
     */
    private void handleInvocationInfo(HybridBusinessInvocationInfo invocationInfo, Activity activity) {
        final String scene = invocationInfo.getScene();
        final String url = invocationInfo.getUrl();
        final JsonObject businessParams = invocationInfo.getBusinessParams();

        // check params. 只检查必须参数是否为空
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(url) || businessParams == null) {
            jsCallbackError(20101, "请求参数缺失");
            return;
        }
        originUrl = url;

        // appendQueryParameter keeps the existing query and encodes values: url /p?a=1 with scene
        // s gives /p?a=1&source_bridge=pay.hybridBusinessInvocation&bridge_scene=s.
        final String tunnelUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("source_bridge", getMethodName())
                .appendQueryParameter("bridge_scene", scene)
                .build().toString();

        final JsonObject transmissionData = invocationInfo.getTransmissionData();
        final String neoNsf = invocationInfo.getNsf();
        final boolean openRefresh = invocationInfo.isOpenRefresh();
        // Config is looked up per scene. A scene with no config fails after originUrl is set, so
        // that report carries the url.
        final HybridBusinessInvocationConfigInfo config = PayConfigs.getService(ConfigInfoProvider.class).get(scene);
        if (config == null) {
            jsCallbackError(20101, "配置参数异常");
            return;
        }

        //记录business阶段起始时间
        reportSlaStart(scene, tunnelUrl, config.getContainer());
        // One timestamp goes both to shared storage and to the TTI_START_TIME extra, so both hold
        // the same value.
        final long ttiStartTime = System.currentTimeMillis();
        recordStartTimeToStorage(activity, ttiStartTime);
        Intent intent;
        // Only the container value "neo" takes the builder path; every other value, null included,
        // uses the launch URI below.
        if ("neo".equals(config.getContainer())) {
            PayContainerIntentBuilder builder = PayContainerIntentBuilder.forScene(scene);
            builder.useHybridNeo();
            builder.useHybridBusiness();
            PayContainerData containerData = builder.getContainerData();
            containerData.setUrl(tunnelUrl);
            containerData.setBusinessParams(genInitParamsJson(businessParams, transmissionData));
            PayContainerData.NsfOperator nsfOperator = containerData.nsfOperator(true);
            nsfOperator.setNsfUrl(neoNsf);
            nsfOperator.addNsfParams(genNsfParamsMap(businessParams));
            intent = builder.buildIntent();
        } else {
            intent = null;
        }
        // Also covers a null from buildIntent, so a neo scene still opens through the HybridTitans
        // launch URI in that case.
        if (intent == null) {
            Uri.Builder builder = Uri.parse("meituanpayment://container/launch").buildUpon();
            builder.appendQueryParameter("containerType", "HybridTitans");
            builder.appendQueryParameter("businessAdapterType", "hybridBusiness");
            final Intent raw = new Intent(Intent.ACTION_VIEW, builder.build());
            // setPackage limits resolution to this app, so the VIEW intent cannot be answered by
            // another app's activity.
            raw.setPackage(activity.getPackageName());
            // This path sends init_params as a JSON string extra, while the neo path stores them
            // as a JsonObject in the container data.
            raw.putExtra("init_params", genInitParamsJson(businessParams, transmissionData).toString());
            intent = raw;
        }
        intent.putExtra("scene", scene);
        intent.putExtra("url", tunnelUrl);
        intent.putExtra("container", config.getContainer());
        intent.putExtra("load_timeout", config.getLoadTimeout());
        intent.putExtra("reload_timeout", config.getReloadTimeout());
        intent.putExtra("open_refresh", openRefresh);
        intent.putExtra(TTI_START_TIME, ttiStartTime);
        activity.startActivityForResult(intent, HYBRID_BUSINESS_INVOCATION_REQUEST_CODE);
    }

    /**
     * 获取 init_params 参数
     *
     * @param businessParams 业务参数
     * @param transData      透传参数
     * @return JsonObject JsonObject
     */
    private JsonObject genInitParamsJson(JsonObject businessParams, JsonObject transData) {
        // Converts the map with Gson's toJsonTree. If conversion throws or yields null, an empty
        // JsonObject is returned, so callers never get null.
        JsonObject initParams = SafeCall.call(() -> {
            JsonElement json = GsonProvider2.getGson().toJsonTree(genInitParamsMap(businessParams, transData));
            return json.getAsJsonObject();
        }).getValue();
        return initParams == null ? new JsonObject() : initParams;
    }

    /**
     * 构造init_params参数
     */
    private Map<String, Object> genInitParamsMap(JsonObject businessParams, JsonObject transData) {
        // Identity and device fields go in after the business and transmission data, and the
        // global client params go in last. A global param with the key member_id, zone_user_id or
        // has_touchid therefore replaces that field.
        Map<String, Object> map = new HashMap<>();
        if (businessParams != null) {
            map.put("business_params", businessParams);
        }
        if (transData != null) {
            map.put("transmission_data", transData);
        }
        map.put("member_id", PassportUtils.getMemberId());
        map.put("zone_user_id", ((PassportAccountLogin) PayConfig.getInstance().getAccountLogin()).getUserId());
        map.put("has_touchid", DevToolsUtils.getFingerprintAvailableFlag());
        map.putAll(GlobalNonBusinessParams.newInstance().toClientParams());
        return map;
    }

    /** The handler's nsf params for the business params (BridgeTaskCallback's way in). */
    public static Map<String, Object> genNsfParamsMapFor(HybridBusinessInvocationJSHandler handler,
            JsonObject businessParamsJson) {
        return handler.genNsfParamsMap(businessParamsJson);
    }

    /**
     * 解析nsf url参数
     * 1. 业务参数
     * 2. 中台默认参数
     * 3. 扩展参数
     *
     * @param businessParamsJson 方法入参的业务参数
     */
    private Map<String, Object> genNsfParamsMap(JsonObject businessParamsJson) {

        // Later puts win: business params first, then ext_dim_stat replaced by its string form,
        // then neo_nsf, the identity fields and the global client params. For business params
        // {"x":"y","ext_dim_stat":"{\"a\":1}"} the result holds x=y,
        // ext_dim_stat={"a":1,"isNeo":true}, neo_nsf=1, plus the identity and global params.
        Map<String, Object> nsfParams = new HashMap<>();
        //nsf参数解析，解析失败时使用空map兜底
        Map parsedParams = SafeCall.call(() -> parseNsfParams(businessParamsJson)).getValue();
        if (parsedParams == null) {
            parsedParams = new HashMap<>();
        }

        //如果解析异常返回空，则初始化一个空的 JsonObject 兜底
        JsonObject extDimStatJsonObj = null;
        // ext_dim_stat is read through toString, so it is parsed only when present, non-null and
        // non-empty as text.
        if (parsedParams.containsKey("ext_dim_stat") && parsedParams.get("ext_dim_stat") != null
                && !TextUtils.isEmpty(parsedParams.get("ext_dim_stat").toString())) {
            try {
                // Catching RuntimeException covers Gson syntax errors and also text that is valid
                // JSON but not an object.
                extDimStatJsonObj = GsonProvider2.getGson().fromJson(parsedParams.get("ext_dim_stat").toString(), JsonObject.class);
            } catch (RuntimeException e) {
                // 解析失败时使用空对象兜底
                extDimStatJsonObj = null;
            }
        }
        if (extDimStatJsonObj == null) {
            extDimStatJsonObj = new JsonObject();
        }
        extDimStatJsonObj.addProperty(KEY_IS_NEO, true);

        nsfParams.putAll(parsedParams);
        nsfParams.put("ext_dim_stat", GsonProvider2.getGson().toJson(extDimStatJsonObj));

        nsfParams.put(KEY_NEO_NSF, 1);
        nsfParams.put("member_id", PassportUtils.getMemberId());
        nsfParams.put("zone_user_id", ((PassportAccountLogin) PayConfig.getInstance().getAccountLogin()).getUserId());
        nsfParams.put("has_touchid", DevToolsUtils.getFingerprintAvailableFlag());
        //公参
        nsfParams.putAll(GlobalNonBusinessParams.newInstance().toClientParams());
        return nsfParams;
    }

    /**
     * 解析 nsf 参数
     */
    private Map parseNsfParams(JsonObject businessParamsJson) {
        // Gson's default mapping for Object values turns JSON numbers into Double, so a business
        // param 1 arrives as 1.0 in the nsf params.
        final Type type = new NsfParamsTypeToken().getType();
        return GsonProvider2.getGson().fromJson(businessParamsJson, type);
    }

    /**
     * Every error of this handler, including those raised in handleInvocationInfo and
     * onActivityResult, is also reported under paybiz_hybrid_business_invocation_fail with its
     * code, message and originUrl.
     */
    @Override
    public void jsCallbackError(int errorCode, String errorMessage) {
        super.jsCallbackError(errorCode, errorMessage);
        Map<String, Object> params = new HashMap<>();
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMessage);
        params.put("url", originUrl);
        CatReporter.report("paybiz_hybrid_business_invocation_fail", params, null);
        com.alipay.sdk.m.j.b_2.i0("paybiz_hybrid_business_invocation_fail", params);
    }

    @Override
    public Class<?> getHandlerClass() {
        return getClass();
    }

    @Override
    public String getMethodName() {
        return "pay.hybridBusinessInvocation";
    }

    @Override
    public String getSignature() {
        return "WIo5Y3nLH8hIZwI/EAj/Csyal9IFDlcCn+LOwmqTzo9Yp6gP9Krrte/ppRbggvkZW2tkMzl9dSvIg7dsmwI6+A==";
    }

    /**
     * 记录起始时间到存储
     */
    private void recordStartTimeToStorage(Context context, long startTime) {
        // A null context skips the write. Each invocation overwrites the same key with the time as
        // a decimal string.
        if (context != null) {
            StorageUtil.putSharedValue(context, "hybrid_business_invocation_start_time", String.valueOf(startTime), Context.MODE_PRIVATE);
        }
    }

    /**
     * 上报sla
     *
     * @param scene     场景
     * @param url       url地址
     * @param container 容器
     */
    private void reportSlaStart(String scene, String url, String container) {
        final Map<String, Object> data = new HashMap<>();
        data.put("scene", scene);
        data.put("url", url);
        data.put("container", container);
        StatisticsUtils.logSystemCheck("b_pay_hybrid_business_invocation_start_sc", data);
    }

    /**
     * Subclassing TypeToken keeps the Map<String, Object> type argument available to Gson at
     * runtime, which a class literal cannot carry.
     */
    private class NsfParamsTypeToken extends TypeToken<Map<String, Object>> {
        NsfParamsTypeToken() {
        }
    }
}
