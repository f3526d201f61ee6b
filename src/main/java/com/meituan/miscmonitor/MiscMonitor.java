/*
 * Collects static helpers: timestamp-to-date-field conversion for feature lists, ROM detection
 * through system properties, logging wrappers over Logan, activity-result tracking hooks,
 * identifier lookups, string, hex and MD5 utilities, and byte-size estimates for network requests
 * and responses. The date helpers all go through formatDateField, which formats epoch milliseconds
 * with SimpleDateFormat in the default time zone and parses the digits back as a double. Shared
 * static state is filled lazily: the detected ROM type, the reflected system-property getter, the
 * application context and the identifier-support flags, which initOaid must set before getOuid or
 * isOuidStatusTrue return anything but empty or false.
 */
package com.meituan.miscmonitor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.sdk.pike.PikeCoreConfig;
import com.meituan.android.common.kitefly.KiteUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paykeqing.PayKeqingEnv;
import com.meituan.android.privacy.impl.ActivityResultTracker;
import com.meituan.android.privacy.impl.PrivacyLogger;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msi.log.MsiLogger;
import com.sankuai.meituan.abtestv2.ABTestFactory;
import com.sankuai.meituan.abtestv2.ABTestManager;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public final class MiscMonitor {
   /**
    * Lazily created by getInstance; every other member is static and works without it.
    */
   public static volatile MiscMonitor instance;
   /**
    * Cached by isMiuiRom on its first call; null means not yet detected.
    */
   public static String romType;
   /**
    * Reflection handles for the system-property lookup, loaded by getSystemProperty on first use.
    */
   public static Class systemPropertiesClass;
   public static Method systemPropertyGetter;
   public static Context appContext;
   /**
    * Set by initOaid; while false, getOuid returns "" and isOuidStatusTrue returns false without
    * calling the lookup.
    */
   public static boolean oaidInitialized;
   public static boolean oaidSupported;

   /**
    * Reports the call to NativeCodeRemovalMonitor, then asks ABTestManager for the strategy key of
    * the "ab_A_group_pay_ocr_card" test; any exception makes it fall back to "a".
    */
   public static String getOcrStrategy(Context context) {
      NativeCodeRemovalMonitor.reportClassMethod("OcrAbTestUtils", "getStrategy");

      try {
         return ((ABTestManager)ABTestFactory.getInstance(context)).getStrategyKey("ab_A_group_pay_ocr_card");
      } catch (Exception e) {
         com.alipay.sdk.m.j.b_2.m0("OcrAbTestUtils_getStrategy", e.getMessage());
         return "a";
      }
   }

   /**
    * Each element must be a Number holding epoch milliseconds and becomes its hour of day, 0 to
    * 23, as a Double; a non-Number element throws ClassCastException.
    */
   public static List getHourOfDayList(List secondList) {
      ArrayList result = new ArrayList();

      for(int i = 0; i < secondList.size(); ++i) {
         result.add(getHourOfDay(((Number)secondList.get(i)).doubleValue()));
      }

      return result;
   }

   /**
    * Same pattern as getHourOfDayList, yielding months 1 to 12.
    */
   public static List getMonthList(List secondList) {
      ArrayList result = new ArrayList();

      for(int i = 0; i < secondList.size(); ++i) {
         result.add(getMonth(((Number)secondList.get(i)).doubleValue()));
      }

      return result;
   }

   /**
    * Yields minutes since midnight, 0 to 1439, per element.
    */
   public static List getMinuteOfDayList(List secondList) {
      ArrayList result = new ArrayList();

      for(int i = 0; i < secondList.size(); ++i) {
         result.add(getMinuteOfDay(((Number)secondList.get(i)).doubleValue()));
      }

      return result;
   }

   /**
    * Yields seconds since midnight, 0 to 86399, per element.
    */
   public static List getSecondOfDayList(List timestampList) {
      ArrayList result = new ArrayList();

      for(int i = 0; i < timestampList.size(); ++i) {
         double millis = ((Number)timestampList.get(i)).doubleValue();
         result.add(getSecondOfDay(millis));
      }

      return result;
   }

   /**
    * Builds a model input: year, month, day, hour and minute of day, each passed to normalizeValue
    * with its min/max pair, followed by every element of the weekday one-hot list from oneHotList.
    * Its length is five plus the one-hot list's length, in that order.
    */
   public static List buildFeatureList(double millisFromEpoch, double yearMin, double yearMax, double monthMin, double monthMax, double dayMin, double dayMax, double hourMin, double hourMax, double minuteMin, double minuteMax, double weekdayDim) {
      ArrayList result = new ArrayList();
      result.add(CustomerServiceUtils.normalizeValue(getYear(millisFromEpoch), yearMin, yearMax));
      result.add(CustomerServiceUtils.normalizeValue(getMonth(millisFromEpoch), monthMin, monthMax));
      result.add(CustomerServiceUtils.normalizeValue(getDayOfMonth(millisFromEpoch), dayMin, dayMax));
      result.add(CustomerServiceUtils.normalizeValue(getHourOfDay(millisFromEpoch), hourMin, hourMax));
      result.add(CustomerServiceUtils.normalizeValue(getMinuteOfDay(millisFromEpoch), minuteMin, minuteMax));
      ArrayList weekdayOneHot = (ArrayList)CustomerServiceUtils.oneHotList(getWeekdayIndex(millisFromEpoch), weekdayDim);

      for(int i = 0; i < weekdayOneHot.size(); ++i) {
         result.add(weekdayOneHot.get(i));
      }

      return result;
   }

   /**
    * The single "y" pattern formats the full year rather than two digits.
    */
   public static double getYear(double millisFromEpoch) {
      return formatDateField(millisFromEpoch, "y");
   }

   public static double getMonth(double millisFromEpoch) {
      return formatDateField(millisFromEpoch, "M");
   }

   public static double getDayOfMonth(double millisFromEpoch) {
      return formatDateField(millisFromEpoch, "d");
   }

   public static double getHourOfDay(double millisFromEpoch) {
      return formatDateField(millisFromEpoch, "H");
   }

   /**
    * Minute of hour plus 60 per hour: at 14:05 this gives 5 + 60 × 14 = 845.
    */
   public static double getMinuteOfDay(double millisFromEpoch) {
      return formatDateField(millisFromEpoch, "m") + 60.0D * getHourOfDay(millisFromEpoch);
   }

   /**
    * Second of minute plus 60 per minute of day: at 14:05:30 this gives 30 + 60 × 845 = 50730.
    */
   public static double getSecondOfDay(double millisFromEpoch) {
      return formatDateField(millisFromEpoch, "s") + 60.0D * getMinuteOfDay(millisFromEpoch);
   }

   // Maps Calendar's Sunday-first day of week to a Monday-first index (Monday = 0, Sunday = 6).
   public static double getWeekdayIndex(double time) {
      Calendar calendar = Calendar.getInstance();
      // Rounds to the nearest millisecond, whereas formatDateField truncates, so 999.6 counts as
      // 1000 here but 999 there.
      long timeInMillis = Math.round(time);
      calendar.setTime(new Date(timeInMillis));
      // Calendar field 7 is DAY_OF_WEEK, 1 for Sunday through 7 for Saturday; for a Wednesday, 4 −
      // 1 = 3 and index[3] is 2.0.
      int weekday = calendar.get(7) - 1;
      double[] index = new double[]{6.0D, 0.0D, 1.0D, 2.0D, 3.0D, 4.0D, 5.0D};
      return index[weekday];
   }

   public static double formatDateField(double time, String format) {
      // A new formatter per call, so no SimpleDateFormat instance is shared between threads; it
      // uses the default time zone.
      SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);

      double ret;
      try {
         // format receives the double as a Number and uses its long value, dropping any fraction
         // of a millisecond; the formatted digits are parsed back, and any failure yields 0.0.
         ret = Double.parseDouble(sdf.format(time));
      } catch (Exception e) {
         ret = 0.0D;
      }

      return ret;
   }

   /**
    * Double-checked: the unlocked check skips the lock once the volatile field is set.
    */
   public static MiscMonitor getInstance() {
      if (instance == null) {
         synchronized(MiscMonitor.class) {
            if (instance == null) {
               instance = new MiscMonitor();
            }
         }
      }

      return instance;
   }

   // Detects the ROM type once and caches it.
   public static boolean isMiuiRom() {
      // Probes vendor system properties in a fixed order and keeps the first non-empty one;
      // failing all, it checks Build.DISPLAY, then falls back to the upper-cased manufacturer.
      // getSystemProperty returns "" on failure, which just moves on to the next probe.
      if (romType != null) {
         return romType.equals("MIUI");
      } else {
         if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            romType = "MIUI";
         } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
            romType = "EMUI";
         } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
            romType = "OPPO";
         } else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))) {
            romType = "VIVO";
         } else if (!TextUtils.isEmpty(getSystemProperty("ro.smartisan.version"))) {
            romType = "SMARTISAN";
         } else if (Build.DISPLAY.toUpperCase().contains("FLYME")) {
            romType = "FLYME";
         } else {
            romType = Build.MANUFACTURER.toUpperCase();
         }

         return romType.equals("MIUI");
      }
   }

   /**
    * When PikeCoreConfig reports debug mode, a report becomes a RuntimeException with message
    * "key: message"; otherwise it is only logged.
    */
   public static void reportError(final String key, final String message) {
      if (PikeCoreConfig.isDebug()) {
         throw new RuntimeException(key + ": " + message);
      } else {
         logPike(key, message);
      }
   }

   public static void logPike(String key, String message) {
      if (PikeCoreConfig.isDebug()) {
         String.format("%s/%s", "Pike", key);
      }

      // Every call, debug or not, writes "Pike/<key> <message>" to Logan.
      Logan.w(String.format("%s/%s %s", "Pike", key, message), 11);
   }

   public static void logPikeMessages(String key, String... messages) {
      if (PikeCoreConfig.isDebug()) {
         for (String message : messages) {
         }
         String.format("%s/%s", "Pike", key);
      }

   }

   public static void logPikeWithException(String key, String message, Throwable throwable) {
      if (PikeCoreConfig.isDebug()) {
         String.format("%s/%s", "Pike", key);
      }

      // Same line as logPike with ", ex: " and the full stack trace from KiteUtils appended.
      Logan.w(String.format("%s/%s %s, ex: %s", "Pike", key, message, KiteUtils.getStackTraceString(throwable)), 11);
   }

   /** The Pike core's names for logPike and logPikeWithException. */
   public static void log(String key, String message) {
      logPike(key, message);
   }

   public static void logInfo(String key, String message) {
      logPike(key, message);
   }

   public static void logWarn(String key, String message) {
      logPike(key, message);
   }

   public static void logError(String key, String message, Throwable throwable) {
      logPikeWithException(key, message, throwable);
   }

   /**
    * Both names return KiteUtils' stack-trace string for the throwable.
    */
   public static String stackTraceOf(Throwable throwable) {
      return getStackTraceString(throwable);
   }

   public static String getStackTraceString(Throwable throwable) {
      return KiteUtils.getStackTraceString(throwable);
   }

   public static void logLogan(String message) {
      try {
         // Any Throwable from logging is swallowed, so a logging failure never reaches the caller.
         Logan.w("ptcem-logan-tag--" + message, 3);
      } catch (Throwable e) {
      }

   }

   /**
    * Unlike the two-argument log, this overload goes to logLogan with its fixed tag, not to the
    * Pike log.
    */
   public static void log(String message) {
      logLogan(message);
   }

   public static void logObjects(Object... objs) {
      if (PayKeqingEnv.isDebug() && objs.length != 0) {
         for (Object obj : objs) {
            Objects.toString(obj);
         }
      }

   }

   /**
    * Writes "obj:tag", so 42 and "x" give "42:x". A null obj is never a String instance, so
    * requireNonNull throws, the exception is caught, and nothing is logged.
    */
   public static void logObjectWithTag(Object obj, String tag) {
      try {
         if (!(obj instanceof String)) {
            Objects.requireNonNull(obj);
         }

         Logan.w(obj + ":" + tag, 3);
      } catch (Exception e) {
      }

   }

   /**
    * Milliseconds from time until now; negative when time lies in the future.
    */
   public static double getElapsedTime(double time) {
      long now = (new Date()).getTime();
      return (double)now - time;
   }

   public static List getElapsedTimeList(List timeList) {
      ArrayList result = new ArrayList();
      // The clock is read once, so every entry is measured against the same instant.
      double now = (double)(new Date()).getTime();

      for(int i = 0; i < timeList.size(); ++i) {
         result.add(now - ((Number)timeList.get(i)).doubleValue());
      }

      return result;
   }

   /**
    * This hook and the ones below log a label naming the caller kind, then mark the start or end
    * of result handling with ActivityResultTracker.
    */
   public static void onActivityResultStartFragmentV4() {
      PrivacyLogger.log("onActivityResult start fragment_v4");
      ActivityResultTracker.onActivityResultStart();
   }

   public static void onActivityResultEndFragmentV4() {
      PrivacyLogger.log("onActivityResult end fragment_v4");
      ActivityResultTracker.onActivityResultEnd();
   }

   public static void onActivityResultStartFragmentAndroidX() {
      PrivacyLogger.log("onActivityResult start fragment_androidX");
      ActivityResultTracker.onActivityResultStart();
   }

   public static void onActivityResultEndFragmentAndroidX() {
      PrivacyLogger.log("onActivityResult end fragment_androidX");
      ActivityResultTracker.onActivityResultEnd();
   }

   public static void onActivityResultStartFragment() {
      PrivacyLogger.log("onActivityResult start fragment");
      ActivityResultTracker.onActivityResultStart();
   }

   public static void onActivityResultEndFragment() {
      PrivacyLogger.log("onActivityResult end fragment");
      ActivityResultTracker.onActivityResultEnd();
   }

   public static void onActivityResultStartActivity() {
      PrivacyLogger.log("onActivityResult start activity");
      ActivityResultTracker.onActivityResultStart();
   }

   public static void onActivityResultEndActivity() {
      PrivacyLogger.log("onActivityResult end activity");
      ActivityResultTracker.onActivityResultEnd();
   }

   // The forms the pages' onActivityResult hooks call: each start marks the result handling as
   // begun (onActivityResultStartActivity), each end as done (onActivityResultEndActivity).
   public static void beginTrace() {
      onActivityResultStartActivity();
   }

   public static void beginMonitor() {
      onActivityResultStartActivity();
   }

   public static void startTrace() {
      onActivityResultStartActivity();
   }

   public static void startTiming() {
      onActivityResultStartActivity();
   }

   public static void enter() {
      onActivityResultStartActivity();
   }

   public static void markEnter() {
      onActivityResultStartActivity();
   }

   public static void markStart() {
      onActivityResultStartActivity();
   }

   public static void startActivityResultMonitor() {
      onActivityResultStartActivity();
   }

   public static void startActivityResultTrace() {
      onActivityResultStartActivity();
   }

   public static void startMonitor() {
      onActivityResultStartActivity();
   }

   public static void markActivityResultBegin() {
      onActivityResultStartActivity();
   }

   public static void start() {
      onActivityResultStartActivity();
   }

   public static void endTrace() {
      onActivityResultEndActivity();
   }

   public static void endMonitor() {
      onActivityResultEndActivity();
   }

   public static void stopTrace() {
      onActivityResultEndActivity();
   }

   public static void stopTiming() {
      onActivityResultEndActivity();
   }

   public static void exit() {
      onActivityResultEndActivity();
   }

   public static void markExit() {
      onActivityResultEndActivity();
   }

   public static void markEnd() {
      onActivityResultEndActivity();
   }

   public static void endActivityResultMonitor() {
      onActivityResultEndActivity();
   }

   public static void endActivityResultTrace() {
      onActivityResultEndActivity();
   }

   public static void stopMonitor() {
      onActivityResultEndActivity();
   }

   public static void markActivityResultEnd() {
      onActivityResultEndActivity();
   }

   public static void end() {
      onActivityResultEndActivity();
   }

   /**
    * Only the first call with a non-null context stores anything, and it stores that context's
    * application context; if that is null, a later call can still set it.
    */
   public static void initAppContext(Context context) {
      if (context != null && appContext == null) {
         appContext = context.getApplicationContext();
      }

   }

   /**
    * Stores the lookup's result as oaidSupported and marks initialization done; calling it again
    * refreshes the flag.
    */
   public static void initOaid(Context context) {
      oaidSupported = com.heytap.openid.sdk.a_2.b_2.a.b(getApplicationContextOrSelf(context));
      oaidInitialized = true;
   }

   public static boolean isOaidSupported() {
      return oaidSupported;
   }

   /**
    * Returns "" until initOaid has run and reported support; otherwise returns the lookup's value
    * for "OUID".
    */
   public static String getOuid(Context context) {
      if (!oaidInitialized) {
         return "";
      } else {
         return !oaidSupported ? "" : com.heytap.openid.sdk.a_2.b_2.a.a(getApplicationContextOrSelf(context), "OUID");
      }
   }

   public static boolean isOuidStatusTrue(Context context) {
      if (!oaidInitialized) {
         return false;
      } else if (!oaidSupported) {
         return false;
      } else {
         String s = com.heytap.openid.sdk.a_2.b_2.a.a(getApplicationContextOrSelf(context), "OUID_STATUS");
         // Case-insensitive, so "true" also counts; a null result gives false.
         return "TRUE".equalsIgnoreCase(s);
      }
   }

   public static Context getApplicationContextOrSelf(Context context) {
      // Falls back to the given context, which may be null, when it has no application context.
      return context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
   }

   public static Context getAppContext() {
      return appContext;
   }

   // Reads a system property through the hidden android.os.SystemProperties API.
   public static String getSystemProperty(String key) {
      // The class and method are looked up only while the class is still unloaded. If loading
      // leaves the getter null, invoke throws and the catch returns ""; a failed class load is
      // retried on the next call.
      if (systemPropertiesClass == null) {
         try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            systemPropertyGetter = systemPropertiesClass.getMethod("get", String.class);
         } catch (Exception e) {
            MsiLogger.d(e.getMessage());
         }
      }

      try {
         return (String)systemPropertyGetter.invoke(null, key);
      } catch (Exception e) {
         return "";
      }
   }

   public static String removeControlChars(String text) {
      StringBuilder sb = new StringBuilder(text.length());
      boolean changed = false;
      int i = 0;

      for(int len = text.length(); i < len; ++i) {
         char curChar = text.charAt(i);
         // Drops controls 0–31 and everything from 127 up, which includes all non-ASCII text, but
         // keeps tab: "a\tb\nc" becomes "a\tbc". With nothing dropped the input object itself is
         // returned.
         if ((curChar <= 31 || curChar >= 127) && curChar != '\t') {
            changed = true;
         } else {
            sb.append(curChar);
         }
      }

      return changed ? sb.toString() : text;
   }

   public static String removeSpaceAndControlChars(String text) {
      StringBuilder sb = new StringBuilder(text.length());
      boolean changed = false;
      int i = 0;

      for(int len = text.length(); i < len; ++i) {
         char curChar = text.charAt(i);
         // Also drops space and tab, since both are ≤ ' ': " a\tb " becomes "ab".
         if (curChar <= ' ' || curChar >= 127) {
            changed = true;
         } else {
            sb.append(curChar);
         }
      }

      return changed ? sb.toString() : text;
   }

   /**
    * Returns the 16-byte MD5 digest; a missing algorithm surfaces as an unchecked RuntimeException
    * carrying only the message.
    */
   public static byte[] md5(byte[] src) {
      MessageDigest md;
      try {
         md = MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(e.getMessage());
      }

      return md.digest(src);
   }

   public static String toHexString(byte[] src) {
      StringBuilder sb = new StringBuilder(src.length * 2);

      for(int i = 0; i < src.length; ++i) {
         // Masking with 255 undoes sign extension: byte −1 becomes 255, giving "ff"; {0x0A, −1}
         // gives "0aff", high nibble first.
         int v = src[i] & 255;
         char hv = "0123456789abcdef".charAt(v >> 4);
         sb.append(hv);
         char lv = "0123456789abcdef".charAt(v & 15);
         sb.append(lv);
      }

      return sb.toString();
   }

   public static byte[] hexToBytes(String hex) {
      char[] hexs = hex.toCharArray();
      // Reads two characters per byte, so a trailing odd character is ignored: "abc" yields one
      // byte.
      int len = hexs.length / 2;
      byte[] bytes = new byte[len];

      for(int i = 0; i < len; ++i) {
         int high = Character.digit(hexs[i * 2], 16);
         int lower = Character.digit(hexs[i * 2 + 1], 16);
         int value = high << 4 | lower;
         // Folds 128–255 into the signed byte range: "ff" gives 255, then −1.
         if (value > 127) {
            value -= 256;
         }

         bytes[i] = (byte)value;
      }

      return bytes;
   }

   /**
    * Returns null when the engine, its app info or the meta info is missing.
    */
   public static String getMscVersion(MSCEngine engine) {
      if (engine == null) {
         return null;
      } else {
         String version = null;
         MscAppInfo appInfo = engine.getAppInfo();
         if (appInfo == null) {
            return null;
         } else {
            AppMetaInfo appMetaInfo = appInfo.getMetaInfo();
            if (appMetaInfo != null) {
               version = appMetaInfo.getVersion();
            }

            return version;
         }
      }
   }

   public static int calcHeaderSize(Map headers) {
      if (headers != null && headers.size() != 0) {
         StringBuilder headerSB = new StringBuilder();
         Iterator iterator = headers.keySet().iterator();

         while(iterator.hasNext()) {
            String s = (String)iterator.next();
            // Key and value are joined with no separator: {"a": "bc"} gives "abc", 3 bytes in the
            // platform default charset. A null value is appended as "null", adding 4 bytes, and
            // keys and values must be Strings.
            headerSB.append(s).append((String)headers.get(s));
         }

         byte[] data = headerSB.toString().getBytes();
         return data.length;
      } else {
         return 0;
      }
   }

   public static int calcRequestSize(Request request) {
      if (request == null) {
         return 0;
      } else {
         int result = 0;

         try {
            InputStream inStream = request.input();
            // Rewinds a markable stream to its mark so available() counts from there; available()
            // is an estimate of readable bytes, not necessarily the full body.
            if (inStream != null && inStream.markSupported()) {
               inStream.reset();
            }

            // Body, header and URL sizes are summed; a Throwable stops the sum where it occurs, so
            // a null url() leaves only the body size, and that partial total is returned.
            result += inStream != null ? inStream.available() : 0;
            result += calcHeaderSize(request.headers()) + request.url().getBytes().length;
         } catch (Throwable e) {
            e.printStackTrace();
         }

         return result;
      }
   }

   public static int calcResponseSize(Response response) {
      int result = 0;

      try {
         // A null response throws inside the try, which is caught, so the result is 0.
         result += response.result() != null ? response.result().length : 0;
         result += calcHeaderSize(response.headers());
      } catch (Throwable e) {
         e.printStackTrace();
      }

      return result;
   }

   /**
    * Per-element form of getYear, like the other list helpers.
    */
   public static List getYearList(List timestampList) {
      ArrayList yearList = new ArrayList();

      for(int i = 0; i < timestampList.size(); ++i) {
         yearList.add(getYear(((Number)timestampList.get(i)).doubleValue()));
      }

      return yearList;
   }

   public static List getDayOfMonthList(List timestampList) {
      ArrayList dayOfMonthList = new ArrayList();

      for(int i = 0; i < timestampList.size(); ++i) {
         dayOfMonthList.add(getDayOfMonth(((Number)timestampList.get(i)).doubleValue()));
      }

      return dayOfMonthList;
   }

   public static List getWeekdayList(List timestampList) {
      // Same Monday-first mapping as getWeekdayIndex, with one Calendar reused across the list;
      // each result is boxed as a Double.
      int[] index = new int[]{6, 0, 1, 2, 3, 4, 5};
      Calendar calendar = Calendar.getInstance();
      ArrayList weekList = new ArrayList();

      for(int i = 0; i < timestampList.size(); ++i) {
         long timeInMillis = Math.round(((Number)timestampList.get(i)).doubleValue());
         calendar.setTime(new Date(timeInMillis));
         weekList.add(Double.valueOf(index[calendar.get(7) - 1]));
      }

      return weekList;
   }
}
