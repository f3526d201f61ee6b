/*
 * Reports whether a named feature is supported, either locally from a fixed set of feature strings
 * or remotely. The remote check reflectively calls checkSelfIfSupport on a bridge class loaded
 * through the web view class loader. The bridge lookup is done once and cached in static fields.
 */
package com.meituan.mtwebkit.internal;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.meituan.mtwebkit.MTWebView;

@Keep
public class MTWebViewFeatureList {

    private static final String CHROMIUM_FEATURE_LIST_BRIDGE = "com.meituan.mtwebview.chromium.common.MTWebKitFeatureListBridge";

    private static final String METHOD_CHECK_SELF_IF_SUPPORT = "checkSelfIfSupport";

    private static volatile Hack classHack;

    private static volatile boolean hasInit = false;

    public static boolean checkRemoteIfSupport(String feature){
        try {
            if (!hasInit){
                // The flag is set before loading, so a failed load leaves classHack null; later
                // calls return false without trying again until resetInitFlagForTest clears the
                // flag.
                hasInit = true;
                classHack = Hack.loadClass(CHROMIUM_FEATURE_LIST_BRIDGE, MTWebView.getWebViewClassLoader());
            }
            if (classHack != null) {
                // Only a Boolean TRUE result counts as supported, and a null or any other return
                // value gives false.
                return Boolean.TRUE.equals(classHack.method(METHOD_CHECK_SELF_IF_SUPPORT, Hack.arg(feature, String.class)).invoke());
            }
            else {
                return false;
            }
        } catch (Throwable e){
            // Any error from loading or invoking is printed and reported as unsupported.
            e.printStackTrace();
            return false;
        }
    }

    public static boolean checkSelfIfSupport(String feature){
        // A null or empty name, like any string outside the cases below, is unsupported.
        if (TextUtils.isEmpty(feature)){
            return false;
        }
        /**
         * support feature here!!!
         */
        switch (feature) {
            case "feature_mtwebview_permission_request":
            case "feature_mtwebview_message_channel":
            case "feature_mtwebview_double_channel":
            case "feature_mtwebview_internal_export":
            case "feature_mtwebview_preload_switch":
            case "feature_start_chromium_report":
            case "feature_forbid_use_gles2":{
                return true;
            }
        }
        return false;
    }

    public static void resetInitFlagForTest() {
        hasInit = false;
    }

}
