/*
 * Prepares URLs and window settings for the common web container. Launch helpers put the raw
 * address under "extra_url". applyUrlParams then calls buildWebUrl, which adds modal, title bar
 * and refresh flags, then shared app, user, location and privacy parameters, then caller
 * extensions, and finally rewrites the result for the current environment before storing it as
 * "url". Separate helpers read modal extras to set the container's rounded outline, gravity and
 * width/height, and a KNB init callback runner fires a pending callback once.
 */
package com.meituan.retail.elephant.web.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.android.monitor.EventDispatcher;
import com.meituan.retail.android.monitor.beans.LogBundle;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.retail.common.android.utils.PrivacyUtils;
import com.meituan.retail.common.utils.ScreenUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInfo2;
import com.meituan.retail.elephant.web.CommonWebActivity;
import com.meituan.retail.elephant.web.WebDelegator;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.android.knb.KNBInitCallback;
import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web url处理逻辑管理
 */
public final class WebUrlHelper {

    private static final String TAG = "CommonWebActivity";

    /**
     * 根据当前环境更新url
     *
     * @param url url
     */
    public static String updateEnvironmentUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String updatedUrl = url;
        if (AppInitManager.getInstance().needUpdateEnv()) {
            // The rewrite only runs when the app manager reports that the environment needs
            // updating; otherwise the URL is returned unchanged.
            updatedUrl = AppInitManager.resolveRuleUrl(url, url);
            Logger2.logInfo(TAG, "env updated url:" + updatedUrl);
        }
        return updatedUrl;
    }

    /**
     * 拼装url上携带的参数(指定的测试页面除外)
     *
     * @param url 原始URL
     */
    public static String buildWebUrl(String url, int modal, String noTitlebar, String onRefresh) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // 指定的测试页面不拼接参数
        boolean isTestPage = url.contains("cube.hfe.test.retail.example/cube/block/test/16036b295ae9/785/index.html") ||
                (url.contains("i.retail.example/awp/hfe/block/index.html") &&
                        "31b2f9f9a529".equals(Uri.parse(url).getQueryParameter("cube_h")) &&
                        "49414".equals(Uri.parse(url).getQueryParameter("cube_i")));
        // Two fixed pages, matched by path and, for the second, by two exact query values, are
        // returned without any added parameters.
        if (isTestPage) {
            return url;
        }

        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        // The offline flag is only added for modal type 1 pages that WebViewUrlUtils classifies as
        // offline URLs.
        boolean needIgnoreOffline = modal == 1 && WebViewUrlUtils.isOfflineUrl(url);
        if (needIgnoreOffline) {
            builder.appendQueryParameter("ignoreOffline", "0");
            // Rebuilding uri after each append keeps it in step with the builder, so the
            // public-parameter check below sees the flags added here.
            uri = builder.build();
        }
        if (!TextUtils.isEmpty(noTitlebar)) {
            builder.appendQueryParameter("notitlebar", noTitlebar);
            uri = builder.build();
        }
        if (!TextUtils.isEmpty(onRefresh)) {
            builder.appendQueryParameter("future", onRefresh);
            uri = builder.build();
        }

        // poi异常上报
        checkPoiAndBizIdParam(url);

        // 公共参数
        Map<String, String> publicParams = getGlobalKnbParams();
        // h5公共参数不覆写h5已携带的参数
        Set<String> kSet = publicParams.keySet();
        for (String key : kSet) {
            // A public parameter is appended only when the URL has no non-empty value for that
            // key, so values already on the page URL win. uri is not rebuilt inside this loop, so
            // appendUrlParams receives the URI without the public parameters.
            if (TextUtils.isEmpty(uri.getQueryParameter(key))) {
                builder.appendQueryParameter(key, publicParams.get(key));
            }
        }
        // 业务方链接参数统一扩充
        WebDelegator.getInstance().appendUrlParams(builder, uri);
        return builder.toString();
    }

    /**
     * 被调起方定义的{@code modal}参数
     */
    public static int getModalMode(@Nullable Bundle extras) {
        if (extras == null) {
            return 0;
        }
        String modal = extras.getString("modal_mode", "");
        if (TextUtils.isEmpty(modal)) {
            return 0;
        }
        int intModal = 0;
        try {
            // A non-numeric value leaves intModal at 0.
            intModal = Integer.parseInt(modal);
        } catch (NumberFormatException e) {
            // ignore
        }
        // Only 0 and 1 are accepted; "1" gives 1, while "2", "-1" or "abc" all give 0.
        if (intModal != 0 && intModal != 1) {
            intModal = 0;
        }
        return intModal;
    }

    /**
     * 调起端定义的{@code modal}参数
     */
    public static int getModalType(@Nullable Bundle extras) {
        if (extras == null) {
            return 0;
        }
        String modal = extras.getString("modal", "");
        if (TextUtils.isEmpty(modal)) {
            return 0;
        }
        int intModal = 0;
        try {
            intModal = Integer.parseInt(modal);
        } catch (NumberFormatException e) {
            // ignore
        }
        // Same parsing as getModalMode but reads the "modal" key set by the caller rather than
        // "modal_mode".
        if (intModal != 1 && intModal != 0) {
            intModal = 0;
        }
        return intModal;
    }

    /**
     * 更新url上定义的参数
     *
     * @param intent Intent
     */
    public static void applyUrlParams(Intent intent) {
        // Nothing is written when the intent has no extras; the launch helpers always add
        // "extra_url" first, so their intents reach this branch.
        if (intent.getExtras() != null) {
            // 拼接公参
            String originUrl = intent.getStringExtra("extra_url");
            Logger2.logInfo(TAG, "origin url:" + originUrl);

            Bundle extras = intent.getExtras();
            // The modal type, title bar flag and "future" refresh flag all come from the same
            // intent extras as the URL.
            String url = buildWebUrl(originUrl, getModalType(extras), extras.getString("notitlebar"), extras.getString("future"));

            // 根据环境更新url
            url = updateEnvironmentUrl(url);

            Logger2.logInfo(TAG, "parameterized url:" + url);
            // The result goes under "url" while the raw address stays under "extra_url".
            intent.putExtra("url", url);
        }
    }

    /**
     * 获取公约参数
     */
    private static Map<String, String> getGlobalKnbParams() {
        Map<String, String> params = new HashMap<>();
        AppInitManager appManager = AppInitManager.getInstance();
        // A new NetworkInfo2 is created on each call, so values are read fresh each time a URL is
        // built.
        NetworkInfo2 networkInfo = new NetworkInfo2();
        params.put("utm_medium", networkInfo.getUtmMedium());
        String uuid = networkInfo.getUuid();
        // uuid is skipped when null or empty, while userid and token below are skipped only when
        // null.
        if (uuid != null && !uuid.isEmpty()) {
            params.put("uuid", uuid);
        }
        params.put("xuuid", networkInfo.getXuuid());
        params.put("appnm", appManager.getAppName());
        params.put("utm_term", networkInfo.getUtmTerm());
        params.put("version_name", networkInfo.getVersionName());
        params.put("buildId", appManager.getUuid());
        String userid = AppInitManager.getUserCenter().getUserIdAsString();
        if (userid != null) {
            params.put("userid", userid);
        }
        String token = AppInitManager.getUserCenter().getToken();
        if (token != null) {
            params.put("token", token);
        }
        // poi
        appendPoiAndBizId(params, networkInfo);
        // traceids
        String s = networkInfo.getTraceIds();
        if (!TextUtils.isEmpty(s)) {
            params.put("traceids", s);
        }
        // personal recommend close status
        params.put("personalRecommendClose",
                PrivacyUtils.getPrivacyCloseStatus());
        // lastClearHistoryBehaviorTimestamp
        String timestamp = PrivacyUtils.getLastClearHistoryTimestamp();
        if (timestamp != null) {
            params.put("lastClearHistoryBehaviorTimestamp",
                    timestamp);
        }
        // debug参数
        if (networkInfo.isDebug()) {
            // The key is only added when debug is on, so its value is always "true".
            params.put("debug", String.valueOf(networkInfo.isDebug()));
        }
        String source = appManager.getDeviceId();
        if (!TextUtils.isEmpty(source)) {
            params.put("mc_source", source);
            // activityScene is only considered when a non-empty mc_source value was added.
            String scene = networkInfo.getActivityScene();
            if (!TextUtils.isEmpty(scene)) {
                params.put("activityScene", scene);
            }
        }
        String code = appManager.getAuthCode();
        if (!TextUtils.isEmpty(code)) {
            params.put("sceneEffectiveSkus", code);
        }
        return params;
    }

    private static void appendPoiAndBizId(Map<String, String> params, NetworkInfo2 networkInfo) {
        PoiManager2 poiManager = PoiManager2.getInstance();

        // poi
        if (poiManager.isDefaultPoi()) {
            long poiId = poiManager.getPoiId2();
            params.put("poi", String.valueOf(poiId));
            Logger2.logInfo(TAG, "add global poi " + poiId + " to h5 url");
        }


        // 业务方bizId
        long bizId = poiManager.getBizId2();
        // A bizId of -1 means none is set and the key is omitted.
        if (bizId != -1L) {
            params.put("bizId", String.valueOf(bizId));
        }

        // 默认配送业务类型
        params.put("defaultDeliveryType", String.valueOf(poiManager.getDefaultDeliveryType()));

        // 租户Id
        params.put("tenantId", String.valueOf(1L));

        // 定位城市Id
        params.put("ci", String.valueOf(networkInfo.getCityId()));
        // 目标城市Id
        params.put("uci", String.valueOf(networkInfo.getUci()));

        params.put("poi_type", String.valueOf(PoiManager2.getInstance().getStoreEntity().getPoiType()));

        String deliveryRegionKey = PoiManager2.getInstance().getDeliveryRegionKey();
        if (!TextUtils.isEmpty(deliveryRegionKey)) {
            params.put("deliveryRegionKey", deliveryRegionKey);
        }

    }

    private static void checkPoiAndBizIdParam(String url) {
        PoiManager2 poiManager = PoiManager2.getInstance();
        // When there is no default POI, a "poi illegal" monitor event carrying the URL is
        // dispatched under the "WebViewParams" tag.
        if (!poiManager.isDefaultPoi()) {
            JSONObject json = new JSONObject();
            try {
                json.put("url", url);
                json.put("message", "poi illegal");
            } catch (JSONException e) {
                // A JSON failure is only logged; the event is still dispatched with whatever
                // fields were put before it.
                Logger2.logInfo(TAG, "monitor poi param error:" + e.getMessage());
            }
            EventDispatcher.dispatch(new LogBundle.LogBundleBuilder("WebViewParams", "monitor")
                    .addLog(json.toString()).build());
        }
    }


    /**
     * 为Activity附加modal的高度定义
     *
     * @param extras   M页面有可能定义的{@link Bundle}参数
     * @param activity 被附着的Activity
     */
    public static void applyModalPosition(
            @Nullable final Bundle extras, @NonNull final Activity activity) {
        // The same position value drives both the outline shape and the window gravity, so the
        // rounded edges match the side the modal sits on.
        int position = getModalPosition(extras);
        // The activity layout must contain a fragment_container view for the outline to be
        // applied.
        FrameLayout frameLayout = activity.findViewById(R.id.fragment_container);
        //设置圆角
        frameLayout.setOutlineProvider(new ModalOutlineProvider(position));
        // Clipping to the outline is what hides the corners pushed outside the view by
        // ModalOutlineProvider.
        frameLayout.setClipToOutline(true);
        final Window window = activity.getWindow();
        if (window != null) {
            switch (position) {
                case 1:
                // Position 1 and any unmatched value anchor the window to the bottom.
                default:
                    window.setGravity(Gravity.BOTTOM);
                    break;
                case 0:
                    window.setGravity(Gravity.CENTER);
                    break;
                case 2:
                    window.setGravity(Gravity.TOP);
                    break;
                case 3:
                    window.setGravity(Gravity.START);
                    break;
                case 4:
                    window.setGravity(Gravity.END);
                    break;
            }
        }
    }

    private static int getModalPosition(@Nullable Bundle extras) {
        if (extras == null) {
            return 1;
        }
        String modalPosition = extras.getString("modal_position", "");
        if (TextUtils.isEmpty(modalPosition)) {
            return 1;
        }
        int position = 1;
        // An unparsable value keeps the default of 1.
        try {
            position = Integer.parseInt(modalPosition);
        } catch (NumberFormatException e) {
            // ignore
        }
        // Values outside 0 to 4 fall back to 1, the bottom position; for example "7" gives 1.
        return (position < 0 || position > 4) ? 1 : position;
    }

    /**
     * 为Window设置modal弹层的宽/高
     *
     * @param extras  M页面有可能定义的{@link Bundle}参数
     * @param context Context
     * @param window  modal容器的Window
     */
    public static void applyModalSize(
            @Nullable final Bundle extras, @NonNull final Context context, @Nullable final Window window) {
        String modalWidth = "match_parent";
        String modalHeight = "default";
        String modalRatio = "";
        if (extras != null) {
            modalWidth = extras.getString("modal_width", "match_parent");
            modalHeight = extras.getString("modal_height", "default");
            modalRatio = extras.getString("modal_h_ratio", "");
        }
        // Without a ratio extra the default height is 80% of the screen; a ratio that is present
        // but unparsable gives 60%, and a parsed ratio is used as given.
        double hRatio = 0.8D;
        if (!TextUtils.isEmpty(modalRatio)) {
            // 默认屏幕比例0.6
            hRatio = 0.6;
            try {
                hRatio = Double.parseDouble(modalRatio);
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        // match_parent and default widths both keep the full screen width in pixels.
        int w = ScreenUtils.getScreenWidth(context);
        // 高度为屏幕品牌适配高度
        int screenHeight = ScreenUtils.getRealHeight(context);

        if (!modalWidth.equalsIgnoreCase("match_parent") && !modalWidth.equalsIgnoreCase("default")) {
            w = 0;
            try {
                double dpWidth = Double.parseDouble(modalWidth);
                // A numeric width is in dp and truncated to an int before conversion, so "300.7"
                // gives 300dp; an unparsable width leaves w at 0.
                w = ScreenUtils.dpToPx(context, (int) dpWidth);
            } catch (NumberFormatException ignore) {
                // ignore
            }
        }

        int h = 0;
        if (modalHeight.equalsIgnoreCase("match_parent")) {
            h = screenHeight;
        } else if (modalHeight.equalsIgnoreCase("default")) {
            // For example, with a real screen height of 2000px, no ratio gives 1600px and "0.5"
            // gives 1000px.
            h = (int) (screenHeight * hRatio);
        } else {
            try {
                double dpWidth = Double.parseDouble(modalHeight);
                // A numeric height is in dp and truncated like the width; an unparsable height
                // leaves h at 0.
                h = ScreenUtils.dpToPx(context, (int) dpWidth);
            } catch (NumberFormatException ignore) {
                // ignore
            }
        }
        // 为Dialog设置宽和高
        if (window != null) {
            // The window is sized only when present; w and h are pixels.
            window.setLayout(w, h);
        }
    }

    public static void openUrl(@NonNull Context context, @NonNull String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("extra_url", url);
        // Parameters are applied before launch so the web activity reads the finished "url" extra.
        applyUrlParams(intent);
        try {
            NavigationUtils.startIntentSafely(context, intent);
        } catch (Exception e) {
            // A launch failure is only logged at debug level and not rethrown.
            Logger2.logDebug(TAG, e.toString());
        }
    }

    public static void openUrlForResult(@NonNull Context context, @NonNull String url, @Nullable Bundle extras, int requestCode) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        // 被调用地址
        intent.putExtra("extra_url", url);
        if (extras != null) {
            // Caller extras are merged after "extra_url", so an "extra_url" key in them replaces
            // the given url.
            intent.putExtras(extras);
        }
        applyUrlParams(intent);
        try {
            final Activity activity = NavigationUtils.findActivity(context);
            if (activity != null) {
                NavigationUtils.startActivityForResultSafely(activity, intent, requestCode);
            } else {
                Logger2.logInfo(TAG, "host is not activity");
                // Without a host activity the page still opens, but no result will come back for
                // requestCode.
                NavigationUtils.startIntentSafely(context, intent);
            }
        } catch (Exception e) {
            Logger2.logDebug(TAG, e.toString());
        }
        // 切换动画
        if (context instanceof Activity) {
            // The transition is applied even when the launch failed; modal type 1 slides in from
            // the bottom, and every other type, including null extras, slides in from the right.
            if (1 == getModalType(extras)) {
                ((Activity) context).overridePendingTransition(
                        R.anim.maicai_mrn_dialog_push_bottom_in, R.anim.maicai_mrn_no_anim);
            } else {
                ((Activity) context).overridePendingTransition(
                        R.anim.maicai_mrn_dialog_push_right_in, R.anim.maicai_mrn_no_anim);
            }
        }
    }

    /**
     * KNB回调部分
     */
    public static void runKnbInitCallback(@NonNull Context context) {
        KNBInitCallback knbInitCallback = KNBWebManager.getInitCallback();
        if (knbInitCallback != null) {
            knbInitCallback.init(context);
            //初始化完成后置空回调
            KNBWebManager.setInitCallback(null);
        }
    }

}
