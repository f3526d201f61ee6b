/*
 * Routes static logging calls to one shared EdfuLogger, which setDebugMode swaps between LogUtils2
 * and NeoCommonUtils, so every log method follows the current mode. An instance also acts as a
 * CountryPhoneController for 11-digit numbers: it groups them for display and masks them, and
 * PhoneNumberTextWatcher applies these rules to an EditText. A few static hooks reach debug tools.
 */
package com.meituan.android.pay.base.utils.debug;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.rentenia.android.logger.LogUtils2;
import com.meituan.android.edfu.utils.EdfuLogger;
import com.meituan.android.hybridcashier.debug.HybridCashierDebugSwitch;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.risk.mtretrofit.strategy.RiskStrategyManager;
import com.meituan.passport.country.phonecontroler.CountryPhoneController;
import com.meituan.passport.country.textwatcher.PhoneNumberTextWatcher;
import com.sankuai.eh.component.service.utils.EhServiceUtils;

import java.util.Arrays;

public final class DebugLogger2 implements CountryPhoneController {

    public static int logLevel = Integer.MAX_VALUE;

    public static EdfuLogger logger = new LogUtils2();

    public static boolean debugMode = false;

    public static String toDisplayString(Object obj) {
        // Wrapping obj in an array lets deepToString render nested arrays by content. The outer
        // brackets are then cut, so int[]{1, 2} gives "[1, 2]" and null gives "null".
        String objString = Arrays.deepToString(new Object[]{obj});
        return objString.substring(1, objString.length() - 1);
    }

    public static DebugSwitch getDebugSwitch() {
        // Looks up the observable registered under HybridCashierDebugSwitch.class for the
        // DebugLogger2 class key and casts its first value to DebugSwitch.
        return (DebugSwitch) ObservableRegistry.forObject(DebugLogger2.class)
                .getObservable(HybridCashierDebugSwitch.class).getFirstValue();
    }

    public static void setDebugMode(boolean debug) {
        // Returns early when the mode is unchanged, so the current logger is not replaced by a new
        // instance.
        if (debugMode == debug) {
            return;
        }
        debugMode = debug;
        if (debugMode) {
            logger = new NeoCommonUtils();
        } else {
            logger = new LogUtils2();
        }
    }

    @Override
    public int getMinLength() {
        return 11;
    }

    @Override
    public int getMaxLength() {
        // 11 matches the length that maskPhone masks and formatNumber groups in full.
        return 11;
    }

    // Groups the digits as "xxx xxxx xxxx", cut to at most 13 characters.
    @Override
    public String formatNumber(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sBuilder = new StringBuilder(s);
        // Input of fewer than 4 characters is returned unchanged; 4 to 7 characters get one space,
        // as "12345" becomes "123 45".
        if (!TextUtils.isEmpty(s) && s.length() >= 4) {
            if (s.length() < 8) {
                sBuilder.insert(3, ' ');
                return sBuilder.toString();
            } else if (s.length() <= 11) {
                sBuilder.insert(3, ' ');
                sBuilder.insert(8, ' ');
                return sBuilder.toString();
            } else {
                String tel = sBuilder.insert(3, ' ').insert(8, ' ').toString();
                tel = tel.substring(0, 13);
                return tel;
            }
        } else {
            return s;
        }
    }

    @Override
    public String maskPhone(String s) {
        // Only input of exactly 11 characters is masked, as "12345678901" becomes "123****8901";
        // any other input, null included, comes back unchanged.
        if (!TextUtils.isEmpty(s) && s.length() == 11) {
            return s.substring(0, 3) + "****" + s.substring(7);
        } else {
            return s;
        }
    }

    @Override
    public TextWatcher createTextWatcher(EditText editText) {
        return new PhoneNumberTextWatcher(editText, this);
    }

    public static void logWarn(String s, String code, String msg) {
        logger.logWarn(s, code, msg);
    }

    public static void logInfo(String s, String code, String msg) {
        // Calls the logger's logVerbose, not its logInfo; info is the method that reaches logInfo.
        logger.logVerbose(s, code, msg);
    }

    public static void logWithFlag(String s, String code, String e, boolean flag) {
        logger.logError(s, code, e, flag);
    }

    public static void logException(String s, String e, Throwable throwable) {
        logger.logThrowable(s, e, throwable);
    }

    public static void info(String s, String code, String msg) {
        logger.logInfo(s, code, msg);
    }

    public static void error(String s, String code, String msg) {
        // Makes the same call as logError, with the flag passed to the logger fixed at false;
        // logWithFlag lets the caller choose the flag.
        logger.logError(s, code, msg, false);
    }

    public static void logDebug(String s, String e, String msg) {
        logger.logDebug(s, e, msg);
    }

    public static boolean isRiskEnabled(Context context) {
        return RiskStrategyManager.getInstance().isEnabled(context);
    }

    public static void initDebugTools() {
        EhServiceUtils.init();
    }

    public static boolean isLoggable() {
        // With the default logLevel of Integer.MAX_VALUE this returns false. A logLevel of 3 or
        // lower gives true, 4 or higher gives false.
        return 3 >= logLevel;
    }

    public static void logError(String s, String code, String msg) {
        logger.logError(s, code, msg, false);
    }
}
