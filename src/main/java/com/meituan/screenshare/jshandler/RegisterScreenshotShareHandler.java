/*
 * Registers the current page for screenshot sharing when called through the JS bridge. exec reads
 * the arguments from the call's JSON and requires buName, cid and pageUrlString to be non-empty.
 * It then checks the screenshot-share switch, copies every option onto a ScreenShareBean and
 * passes the bean with the host's context to the shared ScreenShareManager before answering the
 * caller.
 */
package com.meituan.screenshare.jshandler;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.facebook.react.views.scroll.k;
import com.meituan.screenshare.entity.ScreenShareBean;
import com.meituan.screenshare.ScreenShareManager;
import com.meituan.screenshare.utils.ScreenShareUtils;
import com.sankuai.common.utils.JsonUtils;

import org.json.JSONObject;

public class RegisterScreenshotShareHandler extends BaseJsHandler {

    public static final String TAG = "share.registerScreenShotShare";

    private static final int SHOW_SHARE_PANEL_FAILED_CODE = -1;
    private static final String SHOW_SHARE_PANEL_FAILED_MSG1 = "未传必传参数";

    @Override
    public void exec() {
        JSONObject argsJson = jsBean().argsJson;
        String buName = JsonUtils.getString(argsJson, "buName");
        String cid = JsonUtils.getString(argsJson, "cid");
        String pageUrl = JsonUtils.getString(argsJson, "pageUrlString");
        String url = JsonUtils.getString(argsJson, "urlString");
        String identifier = JsonUtils.getString(argsJson, "identifier");
        // Boolean options use the false fallback passed here when their key is absent.
        boolean addQR = JsonUtils.getBoolean(argsJson, "addQRCode", false);
        String qrCodeDesc = JsonUtils.getString(argsJson, "qrCodeDesc");
        String logoUrl = JsonUtils.getString(argsJson, "logoImageUrl");
        String qrCodeSubtitle = JsonUtils.getString(argsJson, "qrCodeSubtitle");
        // The JSON key isShowShareSwitch fills the bean's show-share-switch flag, although the
        // local name differs from the key.
        boolean isScreenshotHideSwitchOpen = JsonUtils.getBoolean(argsJson, "isShowShareSwitch", false);
        boolean hideMoreEntry = JsonUtils.getBoolean(argsJson, "hideMoreEntry", false);
        int qrViewStyle = JsonUtils.getQrViewStyle(argsJson);
        // Any style other than 2 falls back to style 1
        if (qrViewStyle != 2) {
            qrViewStyle = 1;
        }
        boolean customQR = JsonUtils.getBoolean(argsJson, "customQR", false);
        // The required keys are checked before the switch, so a call missing any of them gets the
        // missing-parameter error even when sharing is off; urlString and identifier may be empty.
        if (!TextUtils.isEmpty(buName) && !TextUtils.isEmpty(cid) && !TextUtils.isEmpty(pageUrl)) {
            if (!ScreenShareUtils.isScreenshotShareEnabled()) {
                // With the switch off, the error is sent and nothing is registered.
                jsCallbackError(SHOW_SHARE_PANEL_FAILED_CODE, "截图分享开关已关闭");
                k.X("share_screenshotShare_KNB");
                return;
            }
            k.Z("share_screenshotShare_KNB");
            ScreenShareBean bean = new ScreenShareBean(buName, cid, pageUrl, url, identifier);
            bean.setAddQRCode(addQR);
            bean.setQrCodeDesc(qrCodeDesc);
            bean.setLogoImageUrl(logoUrl);
            bean.setCustomQR(customQR);
            bean.setQrCodeSubtitle(qrCodeSubtitle);
            bean.setQrViewStyle(qrViewStyle);
            bean.setShowShareSwitch(isScreenshotHideSwitchOpen);
            bean.setHideMoreEntry(hideMoreEntry);
            // The register result is not read, so jsCallback reports success whenever register
            // returns without throwing.
            ScreenShareManager.getInstance().register(jsHost().getContext(), bean);
            jsCallback();
        } else {
            // Uses the same code, -1, as the switch-off case, so only the message tells the two
            // failures apart.
            jsCallbackError(SHOW_SHARE_PANEL_FAILED_CODE, SHOW_SHARE_PANEL_FAILED_MSG1);
            k.Y("share_screenshotShare_KNB", SHOW_SHARE_PANEL_FAILED_MSG1);
        }
    }

    @Override
    public String getSignature() {
        return "Ic3i8HA450NEAQTz/EVW0w/67K2/kMmA0XAEf8lkeyyXyvHdKAh49OX8tpJaypVT13cSH5oy7q22PAxPRODhWQ==";
    }

}
