/*
 * Chooses which verification dialog style the login flow uses and exposes two colors read from the
 * V1 style. A remote config can turn the themed style off for the first or second verification
 * step. It is parsed first from the last stored copy and then again on each Horn update. Whether
 * the V1 style is usable is checked once per process by reading its two attributes, and the result
 * and the colors are kept in static fields.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.alipay.sdk.m.l0.c_2;
import com.alipay.sdk.m.u.b_2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.passport.pojo.YodaSafeBean;
import com.meituan.retail.v.android.R;

public final class YodaSafeHornUtils {
    /**
     * Keeps YodaSafeBean defaults until a config is parsed. A new config replaces this one whole
     * and is never merged.
     */
    public static YodaSafeBean yodaSafeConfig = new YodaSafeBean();
    public static boolean yodaHornRegistered = false;

    /**
     * Filled by hasYodaStyleV1 in attribute order. If the first attribute is missing, the loop
     * stops and neither color is set.
     */
    public static String YODA_BUTTON_TEXTCOLOR = "";
    public static String YODA_THEME_COLOR = "";
    public static boolean useYodaStyleV1 = false;
    /**
     * Set before the attributes are read, so a null context or an error on the first attempt is
     * never retried.
     */
    public static boolean yodaAttrsLoaded = false;

    /**
     * Triggers the one-time attribute read when needed. A null context on the first call leaves
     * both colors empty for the rest of the process.
     */
    public static String getYodaButtonTextColor(Context context) {
        if (!yodaAttrsLoaded) {
            hasYodaStyleV1(context);
        }
        return YODA_BUTTON_TEXTCOLOR;
    }

    public static String getYodaThemeColor(Context context) {
        if (!yodaAttrsLoaded) {
            hasYodaStyleV1(context);
        }
        return YODA_THEME_COLOR;
    }

    /**
     * 获取第一次或第二次校验使用的 Yoda 样式
     *
     * @param step 校验的第几步
     * @return 返回样式或者返回-1代表不使用 Yoda 样式
     */
    public static int getYodaStyle(Context context, int step) {
        // 第一次校验
        if (step == 1) {
            registerHorn();
            if (yodaSafeConfig.disableFirstVerifyYodaTheme) {
                return -1;
            }
        }

        if (step == 2) {
            registerHorn();
            if (yodaSafeConfig.disableSecondVerifyYodaTheme) {
                return -1;
            }
        }

        //判断当前使用的风格
        if (hasYodaStyleV1(context)) {
            // 新版本样式
            return R.style.PassportYodaStyleV1;
        } else {
            // 旧版本样式
            return R.style.PassportYodaStyle;
        }
    }

    /**
     * Empty input is ignored. A parse error is logged and keeps the previous config, and a JSON
     * null keeps it too.
     */
    public static void parseConfigResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonElement root = parser.parse(result);
                YodaSafeBean yodaSafeConfigBean = gson.fromJson(root, YodaSafeBean.class);
                if (yodaSafeConfigBean != null) {
                    yodaSafeConfig = yodaSafeConfigBean;
                }
                c_2.y();
                b_2.y("parseConfigResult:", yodaSafeConfig.toString(), "");
            } catch (Exception e) {
                b_2.y("parseConfigResult,", "Exception e=" + e, "");
            }
        }
    }

    public static void registerHorn() {
        // The flag is set before any work, so registration happens at most once per process.
        if(yodaHornRegistered) return;
        yodaHornRegistered = true;

        b_2.y("YodaSafeHornUtils.registerHorn", "", "");
        CIPStorageCenter storage = PassportUtils.getPassportStorage();
        // Applies the stored copy at once, so the flags are usable before the first remote update
        // arrives.
        String result = storage != null ? storage.getString("account_safe_style_Android", "") : null;
        parseConfigResult(result);

        Horn.register("account_safe_style_Android", new HornCallback() {
            @Override
            public void onChanged(boolean success, String result) {
                // Only successful, non-empty updates are stored and applied. The stored copy is
                // what registerHorn reads in the next process.
                if (success && !TextUtils.isEmpty(result)) {
                    if (storage != null) {
                        storage.setString("account_safe_style_Android", result);
                    }
                    parseConfigResult(result);
                }
            }
        });
    }

    /**
     * V1 is used only when both attributes have values in PassportYodaStyleV1. For example, if
     * yodaCommonThemeColor has no value, the button color is still stored but the result is false.
     */
    public static boolean hasYodaStyleV1(Context context) {
        if (yodaAttrsLoaded) {
            return useYodaStyleV1;
        }

        yodaAttrsLoaded = true;

        if (context != null) {
            try {
                boolean result = true;
                final int[] array = new int[]{R.attr.yodaButtonTextColor, R.attr.yodaCommonThemeColor};
                final TypedArray typedArray = context.obtainStyledAttributes(R.style.PassportYodaStyleV1, array);
                for (int i = 0; i < array.length; i++) {
                    if (!typedArray.hasValue(i)) {
                        result = false;
                        break;
                    } else {
                        if (array[i] == R.attr.yodaButtonTextColor) {
                            YODA_BUTTON_TEXTCOLOR = typedArray.getString(i);
                        } else if (array[i] == R.attr.yodaCommonThemeColor) {
                            YODA_THEME_COLOR = typedArray.getString(i);
                        }
                    }
                }
                typedArray.recycle();
                useYodaStyleV1 = result;
            } catch (Throwable e) {
                b_2.y("Utils.hasAttribute", "Error checking attribute =",e.getMessage());
            }
        }

        c_2.y();
        return useYodaStyleV1;
    }

}
