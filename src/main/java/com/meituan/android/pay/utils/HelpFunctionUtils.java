/*
 * Turns order info from a URI query or a JSON object into flat string maps, and shows the help
 * dialog for an input field's help button. The dialog appears only when the field sits in a
 * PayActivity: help without extended factor info opens the plain help dialog, help whose extended
 * info has a display dialog opens an ActionButtonDialog after a report event, and help with
 * extended info but no display dialog shows nothing.
 */
package com.meituan.android.pay.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.hellodialog.ActionButtonDialog;
import com.meituan.android.pay.model.bean.Help;
import com.meituan.android.pay.widget.EditTextWithClearAndHelpButton;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.utils.HelpDialogUtils;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class HelpFunctionUtils {

    /**
     * Empty parameter names are skipped, and for a name given more than once getQueryParameter
     * returns its first value. A URI with no query yields an empty map, never null.
     */
    public static HashMap<String, String> getOrderInfoMapFromUri(Uri uri) {
        NativeCodeRemovalMonitor.reportClassMethod("HelpFunctionUtils", "getOrderInfoMap");
        HashMap<String, String> orderInfoMap = new HashMap<>();
        Set<String> keys = uri.getQueryParameterNames();
        if (!CollectionUtils.isEmpty(keys)) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    orderInfoMap.put(key, uri.getQueryParameter(key));
                }
            }
        }
        return orderInfoMap;
    }

    /**
     * Arrays and objects are stored as their JSON text and primitives as their string value, so
     * {"n":5,"l":[1,2]} gives n=5 and l=[1,2]; JSON null fields match no branch and are dropped.
     * Text that is not a JSON object makes getAsJsonObject throw.
     */
    public static HashMap<String, String> getOrderInfoMapFromJson(String orderInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("HelpFunctionUtils", "getOrderInfoMap");
        JsonObject obj = new JsonParser().parse(orderInfo).getAsJsonObject();
        HashMap<String, String> orderInfoMap = new HashMap<>();
        if (obj != null) {
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    orderInfoMap.put(entry.getKey(), entry.getValue().toString());
                } else if (entry.getValue().isJsonObject()) {
                    orderInfoMap.put(entry.getKey(), entry.getValue().toString());
                } else if (entry.getValue().isJsonPrimitive()) {
                    orderInfoMap.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        return orderInfoMap;
    }

    public static void showHelpDialog(Help help, EditTextWithClearAndHelpButton helpButton) {
        NativeCodeRemovalMonitor.reportClassMethod("HelpFunctionUtils", "showHelpDialog");
        final Activity activity = com.meituan.android.paycommon.lib.utils.ViewActivityUtils.getActivity(helpButton);

        if (!(activity instanceof PayActivity)) {
            return;
        }

        if (help.getFactorExtend() == null) {
            HelpDialogUtils.showHelpDialog(activity, help.getHelpTitle(), help.getHelpText(), help.getHelpImgUrl());
        } else if (help.getFactorExtend().getDisplayDialog() == null) {
            return;
        } else {
            NativeCodeRemovalMonitor.reportClassMethod("HelpFunctionUtils", "inflateHelpDialog");
            final HashMap<String, Object> dpmidMap = new HashMap<>();
            // trans_id is put into the event params only when CombineDiscountUtils returns one.
            String transId = CombineDiscountUtils.getTransId();
            if (!TextUtils.isEmpty("trans_id") && (transId != null)) {
                dpmidMap.put("trans_id", transId);
            }
            AnalyseUtils.reportEvent(null, "PayHelpDialog", dpmidMap);
            new ActionButtonDialog(activity, help.getFactorExtend().getDisplayDialog()).show();
        }
    }
}
