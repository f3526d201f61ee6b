package com.sankuai.android.share.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareCommonUtils;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.keymodule.ShareLaunchHelper;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The share ids and the bean's statistics fields. A share id names one share: it is made when the
 * share starts, kept on the bean, and the last one is currentShareId, which the result events
 * carry. The app share id names this app's shares in the landing links (lch=appshare_...).
 */
public final class ShareBeanUtil {
    private static final String ID_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The id used where no share of its own is started (poster and screenshot links). */
    public static String defaultShareId = generateRandomId(16);
    /** The id of the share under way. */
    public static String currentShareId = defaultShareId;
    private static String appShareId;

    private ShareBeanUtil() {
    }

    public static String generateRandomId(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }

    /** A new share id, which becomes the current one. */
    public static String generateShareId() {
        currentShareId = System.currentTimeMillis() + generateRandomId(8);
        return currentShareId;
    }

    /** The bean's share id, made on first use; it becomes the current one. */
    public static String buildShareId(Context context, IShareBase.ShareType shareType, ShareBaseBean bean) {
        if (bean == null) {
            return currentShareId;
        }
        if (TextUtils.isEmpty(bean.getShareId())) {
            bean.setShareId(generateShareId());
        }
        currentShareId = bean.getShareId();
        return currentShareId;
    }

    public static String getShareId(Context context, IShareBase.ShareType shareType, ShareBaseBean bean) {
        return buildShareId(context, shareType, bean);
    }

    public static String getRedirectShareId(Context context, IShareBase.ShareType shareType, ShareBaseBean bean) {
        return buildShareId(context, shareType, bean);
    }

    /** This app's share id, made once per process. */
    public static synchronized String getAppShareId() {
        if (appShareId == null) {
            appShareId = generateRandomId(12);
        }
        return appShareId;
    }

    public static String getAppShare() {
        return getAppShareId();
    }

    /** Makes the ids ready before a screen of the share module reports. */
    public static void init(Context context) {
        getAppShareId();
        ShareCommonUtils.initConfig();
    }

    /** Loads the module's config, then goes on with the share. */
    public static void prepare(Context context, ShareInitializer.CompleteCallback callback) {
        init(context);
        if (callback != null) {
            callback.onComplete();
        }
    }

    /** Makes the bean ready for a share of that type: its type, id and channels. */
    public static void prepareBean(Context context, IShareBase.ShareType shareType, ShareBaseBean bean) {
        initReportInfo(context, shareType, bean);
        if (bean != null) {
            ShareUtils.prepareChannels(bean);
        }
    }

    public static void initReportInfo(Context context, IShareBase.ShareType shareType, ShareBaseBean bean) {
        if (bean != null) {
            bean.setShareType(shareType);
            buildShareId(context, shareType, bean);
        }
    }

    /** A share picked by a select-share listener: its id is made so the result carries it. */
    public static void handleSelectShare(Context context, IShareBase.ShareType shareType, ShareBaseBean bean) {
        initReportInfo(context, shareType, bean);
    }

    public static void processLchParam(Context context, ShareBaseBean bean, PosterConfig config) {
        if (config != null) {
            ShareLaunchHelper.applyPosterLch(context, bean, config);
        }
    }

    /** The link to share for that channel, with this app's lch mark. */
    public static String getShareUrl(Context context, IShareBase.ShareType shareType, ShareBaseBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return "";
        }
        return ShareLaunchHelper.buildLchUrl(context, bean, shareType, bean.getUrl());
    }

    public static boolean isShareBlocked() {
        return ShareCommonUtils.isShareDisabled();
    }

    public static String getCid(ShareBaseBean bean) {
        return bean == null ? "" : bean.getCid();
    }

    public static String getPageCid(ShareBaseBean bean) {
        return getCid(bean);
    }

    public static String getBuName(ShareBaseBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getBu()) ? "-999" : bean.getBu();
    }

    public static String getBuName(Context context, ShareBaseBean bean) {
        return getBuName(bean);
    }

    /** The trace object the bean's extra carried, or null. */
    public static Object getTrace(ShareBaseBean bean) {
        JSONObject trace = bean == null ? null : bean.getTraceJson();
        return trace == null ? null : trace.opt("trace");
    }

    private static String traceValue(ShareBaseBean bean, String key) {
        Object trace = getTrace(bean);
        if (trace instanceof JSONObject) {
            String value = ((JSONObject) trace).optString(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "-999";
    }

    public static String getQrCodeId(ShareBaseBean bean) {
        return traceValue(bean, "qr_code_id");
    }

    public static String getSortType(ShareBaseBean bean) {
        return traceValue(bean, "sort_type");
    }

    /** Adds the fields every share event carries: the app share id and the current share id. */
    public static void addCommonParams(String bid, Map<String, Object> params) {
        if (params != null) {
            params.put("appshare", getAppShareId());
            params.put("share_id", currentShareId);
        }
    }

    public static void appendCommonParams(String bid, Map<String, Object> params) {
        addCommonParams(bid, params);
    }

    /** Writes a share panel event with the common fields to the share log. */
    public static void logEvent(String bid, Map<String, Object> params) {
        Map<String, Object> map = params == null ? new HashMap<>() : new HashMap<>(params);
        addCommonParams(bid, map);
        map.put("bid", bid);
        ShareReporter.reportLog("share_event", map);
    }

    public static Intent createIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static Intent buildIntent(Uri uri) {
        return createIntent(uri);
    }

    /** Opens this app's page in the system settings, where a refused permission can be granted. */
    public static void openPermissionSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (RuntimeException ignored) {
            // 没有设置页时不处理
        }
    }

    /**
     * The lch value of a share's landing link, as ShareLaunchHelper appends it: appshare_ with the
     * share id (the default one for posters and screenshots) while lch is on, else with the bean's
     * app share; forceAppShare takes the app share in either case.
     */
    public static String buildLchValue(IShareBase.ShareType shareType, ShareBaseBean bean, boolean forceAppShare) {
        if (ShareCommonUtils.isLchEnabled() && !forceAppShare) {
            if (shareType == IShareBase.ShareType.POSTER || shareType == IShareBase.ShareType.SCREENSHOT) {
                return "appshare_" + defaultShareId;
            }
            return "appshare_" + buildShareId(null, shareType, bean);
        }
        return "appshare_" + (bean == null ? getAppShare() : bean.getAppShare());
    }
}
