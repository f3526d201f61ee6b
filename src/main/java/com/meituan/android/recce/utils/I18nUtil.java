package com.meituan.android.recce.utils;

import android.content.Context;
import android.support.v4.text.TextUtilsCompat;
import android.view.View;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.context.RecceContextCompat;

import java.util.Locale;

/**
 * Util of i18n
 * Only support two layout directions now : RTL and LTR
 * i18n means InternationalizationAndLocalization [I + 18 characters + N] -- [I18N]
 */
public class I18nUtil {

    public static final String DIRECTION_RTL = "RTL";
    public static final String DIRECTION_LTR = "LTR";

    private static I18nUtil sharedI18nUtilInstance;

    private I18nUtil() {}

    public static I18nUtil getInstance() {
        if (sharedI18nUtilInstance == null) {
            sharedI18nUtilInstance = new I18nUtil();
        }

        return sharedI18nUtilInstance;
    }

    /**
     * Check if should layout in RTL direction.
     *
     * @param context {@link Context}
     * @return {@code true} if should layout in RTL direction, otherwise {@code false}
     */
    public boolean isRTL(Context context) {
        // Contexts that are not a RecceContext always lay out LTR, even under an RTL locale.
        if (!(context instanceof RecceContext)) {
            return false;
        }

        RecceContextCompat recceBusinessContext = ((RecceContext) context).getRecceBusinessContext();
        // A non-null forceRTL from the business context overrides the device locale.
        if (recceBusinessContext == null || recceBusinessContext.getForceRTL() == null) {
            return isDevicePreferredLanguageRTL();
        } else {
            return recceBusinessContext.getForceRTL();
        }
    }

    /**
     * Check if the preferred language of the device is of {@code RTL} direction
     *
     * @return {@code true} if the preferred locale of the device gives priority to characters of
     *     {@code RTL} direction, otherwise {@code false}
     */
    private boolean isDevicePreferredLanguageRTL() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Check if should swap left and right attributes.
     *
     * @param context {@link Context}
     * @return {@code true} if should swap left and right attributes, otherwise {@code false}
     */
    public boolean doLeftAndRightSwapInRTL(Context context) {
        // Always true; the context argument is not read.
        return true;
    }

    public String getLayoutDirection(Context context) {
        return isRTL(context) ? DIRECTION_RTL : DIRECTION_LTR;
    }

    /**
     * Returns View layout direction constants, while getLayoutDirection returns the "RTL" and
     * "LTR" strings. Both follow isRTL.
     */
    public int getLayoutMode(Context context) {
        return isRTL(context) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
    }
}
