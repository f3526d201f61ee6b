/*
 * Reads values out of one PreDisplayInfo and turns them into strings, maps or Gson trees for
 * callers. Each lookup runs inside try/catch, so any Throwable along the getter chain, including a
 * null link, becomes a fallback of "" or an empty map instead of propagating.
 * buildStandardCashierJson checks the cashier type and requires non-empty display data, then wraps
 * the display data under "data"; getNsfResponse simply returns that result. The two Callable
 * classes read back through the public preDisplayInfo field and run under SafeExecutor.runSafely.
 */
package com.meituan.android.cashier.common;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.cashier.newrouter.predisplay.data.PreDisplayInfo;
import com.meituan.android.pay.base.utils.exception.SafeExecutor;
import com.meituan.android.paybase.utils.ResultUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于从 {@link PreDisplayInfo} 取值的 Helper
 *
 */
public final class CashierDisplayHelper {

    /**
     * DisplayDataCallable and RouterConfigCallable read this field directly.
     */
    public final PreDisplayInfo preDisplayInfo;

    public CashierDisplayHelper(PreDisplayInfo preDisplayInfo) {
        this.preDisplayInfo = preDisplayInfo;
    }

    public String getConfigValue(String key) {
        ResultUtils.Outcome<String> outcome;
        try {
            // If getConfig returns null, toString throws NullPointerException and the catch below
            // yields "".
            String configValueJson = preDisplayInfo.getConfig(key).toString();
            outcome = new ResultUtils.Outcome<>(configValueJson == null ? "" : configValueJson, null);
        } catch (Throwable e) {
            // The caught Throwable is kept in the Outcome beside the fallback, and the method
            // still returns outcome.getValue().
            outcome = new ResultUtils.Outcome<>("", e);
        }
        return outcome.getValue();
    }

    public Map<String, Object> getDisplayData2() {
        Map<String, Object> result = new HashMap<>();
        ResultUtils.Outcome<Map<String, Object>> outcome;
        try {
            Map<String, Object> displayData = preDisplayInfo.getCashierInfo().getDisplayData();
            // A null display-data map is replaced by a fresh empty HashMap, so callers can call
            // isEmpty without checking for null.
            outcome = new ResultUtils.Outcome<>(displayData == null ? result : displayData, null);
        } catch (Throwable e) {
            outcome = new ResultUtils.Outcome<>(result, e);
        }
        return outcome.getValue();
    }

    /**
     * 标准收银台信息生成为 JSON 对象
     *
     * @return 标准收银台的 JSON 对象，如果不是标准收银台或展示数据为空，返回 null
     */
    @Nullable
    public JsonObject buildStandardCashierJson() {
        ResultUtils.Outcome<String> outcome;
        try {
            String type = preDisplayInfo.getCashierInfo().getCashierType();
            outcome = new ResultUtils.Outcome<>(type == null ? "" : type, null);
        } catch (Throwable e) {
            outcome = new ResultUtils.Outcome<>("", e);
        }
        String cashierType = outcome.getValue();
        // Any other type, or a failed lookup that fell back to "", returns null before display
        // data is read.
        if (!"standard-cashier".equals(cashierType)) {
            return null;
        }
        Map<String, Object> displayData = getDisplayData2();
        if (displayData.isEmpty()) {
            return null;
        }

        JsonObject result = new JsonObject();
        result.addProperty("status", "success");
        // DisplayDataCallable calls getDisplayData2 again rather than reusing the map checked
        // above.
        result.add("data", SafeExecutor.runSafely(new DisplayDataCallable(this)));
        return result;
    }

    /**
     * merchantNo，取值失败或不存在时返回空字符串
     */
    public String getMerchantNo() {
        ResultUtils.Outcome<String> outcome;
        try {
            Object merchantNo = preDisplayInfo.getBasicInfo().get("merchantNo");
            // String.valueOf keeps non-string values usable, e.g. a number 123 becomes "123".
            outcome = new ResultUtils.Outcome<>(merchantNo == null ? "" : String.valueOf(merchantNo), null);
        } catch (Throwable e) {
            outcome = new ResultUtils.Outcome<>("", e);
        }
        return outcome.getValue();
    }

    /** The cashier data the page renders before its own request answers (null when none). */
    public JsonObject getNsfResponse() {
        return buildStandardCashierJson();
    }

    /** The whole pre-display answer as JSON. */
    public JsonElement toJson() {
        return GsonUtils2.getGson().toJsonTree(preDisplayInfo);
    }

    public JsonObject getRouterConfigJson() {
        return SafeExecutor.runSafely(new RouterConfigCallable(this));
    }
}
