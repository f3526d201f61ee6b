/*
 * Builds the inputs for a verification screen in two forms: createWebViewBundle assembles a Bundle
 * holding a URL to a hosted general page, with the request code, environment, list index, next UI
 * type, container flag, callback name and any configured colors as query parameters.
 * uriToJsonParams reads a uri's query parameters into a JSONObject of face-verification display
 * settings. The two methods share no state; each reads only its arguments and singletons such as
 * PluginManager and YodaUiConfig. Missing or unparsable parameters fall back to defaults or are
 * left out rather than raising errors.
 */
package com.meituan.android.yoda.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.yoda.config.ui.YodaUiConfig;
import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.plugins.PluginManager;

import org.json.JSONObject;

public final class KnbBundleUtils {
    /**
     * The request code and list index are stored both as Bundle strings and inside the URL; uiType
     * reaches only the URL, as the next parameter.
     */
    public static Bundle createWebViewBundle(@NonNull String requestCode, int listIndex, int uiType, boolean isKnbWebview) {
        Bundle extras = new Bundle();
        extras.putString("request_code", requestCode);
        extras.putString("listIndex", String.valueOf(listIndex));

        String paramListIndex = String.valueOf(listIndex);
        String paramNext = String.valueOf(uiType);
        int env = PluginManager.getInstance().getNetEnvProvider().getNetEnv();
        String paramEnv;
        // Network environments 2, 3 and 4 map to test and every other value maps to release; only
        // these two words are sent.
        if (env == 2 || env == 3 || env == 4) {
            paramEnv = "test";
        } else {
            Context context = YodaUtils.context;
            paramEnv = "release";
        }
        // The container flag is a parameter whose name varies while its value stays 1: YodaKNB=1
        // for the KNB webview, YodaWeb=1 otherwise.
        String webType = !isKnbWebview ? "YodaWeb" : "YodaKNB";
        // With requestCode abc, env release, listIndex 1 and uiType 4 in a plain webview, the
        // builder yields the base URL followed directly by
        // v2/app/general_page?requestCode=abc&env=release&listIndex=1&next=4&YodaWeb=1&succCallbackKNBFun=yodaWebCallback.
        // No separator is inserted between the base URL and the path, and values are appended
        // exactly as given.
        StringBuilder web_uri = new StringBuilder(PluginManager.getInstance().getBaseUrl(true));
        web_uri.append("v2/app/general_page?");
        web_uri.append("requestCode");
        web_uri.append("=");
        web_uri.append(requestCode);
        web_uri.append("&");
        web_uri.append("env");
        web_uri.append("=");
        web_uri.append(paramEnv);
        web_uri.append("&");
        web_uri.append("listIndex");
        web_uri.append("=");
        web_uri.append(paramListIndex);
        web_uri.append("&");
        web_uri.append("next");
        web_uri.append("=");
        web_uri.append(paramNext);
        web_uri.append("&");
        web_uri.append(webType);
        web_uri.append("=");
        web_uri.append("1");
        // The same callback pair, succCallbackKNBFun=yodaWebCallback, is appended for both
        // container types, always after the container flag.
        final String H5_CALLBACK_KEY = "succCallbackKNBFun";
        final String H5_CALLBACK_VALUE = "yodaWebCallback";
        web_uri.append("&");
        web_uri.append(H5_CALLBACK_KEY);
        web_uri.append("=");
        web_uri.append(H5_CALLBACK_VALUE);

        //颜色配置信息
        if (YodaUiConfig.getInstance().hasThemeColor()) {
            // Each color parameter is added only when the UI config holds a value and is converted
            // by YodaUtils.colorToString, so the page sees no color key when none is configured.
            web_uri.append("&");
            web_uri.append("yodaCommonThemeColor");
            web_uri.append("=");
            web_uri.append(YodaUtils.colorToString(YodaUiConfig.getInstance().getThemeColor()));
        }

        if (YodaUiConfig.getInstance().hasButtonTextColor()) {
            web_uri.append("&");
            web_uri.append("yodaButtonTextColor");
            web_uri.append("=");
            web_uri.append(YodaUtils.colorToString(YodaUiConfig.getInstance().getButtonTextColor()));
        }

        // The processed string, not the raw builder text, is what gets logged and stored in the
        // Bundle under wenview_url.
        final String url = YodaUtils.processUrl(web_uri.toString());
        YodaLogger.log("KNBUtil", "H5 url = " + url);
        extras.putString("wenview_url", url);
        return extras;
    }

    /**
     * Returns null when the uri is null or its string is empty; otherwise it returns a JSONObject
     * whose keys mirror the query parameter names read below.
     */
    public static JSONObject uriToJsonParams(Uri uri) {
        JSONObject faceVerifyData = null;
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            String title = uri.getQueryParameter("title");
            String content = uri.getQueryParameter("content");
            String imgUrl = uri.getQueryParameter("imgUrl");
            String btnText = uri.getQueryParameter("btnText");

            String titleColor = uri.getQueryParameter("titleColor");
            String contentColor = uri.getQueryParameter("contentColor");
            String btnColor = uri.getQueryParameter("btnColor");
            String btnBgColor = uri.getQueryParameter("btnBgColor");
            String btnCornerRadius = uri.getQueryParameter("btnCornerRadius");
            String pColor1 = uri.getQueryParameter("pColor1");
            String pColor2 = uri.getQueryParameter("pColor2");
            String pColor3 = uri.getQueryParameter("pColor3");
            String pColor4 = uri.getQueryParameter("pColor4");
            String yodaCommonThemeColor = "";
            String yodaButtonTextColor = "";
            // A raw # in a uri starts its fragment, so a value like yodaCommonThemeColor=#FF0000
            // would read as empty. Replacing every # with %23 and reparsing keeps the value in the
            // query, and getQueryParameter decodes it back to #FF0000. Only these two colors use
            // the escaped copy; every other parameter is read from the original uri.
            String uriString = uri.toString().replace("#", "%23");

            if (!TextUtils.isEmpty(uriString)) {
                try {
                    final Uri uriContainsColors = Uri.parse(uriString);
                    yodaCommonThemeColor = uriContainsColors.getQueryParameter("yodaCommonThemeColor");
                    // A value without the hash, such as FF0000, gains one and becomes #FF0000; an
                    // absent value stays null and is omitted later.
                    if (!TextUtils.isEmpty(yodaCommonThemeColor) && !yodaCommonThemeColor.startsWith("#")) {
                        yodaCommonThemeColor = "#" + yodaCommonThemeColor;
                    }
                    yodaButtonTextColor = uriContainsColors.getQueryParameter("yodaButtonTextColor");
                    if (!TextUtils.isEmpty(yodaButtonTextColor) && !yodaButtonTextColor.startsWith("#")) {
                        yodaButtonTextColor = "#" + yodaButtonTextColor;
                    }
                } catch (Exception ignore) {
                    // Any failure while parsing drops both colors, so neither is written to the
                    // JSON.
                    yodaCommonThemeColor = "";
                    yodaButtonTextColor = "";
                }
            }

            // With imgWidth=300 and imgHeight=200, both take the parsed values; with imgHeight
            // missing, Integer.parseInt(null) throws and both keep 240, even when imgWidth was
            // valid.
            int imgWidth = 240;
            int imgHeight = 240;
            try {
                // width is only taken when the height parses as well
                int parsedWidth = Integer.parseInt(uri.getQueryParameter("imgWidth"));
                imgHeight = Integer.parseInt(uri.getQueryParameter("imgHeight"));
                imgWidth = parsedWidth;
            } catch (Exception e) {
                e.printStackTrace();
            }


            // getQueryParameter returns null for an absent key, so these strings may end up null;
            // the isEmpty checks below treat null like empty and leave the key out.
            String imgFilterColor = "";
            try {
                imgFilterColor = uri.getQueryParameter("imgFilterColor");
            } catch (Exception e) {
                // donothing
            }
            String btnBgColor1 = "";
            try {
                btnBgColor1 = uri.getQueryParameter("btnBgColor1");
            } catch (Exception e) {
                // donothing
            }
            String btnBgColor2 = "";
            try {
                btnBgColor2 = uri.getQueryParameter("btnBgColor2");
            } catch (Exception e) {
                // donothing
            }

            // A missing or non-numeric titleFontSize leaves 0, and 0 means the key is omitted.
            int titleFontSize = 0;
            try {
                titleFontSize = Integer.parseInt(uri.getQueryParameter("titleFontSize"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // contentFontSize stays 15 when absent or unparsable, and a parsed 0 also becomes 15,
            // so this key is always present in the JSON.
            int contentFontSize = 15;
            try {
                contentFontSize = Integer.parseInt(uri.getQueryParameter("contentFontSize"));
                if (contentFontSize == 0) {
                    contentFontSize = 15;
                }
            } catch (Exception e) {
                // donothing
            }
            // btnFontSize behaves differently: an absent or unparsable value leaves 0 and the key
            // is omitted, while an explicit 0 becomes 19.
            int btnFontSize = 0;
            try {
                btnFontSize = Integer.parseInt(uri.getQueryParameter("btnFontSize"));
                if (btnFontSize == 0) {
                    btnFontSize = 19;
                }
            } catch (Exception e) {
                // donothing
            }
            String naviBarColor = uri.getQueryParameter("naviBarColor");
            String naviBarTitle = uri.getQueryParameter("naviBarTitle");
            String naviBarTitleColor = uri.getQueryParameter("naviBarTitleColor");
            String naviBarItemColor = uri.getQueryParameter("naviBarItemColor");
            String naviBarRightItemColor = uri.getQueryParameter("naviBarRightItemColor");
            String naviBarRightItemText = uri.getQueryParameter("naviBarRightItemText");
            String backgroundColor = uri.getQueryParameter("backgroundColor");
            // Boolean.parseBoolean yields true only for the text true in any letter case, so an
            // absent value or 1 gives false.
            boolean ignoreFaceGuide = Boolean.parseBoolean(uri.getQueryParameter("ignoreFaceGuide"));

            // This read and the similar string reads down to userProtocolBubbleText start from a
            // non-empty text, but an absent parameter replaces it with null, after which the key
            // is omitted from the JSON.
            String cancelActionTitle = "\u8fd4\u56de";
            try {
                cancelActionTitle = uri.getQueryParameter("cancelActionTitle");
            } catch (Exception e) {
                // donothing
            }

            String cancelActionJumpURL = "";
            try {
                cancelActionJumpURL = uri.getQueryParameter("cancelActionJumpURL");
            } catch (Exception e) {
                // donothing
            }

            String errorActionJumpURL = "";
            try {
                errorActionJumpURL = uri.getQueryParameter("errorActionJumpURL");
            } catch (Exception e) {
                // donothing
            }

            String errorActionTitle = "\u9000\u51fa";
            try {
                errorActionTitle = uri.getQueryParameter("errorActionTitle");
            } catch (Exception e) {
                // donothing
            }

            String faceFaqActionTitle = "\u4eba\u8138\u9a8c\u8bc1\u9047\u5230\u95ee\u9898";
            try {
                faceFaqActionTitle = uri.getQueryParameter("faceFaqActionTitle");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String faceFaqActionTitleColor = "#FE8C00";
            try {
                faceFaqActionTitleColor = uri.getQueryParameter("faceFaqActionTitleColor");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unlike the string defaults, this 14 survives an absent parameter, because
            // Integer.parseInt(null) throws before the assignment; a parsed 0 removes the key.
            int faceFaqActionTitleFontSize = 14;
            try {
                faceFaqActionTitleFontSize = Integer.parseInt(uri.getQueryParameter("faceFaqActionTitleFontSize"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String faceFaqActionRef = "http://verify.example/faceHelp";
            try {
                faceFaqActionRef = uri.getQueryParameter("faceFaqActionRef");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String faceFaqContact = "";
            try {
                faceFaqContact = uri.getQueryParameter("faceFaqContact");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String userProtocolUrlTextColor = "#FE8C00";
            try {
                userProtocolUrlTextColor = uri.getQueryParameter("userProtocolUrlTextColor");
            } catch (Exception e) {

            }
            String userProtocolUrl = "http://verify.example/faceProtocol";
            try {
                userProtocolUrl = uri.getQueryParameter("userProtocolUrl");
            } catch (Exception e) {

            }
            String userProtocolUrlText = "\u300a\u4eba\u8138\u8bc6\u522b\u670d\u52a1\u901a\u7528\u89c4\u5219\u300b";
            try {
                userProtocolUrlText = uri.getQueryParameter("userProtocolUrlText");
            } catch (Exception e) {

            }
            String userProtocolBubbleText = "\u8bf7\u5148\u9605\u8bfb\u6cd5\u52a1\u534f\u8bae";
            try {
                userProtocolBubbleText = uri.getQueryParameter("userProtocolBubbleText");
            } catch (Exception e) {

            }
            // The entry flag stays true unless a non-empty value is given, and then only the text
            // true keeps it true; for example, faceFaqShowFaqEntry=no gives false.
            boolean faceFaqShowFaqEntry = true;
            try {
                String showFaqEntryValue = uri.getQueryParameter("faceFaqShowFaqEntry");
                if (!TextUtils.isEmpty(showFaqEntryValue)) {
                    faceFaqShowFaqEntry = Boolean.parseBoolean(showFaqEntryValue);
                }
            } catch (Exception ignore) {
            }

            // These four mode values default to 0, change only for a non-empty integer and are
            // always written, so a non-numeric value such as abc keeps 0.
            int faceCollectShadeMode = 0;
            try {
                String shadeModeValue = uri.getQueryParameter("faceCollectShadeMode");
                if (!TextUtils.isEmpty(shadeModeValue)) {
                    faceCollectShadeMode = Integer.parseInt(shadeModeValue);
                }
            } catch (Exception ignore) {
            }

            int faceVoiceBroadcastMode = 0;
            try {
                String broadcastModeValue = uri.getQueryParameter("faceVoiceBroadcastMode");
                if (!TextUtils.isEmpty(broadcastModeValue)) {
                    faceVoiceBroadcastMode = Integer.parseInt(broadcastModeValue);
                }
            } catch (Exception ignore) {
            }

            int faceAuthAlwaysTryAgain = 0;
            try {
                String alwaysTryAgainValue = uri.getQueryParameter("faceAuthAlwaysTryAgain");
                if (!TextUtils.isEmpty(alwaysTryAgainValue)) {
                    faceAuthAlwaysTryAgain = Integer.parseInt(alwaysTryAgainValue);
                }
            } catch (Exception ignore) {
            }

            int faceAuthTimeOutPeriod = 0;
            try {
                String timeOutPeriodValue = uri.getQueryParameter("faceAuthTimeOutPeriod");
                if (!TextUtils.isEmpty(timeOutPeriodValue)) {
                    faceAuthTimeOutPeriod = Integer.parseInt(timeOutPeriodValue);
                }
            } catch (Exception ignore) {
            }

            // Android's JSONObject.put removes the key when the value is null, so the
            // unconditional string puts below drop any parameter that was absent.
            faceVerifyData = new JSONObject();
            try {
                faceVerifyData.put("title", title);
                faceVerifyData.put("content", content);
                faceVerifyData.put("btnText", btnText);
                faceVerifyData.put("imgUrl", imgUrl);

                faceVerifyData.put("titleColor", titleColor);
                faceVerifyData.put("contentColor", contentColor);
                faceVerifyData.put("btnColor", btnColor);
                faceVerifyData.put("btnBgColor", btnBgColor);
                faceVerifyData.put("btnCornerRadius", btnCornerRadius);
                if (!TextUtils.isEmpty(pColor1)) {
                    faceVerifyData.put("pColor1", pColor1);
                }
                if (!TextUtils.isEmpty(pColor2)) {
                    faceVerifyData.put("pColor2", pColor2);
                }
                if (!TextUtils.isEmpty(pColor3)) {
                    faceVerifyData.put("pColor3", pColor3);
                }
                if (!TextUtils.isEmpty(pColor4)) {
                    faceVerifyData.put("pColor4", pColor4);
                }
                // Non-positive dimensions, such as a parsed -1, are left out; the 240 defaults
                // always pass.
                if (imgWidth > 0) {
                    faceVerifyData.put("imgWidth", imgWidth);
                }
                if (imgHeight > 0) {
                    faceVerifyData.put("imgHeight", imgHeight);
                }
                if (!TextUtils.isEmpty(imgFilterColor)) {
                    faceVerifyData.put("imgFilterColor", imgFilterColor);
                }
                if (!TextUtils.isEmpty(btnBgColor1)) {
                    faceVerifyData.put("btnBgColor1", btnBgColor1);
                }
                if (!TextUtils.isEmpty(btnBgColor2)) {
                    faceVerifyData.put("btnBgColor2", btnBgColor2);
                }
                if (titleFontSize != 0) {
                    faceVerifyData.put("titleFontSize", titleFontSize);
                }
                if (contentFontSize != 0) {
                    faceVerifyData.put("contentFontSize", contentFontSize);
                }
                if (btnFontSize != 0) {
                    faceVerifyData.put("btnFontSize", btnFontSize);
                }
                if (!TextUtils.isEmpty(naviBarColor)) {
                    faceVerifyData.put("naviBarColor", naviBarColor);
                }
                if (!TextUtils.isEmpty(naviBarTitle)) {
                    faceVerifyData.put("naviBarTitle", naviBarTitle);
                }
                if (!TextUtils.isEmpty(naviBarTitleColor)) {
                    faceVerifyData.put("naviBarTitleColor", naviBarTitleColor);
                }
                if (!TextUtils.isEmpty(naviBarItemColor)) {
                    faceVerifyData.put("naviBarItemColor", naviBarItemColor);
                }
                if (!TextUtils.isEmpty(naviBarRightItemColor)) {
                    faceVerifyData.put("naviBarRightItemColor", naviBarRightItemColor);
                }
                if (!TextUtils.isEmpty(naviBarRightItemText)) {
                    faceVerifyData.put("naviBarRightItemText", naviBarRightItemText);
                }
                if (!TextUtils.isEmpty(backgroundColor)) {
                    faceVerifyData.put("backgroundColor", backgroundColor);
                }
                if (!TextUtils.isEmpty(cancelActionTitle)) {
                    faceVerifyData.put("cancelActionTitle", cancelActionTitle);
                }
                if (!TextUtils.isEmpty(cancelActionJumpURL)) {
                    faceVerifyData.put("cancelActionJumpURL", cancelActionJumpURL);
                }
                if (!TextUtils.isEmpty(errorActionJumpURL)) {
                    faceVerifyData.put("errorActionJumpURL", errorActionJumpURL);
                }
                if (!TextUtils.isEmpty(errorActionTitle)) {
                    faceVerifyData.put("errorActionTitle", errorActionTitle);
                }
                if (!TextUtils.isEmpty(faceFaqActionTitle)) {
                    faceVerifyData.put("faceFaqActionTitle", faceFaqActionTitle);
                }
                if (!TextUtils.isEmpty(faceFaqActionTitleColor)) {
                    faceVerifyData.put("faceFaqActionTitleColor", faceFaqActionTitleColor);
                }
                if (faceFaqActionTitleFontSize != 0) {
                    faceVerifyData.put("faceFaqActionTitleFontSize", faceFaqActionTitleFontSize);
                }
                if (!TextUtils.isEmpty(faceFaqActionRef)) {
                    faceVerifyData.put("faceFaqActionRef", faceFaqActionRef);
                }
                if (!TextUtils.isEmpty(faceFaqContact)) {
                    faceVerifyData.put("faceFaqContact", faceFaqContact);
                }
                if (!TextUtils.isEmpty(userProtocolUrl)) {
                    faceVerifyData.put("userProtocolUrl", userProtocolUrl);
                }
                if (!TextUtils.isEmpty(userProtocolUrlTextColor)) {
                    faceVerifyData.put("userProtocolUrlTextColor", userProtocolUrlTextColor);
                }
                if (!TextUtils.isEmpty(userProtocolBubbleText)) {
                    faceVerifyData.put("userProtocolBubbleText", userProtocolBubbleText);
                }
                if (!TextUtils.isEmpty(userProtocolUrlText)) {
                    faceVerifyData.put("userProtocolUrlText", userProtocolUrlText);
                }

                // The two booleans and four mode integers are written unconditionally, so the
                // receiver always finds these six keys.
                faceVerifyData.put("faceFaqShowFaqEntry", faceFaqShowFaqEntry);

                faceVerifyData.put("ignoreFaceGuide", ignoreFaceGuide);
                faceVerifyData.put("faceCollectShadeMode", faceCollectShadeMode);
                faceVerifyData.put("faceVoiceBroadcastMode", faceVoiceBroadcastMode);
                faceVerifyData.put("faceAuthTimeOutPeriod", faceAuthTimeOutPeriod);
                faceVerifyData.put("faceAuthAlwaysTryAgain", faceAuthAlwaysTryAgain);

                // The two theme colors go last and carry the # prefix added above.
                if (!TextUtils.isEmpty(yodaCommonThemeColor)) {
                    faceVerifyData.put("yodaCommonThemeColor", yodaCommonThemeColor);
                }
                if (!TextUtils.isEmpty(yodaButtonTextColor)) {
                    faceVerifyData.put("yodaButtonTextColor", yodaButtonTextColor);
                }
            } catch (Exception e) {
                // A failing put leaves the object with only the keys written so far, and that
                // partial object is still returned.
                e.printStackTrace();
            }
        }
        return faceVerifyData;
    }
}
