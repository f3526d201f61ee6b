/*
 * Maps the device manufacturer from Build.MANUFACTURER to one of a fixed set of lowercase brand
 * labels. It returns "unknown" when the value is empty and "others" when it contains none of the
 * listed names. A match is found by substring, so any manufacturer string that contains a listed
 * name is reported under that name.
 */
package com.meituan.android.common.locate.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class BrandUtil {
    private static final String TAG = "BrandUtil ";


    public static String getBrandName() {
        String brandName = "unknown";
        try {
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                return brandName;
            }
            manufacturer = manufacturer.toLowerCase(Locale.ROOT);
            // Names are tested in the order written and the first substring hit wins, so a value
            // containing two listed names gets the earlier one.
            if (manufacturer.toLowerCase().contains("huawei")) {
                brandName = "huawei";
            } else if (manufacturer.toLowerCase().contains("xiaomi")) {
                brandName = "xiaomi";
            } else if (manufacturer.toLowerCase().contains("oppo")) {
                brandName = "oppo";
            } else if (manufacturer.toLowerCase().contains("vivo")) {
                brandName = "vivo";
            } else if (manufacturer.toLowerCase().contains("samsung")) {
                brandName = "samsung";
            } else if (manufacturer.toLowerCase().contains("honor")) {
                brandName = "honor";
            } else if (manufacturer.toLowerCase().contains("oneplus")) {
                brandName = "oneplus";
            } else if (manufacturer.toLowerCase().contains("realme")) {
                brandName = "realme";
            } else if (manufacturer.toLowerCase().contains("google")) {
                brandName = "google";
            }else if (manufacturer.toLowerCase().contains("sony")) {
                brandName = "sony";
            } else {
                // Any non-empty manufacturer outside the list, such as "ACME Devices", lands here.
                brandName = "others";
            }
        } catch (Exception e) {
            // On an exception the method still returns whatever brandName holds, which is
            // "unknown" unless a branch has already assigned it.
            LogUtils.d(TAG + "exception: " + e.toString());
        }
        return brandName;
    }
}
