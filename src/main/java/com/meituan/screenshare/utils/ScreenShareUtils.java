/*
 * Static helpers for screenshot sharing. They build the ShareBaseBean the share library expects
 * from a ScreenShareBean, read and write the user's screenshot-share switch as a small JSON value
 * in shared storage, and send log and statistics events keyed by cid, QR code id and share id. The
 * class keeps no state of its own; reset clears the share library's panel parameters.
 */
package com.meituan.screenshare.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.google.gson.JsonObject;
import com.meituan.android.base.share.ShareConfig;
import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.screenshare.entity.ScreenShareBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareCommonUtils;
import com.sankuai.android.share.util.ShareStatistics;
import com.sankuai.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.HashSet;

public final class ScreenShareUtils {

    /**
     * Sends a log tagged with key and valued 0, carrying the bean's business name, cid and both
     * URLs as optional parameters; bean must be non-null.
     */
    public static void reportShareLog(String key, final ScreenShareBean bean) {
        HashMap<String, Object> optionalParams = new HashMap<>();
        optionalParams.put("buName", bean.getBuName());
        optionalParams.put("cid", bean.getCid());
        optionalParams.put("pageUrlString", bean.getPageUrl());
        optionalParams.put("urlString", bean.getUrl());

        BabelReporter2.report(new Log.Builder("")
                .optional(optionalParams)
                .value(0L)
                .tag(key)
                .generalChannelStatus(true)
                .build());
    }


    /**
     * For example, a bean with a QR and one-code-multi-platforms set yields "2", and a null bean
     * yields "0".
     */
    public static String getShareMode(final ScreenShareBean bean) {
        // 0代表不带二维码  1代表带二维码，但是不是一码多用  2代表带二维码且一码多用
        if (bean != null && bean.isAddQRCode()) {
            return bean.isOneCodeMultiPlatforms() ? "2" : "1";
        } else {
            return "0";
        }
    }


    /**
     * QRCodeTask calls this with the bean's own URL as cacheImageUrl. Title and content stay
     * empty, the image is flagged local, and the page URL becomes the poster subtitle; bean must
     * be non-null.
     */
    public static ShareBaseBean buildShareBean(String cacheImageUrl, final ScreenShareBean bean) {
        ShareBaseBean shareBeanNew = new ShareBaseBean("", "");
        shareBeanNew.setMiniImageUrl(cacheImageUrl);
        shareBeanNew.setLocalImage(true);
        shareBeanNew.setCid(bean.getCid());
        shareBeanNew.setBu(bean.getBuName());
        shareBeanNew.setPosterSubtitle(bean.getPageUrl());
        return shareBeanNew;
    }

    public static boolean isScreenshotShareEnabled() {
        if (ShareCommonUtils.isShareDisabled()) {
            return false;
        }
        // Reads the JSON written by setScreenshotShareSwitch. Both a missing value and a missing
        // switchStatus key count as enabled, so the feature is on by default.
        String sharedValue = StorageUtil.getSharedValue(PageRenderUtils.getAppContext(), "generalScreenshotShareSwitch");
        if (TextUtils.isEmpty(sharedValue)) {
            return true;
        }
        return JsonUtils.getBoolean(JsonUtils.parseJsonObject(sharedValue), "switchStatus", true);
    }

    public static void reportSelectClick(String cid, boolean selected, String qrCodeId, String shareId) {
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("cid", cid);
        // select_status is sent as the string "1" or "0".
        eventParams.put("select_status", selected ? "1" : "0");
        eventParams.put("qr_code_id", qrCodeId);
        eventParams.put("share_id", shareId);
        ShareStatistics.ShareEvent event = ShareStatistics.buildClickEvent("b_group_6f7y7gf2_mc", eventParams);
        event.setCode("c_sxr976a");
        event.send();
    }

    public static void reportExposure(String cid, String qrCodeId, String shareId) {
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("cid", cid);
        eventParams.put("qr_code_id", qrCodeId);
        eventParams.put("share_id", shareId);
        // Same parameters as the click event minus select_status, sent as a view event.
        ShareStatistics.ShareEvent event = ShareStatistics.buildViewEvent("b_group_6f7y7gf2_mv", eventParams);
        event.setCode("c_sxr976a");
        event.send();
    }

    public static void setScreenshotShareSwitch(boolean isEnabled) {
        if (ShareCommonUtils.isShareDisabled()) {
            return;
        }
        JsonObject switchJson = new JsonObject();
        switchJson.addProperty("switchStatus", isEnabled);
        String value = switchJson.toString();
        // Stores for example {"switchStatus":false}, the shape isScreenshotShareEnabled parses;
        // when sharing is disabled globally nothing is written.
        StorageUtil.putSharedValue(PageRenderUtils.getAppContext(), "generalScreenshotShareSwitch", value, 1);
    }

    public static void preloadShareTypes() {
        HashSet<String> channelTypes = ShareConfig.channelTypes;
    }

    /**
     * 如果shareBean的qrCodeId为空，则返回“-999”
     */
    public static String getShareIdOrDefault(final ScreenShareBean shareBean) {
        String shareId = "-999";
        // An empty qrCodeId counts as missing too.
        if (shareBean != null && !TextUtils.isEmpty(shareBean.getQrCodeId())) {
            shareId = shareBean.getQrCodeId();
        }
        return shareId;
    }

    public static boolean isInMultiWindow(Activity activity) {
        // isInMultiWindowMode exists only from API 24, so the SDK check must come first; older
        // devices report false.
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    /** A new screenshot panel starts without the parameters of the last one. */
    public static void reset() {
        com.sankuai.android.share.util.ShareUtils.panelParams.clear();
    }
}
