/*
 * Gathers static helpers for the soft keyboard, network state, color parsing, creating audio
 * recorders and reload handlers, IV generation and CatReporter reporting. An instance of the class
 * also builds passport services and country phone controllers. It also acts as a logger that drops
 * debug, info, verbose and warn messages. The class has no fields, so the helpers share no state
 * and can be called in any order.
 */
package com.meituan.android.neohybrid.neo.report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dianping.codelog.CodeLogger;
import com.meituan.android.common.fingerprint.TouchSurfaceDelegate;
import com.meituan.android.edfu.utils.EdfuLogger;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.msc.modules.page.view.MSCPageView;
import com.meituan.msc.modules.page.view.reload.ReloadProcessor;
import com.meituan.msc.modules.page.view.reload.RenderProcessGoneReloadProcessor;
import com.meituan.msi.api.record.AacAudioRecorder;
import com.meituan.msi.api.record.AudioRecorder;
import com.meituan.msi.api.record.DefaultAudioRecorder;
import com.meituan.msi.api.record.WavAudioRecorder;
import com.meituan.passport.ServiceFactory;
import com.meituan.passport.country.phonecontroler.CountryPhoneController;
import com.meituan.passport.service.BindMobileTask;
import com.meituan.passport.service.DynamicLogin;
import com.meituan.passport.service.LoginTask;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.RequestAware;
import com.meituan.passport.service.RequestCodeService;
import com.meituan.passport.service.SendSmsCodeService;
import com.meituan.passport.service.SmsCodeTask;
import com.meituan.passport.service.SmsVerifyLogin;
import com.meituan.passport.service.TicketLoginService;
import com.meituan.passport.service.VerifyCodeService;
import com.meituan.passport.service.VerifyLoginService;
import com.sankuai.meituan.kernel.net.utils.PhoneNumberHelper;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;

public final class NeoCommonUtils implements ServiceFactory, EdfuLogger {

    /**
     * Gets the input method service through the view's context and asks for the keyboard with no
     * flags; a null view throws NullPointerException.
     */
    public static void showKeyboard(View view) {
        ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
    }

    public static void hideKeyboardForActivity(Activity activity) {
        // Does nothing when the activity has no focused view or that view has no window token,
        // because hiding the keyboard needs the token of the window that holds it.
        if (!(activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null)) {
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void hideKeyboardForView(View view) {
        Context context = view.getContext();
        IBinder windowToken = view.getWindowToken();
        // The window token is null while the view is not attached to a window, and in that case
        // the call is skipped.
        if (!(context == null || windowToken == null)) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo;
        // A null context or no active network gives false; otherwise the active network's
        // isAvailable flag decides. The service is looked up on the application context.
        if (context == null
                || (networkInfo = ((ConnectivityManager) context.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo()) == null) {
            return false;
        }
        return networkInfo.isAvailable();
    }

    public static int parseColorOrDefault(String colorString, int defaultColor) {
        if (TextUtils.isEmpty(colorString)) {
            return defaultColor;
        }
        // Color.parseColor throws on unknown input. For example, "#FF0000" gives 0xFFFF0000, while
        // "#GG0000" falls back to defaultColor.
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public RequestAware createPassportService(NetWorkServiceType netWorkServiceType) {
        // A service registered with the TouchSurfaceDelegate instance wins; only when it returns
        // null is a new one built by type.
        RequestAware service = TouchSurfaceDelegate.getInstance().getService(netWorkServiceType);
        if (service != null) {
            return service;
        }
        // ordinal() follows the declaration order of NetWorkServiceType, so each case is tied to a
        // constant's position. Reordering the constants changes which class is built, and any
        // ordinal above 9 gets null.
        switch (netWorkServiceType.ordinal()) {
            case 0:
                return new LoginTask();
            case 1:
                return new DynamicLogin();
            case 2:
                return new RequestCodeService();
            case 3:
                return new SendSmsCodeService();
            case 4:
                return new SmsCodeTask();
            case 5:
                return new SmsVerifyLogin();
            case 6:
                return new VerifyCodeService();
            case 7:
                return new VerifyLoginService();
            case 8:
                return new TicketLoginService();
            case 9:
                return new BindMobileTask();
            default:
                return null;
        }
    }

    public static ReloadProcessor createReloadHandler(MSCPageView pageView) {
        if (pageView == null) {
            return null;
        }
        // Throws NullPointerException when the page view has no renderer, so only a null page view
        // itself gives null.
        Objects.requireNonNull(pageView.getRenderer());
        return new RenderProcessGoneReloadProcessor(pageView);
    }

    public static AudioRecorder createAudioRecorder(String format, int sampleRate, int channels, int bitRate) {
        // The format match ignores case, and a null format falls through to the default recorder.
        // The wav recorder takes no channel count, so channels only matter for aac.
        if ("aac".equalsIgnoreCase(format)) {
            return new AacAudioRecorder(sampleRate, channels, bitRate);
        } else if ("wav".equalsIgnoreCase(format)) {
            return new WavAudioRecorder(sampleRate, bitRate);
        } else {
            return new DefaultAudioRecorder();
        }
    }

    // Country code 86 gets the mainland rules (11 digits), any other the general ones (up to 15).
    public CountryPhoneController getCountryController(int i) {
        return i == 86 ? new DebugLogger2() : new PhoneNumberHelper();
    }

    public static byte[] generateIv(Cipher cipher, String seed) {
        SecureRandom secureRandom = new SecureRandom();
        // getBlockSize is in bytes and is 0 for a cipher that is not a block cipher; in that case
        // both arrays are empty and an empty IV is returned.
        int blockSize = cipher.getBlockSize();
        if (TextUtils.isEmpty(seed)) {
            seed = String.valueOf(secureRandom.nextDouble());
        }
        // The buffer holds two blocks of 7-bit seed characters, repeating the seed as often as
        // needed. Bytes in the second block are also ANDed with the first seed byte.
        byte[] buffer = new byte[(blockSize * 2)];
        byte[] iv = new byte[blockSize];
        secureRandom.nextBytes(iv);
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) (Character.codePointAt(seed, i % seed.length()) & 127);
            if (i >= blockSize) {
                buffer[i] = (byte) (buffer[i] & buffer[0]);
            }
        }
        for (int i = 0; i < blockSize; i++) {
            // Only the second block is mixed into the random bytes. For example, with block size
            // 16 and seed "ab", buffer[0] is 0x61, so iv[0] is XORed with 0x61 and iv[1] with 0x62
            // & 0x61 = 0x60.
            iv[i] = (byte) (iv[i] ^ buffer[blockSize + i]);
        }
        return iv;
    }

    @Override // com.meituan.android.edfu.utils.EdfuLogger
    public void logError(String prefix, String tag, String message, boolean shouldThrow) {
        // Throws only when shouldThrow is set; otherwise the message is dropped, as in the debug,
        // info, verbose and warn methods below.
        if (shouldThrow) {
            throw new RuntimeException(message);
        }
    }

    @Override // com.meituan.android.edfu.utils.EdfuLogger
    public void logDebug(String prefix, String tag, String message) {
    }

    @Override // com.meituan.android.edfu.utils.EdfuLogger
    public void logInfo(String prefix, String tag, String message) {
    }

    @Override // com.meituan.android.edfu.utils.EdfuLogger
    public void logThrowable(String prefix, String tag, Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override // com.meituan.android.edfu.utils.EdfuLogger
    public void logVerbose(String prefix, String tag, String message) {
    }

    @Override // com.meituan.android.edfu.utils.EdfuLogger
    public void logWarn(String prefix, String tag, String message) {
    }

    public static void logToCodeLog(String key, String message) {
        CodeLogger.log(NeoCommonUtils.class, key, message);
    }

    public static void reportWithMap(String command, Map map) {
        reportToCat(command, map);
    }

    public static void reportToCat(String command, Map map) {
        // reportWithMap forwards here unchanged, so every report reaches CatReporter with the same
        // fixed class-name string as its third argument.
        CatReporter.report(command, map, "com.meituan.android.neohybrid.neo.report.NeoReportController");
    }
}
