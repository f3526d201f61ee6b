/*
 * Groups independent static helpers: opening a URL in an in-app web view or through URI page
 * routing, reporting one-tap login dialog results, small string and URL-query helpers, file and
 * directory hashing, reading an entry from an APK signing block, and Data Matrix encoding-mode
 * selection. The query helpers all parse with Uri and fall back to empty, zero or null defaults.
 * chooseEncodingMode depends on findMinimum and the character-class tests near the end. INSTANCE
 * serves as a ValueSupplier whose get returns AppInfo.getInfo().
 */
package com.meituan.android.loader.impl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.meituan.android.common.fingerprint.utils.AppInfo;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.paybase.utils.UriUtils;
import com.meituan.android.paybase.webview.WebViewActivity;
import com.meituan.android.walle.SignatureNotFoundException;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.plugins.PluginConfig;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.utils.LoginDynamicConfigUtil;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.OperatorHelper;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class AppUtils implements ValueSupplier {


    /**
     * Shared instance for callers that need a ValueSupplier; the static helpers don't use it.
     */
    public static final AppUtils INSTANCE = new AppUtils();


    /**
     * Only initialises the web view; it opens no page.
     */
    public static void openWebView() {
        WebViewActivity.initWebView();
    }


    /**
     * Passes isReplace as true; see openUrlOrPage for how the target is chosen.
     */
    public static void openUrl(Context context, String url) {
        AppUtils.openUrlOrPage(context, url, true);
    }

    @Override
    public Object get() {
        return AppInfo.getInfo();
    }

    //打开web或者native页面
    public static void openUrlOrPage(Context context, String url, boolean isReplace) {
        // A null context or an empty url returns quietly, with nothing opened or reported.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebViewActivity.open(context, url);
        } else {
            // isReplace only reaches this URI branch; the web view branch doesn't use it.
            UriUtils.openUri(context, url, isReplace);
        }
    }

    //打开web或者native页面
    public static void openUrlOrPageForResult(Activity activity, String url, int requestCode) {
        // Same split as openUrlOrPage, with requestCode passed to the result-returning variant of
        // each branch.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebViewActivity.openForResult(activity, url, requestCode);
        } else {
            UriUtils.openUriForResult(activity, url, requestCode);
        }
    }

    //打开web或者native页面
    public static void openUrlOrPageForFragment(Fragment fragment, String url, int requestCode) {
        if (fragment == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebViewActivity.openForResultFromFragment(fragment, url, requestCode);
        } else {
            UriUtils.openUriForResultFromFragment(fragment, url, requestCode);
        }
    }

    //上报一键登录弹窗
    public static void reportOperatorLoginDialogFailure(String phone, int errCode, String errMsg) {
        // The phone goes under an empty key, with -999 standing for a missing value; a nested map
        // holds the error code and message.
        Map<String, Object> receiptInfo = new HashMap<>();
        receiptInfo.put("", TextUtils.isEmpty(phone) ? "-999" : phone);
        receiptInfo.put("sourceType", TextUtils.isEmpty("") ? "-999" : "");
        Map<String, Object> error = new HashMap<>();
        error.put("code", errCode);
        error.put("message", errMsg);
        receiptInfo.put("error", error);

        // Only codes -1, -2 and -3 are reported; any other errCode returns without reporting.
        if (errCode == -1) {
            String failReason;
            PluginConfig pluginConfig = PluginRegistry.getInstance().getPluginConfig();
            boolean isCellularRestricted = LoginUtils.getPhoneStatus() == -1000;
            // Reason for -1: without a plugin config, no SIM gives noSIM, a phone status other
            // than -1000 gives noCarrier, and -1000 gives cellularRestricted. With a config, -1000
            // gives cellularRestricted; otherwise a disabled one-key switch gives switchClose and
            // an enabled one gives the operator's phone state name.
            if (pluginConfig == null) {
                if (!OperatorHelper.hasSimCard(PageRenderUtils.getAppContext())) {
                    failReason = "noSIM";
                } else if (!isCellularRestricted) {
                    failReason = "noCarrier";
                } else {
                    failReason = "cellularRestricted";
                }
            } else {
                if (!isCellularRestricted) {
                    boolean isOpen = LoginDynamicConfigUtil.getInstance().isOperatorOnekeyEnabled(pluginConfig);
                    if (!isOpen) {
                        failReason = "switchClose";
                    } else {
                        failReason = OperatorHelper.getPhoneStateName();
                    }
                } else {
                    failReason = "cellularRestricted";
                }
            }

            // The reason becomes the suffix of the event key, e.g.
            // pop_operator_login_dialog_failed_noSIM.
            ExceptionMonitor.reportException(
                    "pop_operator_login_dialog",
                    "pop_operator_login_dialog_failed_" + failReason,
                    "局部登录弹窗弹出失败_预取号为空",
                    receiptInfo);
        } else if (errCode == -2) {
            ExceptionMonitor.reportException(
                    "pop_operator_login_dialog",
                    "pop_operator_login_dialog_failed_user_logined",
                    "局部登录弹窗弹出失败_已登录",
                    receiptInfo);

        } else if (errCode == -3) {
            ExceptionMonitor.reportException(
                    "pop_operator_login_dialog",
                    "pop_operator_login_dialog_failed_no_page_cid",
                    "",
                    receiptInfo);
        }

    }

    public static void reportOperatorLoginDialogSuccess(String phone, String sourceType) {
        Map<String, Object> receiptInfo = new HashMap<>();
        receiptInfo.put("", TextUtils.isEmpty(phone) ? "-999" : phone);
        // Here sourceType comes from the caller, with -999 for null or empty.
        receiptInfo.put("sourceType", TextUtils.isEmpty(sourceType) ? "-999" : sourceType);

        // A success is tracked through the monitor facade under biz_passport, not through
        // ExceptionMonitor.
        SkyeyeMonitorFacade.track(
                "biz_passport",
                "pop_operator_login_dialog",
                "pop_operator_login_dialog_success",
                receiptInfo);
    }


    /** text for a page or log: trimmed, with control characters left out; null gives "". */
    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        // The text is trimmed before filtering, so control characters inside it are dropped while
        // ordinary spaces stay; e.g. " a\tb " becomes "ab".
        for (char c : text.trim().toCharArray()) {
            if (!Character.isISOControl(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static String unknownIfEmpty(String value) {
        // Null and empty are treated alike; both give unknown.
        return TextUtils.isEmpty(value) ? "unknown" : value;
    }

    /** The value, or "" for null, as report fields take it. */
    public static String toSafeString(String value) {
        return value == null ? "" : value;
    }


    /**
     * E.g. tunnelTag("net") gives TunnelKit/net, and buildTag("a", "b") gives TunnelKit/a/b.
     */
    public static String tunnelTag(String tag) {
        return "TunnelKit/" + tag;
    }

    public static String buildTag(String component, String tag) {
        return tunnelTag(component + "/" + tag);
    }

    //忽略query部分
    public static String stripQuery(String url) {
        // Cuts at the first '?', which also drops any fragment after it; null passes through. E.g.
        // a/b?c=1#d gives a/b.
        if (url != null) {
            int dropIndex = url.indexOf('?');
            if (dropIndex >= 0) {
                url = url.substring(0, dropIndex);
            }
        }
        return url;
    }

    //从指定位置起连续数字字符的个数
    public static int countConsecutiveDigits(CharSequence sequence, int startPos) {
        // Counts ASCII digits from startPos up to the first non-digit or the end; a startPos at or
        // past the end gives 0. E.g. ab123x from 2 gives 3.
        int length = sequence.length();
        int count = 0;
        if (startPos < length) {
            char current = sequence.charAt(startPos);
            while (isDigit(current) && startPos < length) {
                count++;
                // The next char is read only while in range; at the end, the startPos < length
                // test stops the loop.
                if (++startPos < length) {
                    current = sequence.charAt(startPos);
                }
            }
        }
        return count;
    }

    //去掉首尾空白，保证以单个"/"开头
    public static String normalizePath(String path) {
        // Null or empty input gives an empty string, not a slash.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String trimmed = path.trim();
        // Text without a leading slash just gets one added, e.g. " a/b " gives /a/b.
        if (!trimmed.startsWith("/")) {
            return "/" + trimmed;
        }
        int index;
        // Skips every leading File.separatorChar, so //a becomes /a and a lone / stays /.
        for (index = 0; index < trimmed.length() && File.separatorChar == trimmed.charAt(index); index++) {
        }
        return "/" + trimmed.substring(index);
    }

    /**
     * Builds a recursive fingerprint in which each entry adds its name plus its digest: the file
     * digest for files, or this method again for subdirectories. Both names and contents therefore
     * feed into the result.
     */
    public static String getDirectoryDigest(File dir) {
        ArrayList<String> fileNameList = new ArrayList<>();
        // A plain file gives a one-entry list of its name and digest. A path that is neither a
        // file nor a directory gives the digest of empty joined text.
        if (dir.isFile()) {
            fileNameList.add(dir.getName() + getFileDigest(dir));
        }
        if (dir.isDirectory()) {
            File[] childFileList = dir.listFiles();
            if (childFileList != null) {
                //逐个文件计算hash值并拼接文件名
                for (File currFile : childFileList) {
                    if (currFile.isDirectory()) {
                        fileNameList.add(currFile.getName() + getDirectoryDigest(currFile));
                    } else {
                        fileNameList.add(currFile.getName() + getFileDigest(currFile));
                    }
                }
            }
        }
        //排序后计算hash值
        Collections.sort(fileNameList);
        // The list is sorted before joining, so the result doesn't depend on the order in which
        // listFiles returns entries.
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : fileNameList) {
            stringBuilder.append(s);
        }
        String joined = stringBuilder.toString();

        try {
            // The algorithm is the one named by the getInstance argument; an encoding error or
            // unknown algorithm is rethrown unchecked.
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] digest = messageDigest.digest(joined.getBytes("UTF-8"));
            StringBuilder sBuilder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                int i = (b & 0xFF);
                // Bytes below 16 get a leading 0, so each byte is exactly two hex chars; e.g. 0x0a
                // gives 0a and 0xab gives ab.
                if (i >> 4 == 0) {
                    sBuilder.append("0");
                    sBuilder.append(Integer.toHexString(i));
                } else {
                    sBuilder.append(Integer.toHexString(i));
                }
            }
            return sBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }


    }

    /** The MD5 of the file's bytes as 32 lower-case hex digits; null when it is no file or can't be read. */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        // try-with-resources closes the stream on every exit; any exception, including a read
        // failure, gives null.
        try (FileInputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // High nibble first, then low, in lower case via forDigit; e.g. byte 0x3f gives
                // 3f.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getFileDigest(File file) {
        // Non-files give null, and read or algorithm errors also give null after the stack trace
        // is printed.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 keeps the value non-negative. BigInteger drops leading zeros, so a digest
        // starting with 0x0f yields fewer hex digits than twice its byte count, unlike the fixed
        // width of getFileMd5.
        return new BigInteger(1, digest.digest()).toString(16);
    }

    /**
     * Small helpers that wrap their arguments in a new Object array.
     */
    public static Object[] arrayOfTwo(Object first, Object second) {
        return new Object[]{first, second};
    }

    public static Object[] arrayOfOne(Object element) {
        return new Object[]{element};
    }

    //从url参数中获取页面高度百分比
    public static float getDynamicPageHeightPercent(String template) {
        // A missing, empty or unparsable parameter gives 0; e.g. dynamicPageHeightPercent=0.6
        // gives 0.6f and =abc gives 0.
        String height = getQueryParam(template, "dynamicPageHeightPercent");
        if (TextUtils.isEmpty(height)) {
            return 0;
        } else {
            try {
                float h = Float.parseFloat(height);
                return h;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    //获取url中对应字段的int值
    public static int getIntParam(String url, String key) {
        // Uses the same defaults for int: 12 gives 12, while 1.5, abc or an absent key give 0, so
        // a returned 0 can't be told apart from a missing value.
        String value = getQueryParam(url, key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            try {
                int h = Integer.parseInt(value);
                return h;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    //获取文件名，不包括后缀名
    public static String getFileNameWithoutExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String strUrl = "" + url;
        Uri parseUri = Uri.parse(strUrl);
        // getPath keeps the leading slash, which substring(1) removes. For a file at /dir/a.b.png
        // this gives dir/a.b, since only the last extension is cut and the directory part stays.
        String path = parseUri.getPath().substring(1);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int i = path.lastIndexOf(".");
        // The i > 0 test leaves a name that starts with its only dot, such as .cfg, unchanged.
        if (i > 0) {
            return path.substring(0, i);
        } else {
            return path;
        }
    }

    //获取全部encoded参数
    public static String getEncodedQuery2(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String strUrl = "" + url;
        Uri parseUri = Uri.parse(strUrl);
        // getEncodedQuery keeps percent escapes as written, unlike getQueryParam, which decodes.
        String encodedQuery = parseUri.getEncodedQuery();
        if (TextUtils.isEmpty(encodedQuery)) {
            return "";
        }
        return encodedQuery;
    }

    public static String getQueryParam(String url, String param) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String strUrl = "" + url;
        Uri parseUri = Uri.parse(strUrl);
        // getQueryParameter decodes the value and returns the first occurrence of a repeated key;
        // a missing or empty value both become an empty string.
        String value = parseUri.getQueryParameter(param);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    public static Map parseQueryParams(String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty url gives null rather than an empty map; a url without a query gives an
            // empty map.
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();

        String strUrl = "" + url;
        Uri parseUri = Uri.parse(strUrl);
        Set<String> parameterNames = parseUri.getQueryParameterNames();
        for (String key : parameterNames) {
            // Each name maps to its first decoded value, so a=1&a=2 stores 1.
            params.put(key, parseUri.getQueryParameter(key));
        }
        return params;
    }

    /**
     * Lookup table indexed by a 4-bit nibble, used for the hex output of computeFileHash.
     */
    public static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f'};

    /**
     * Synchronized on the class, so concurrent calls hash one file at a time. Reading stops when
     * read returns 0 or -1. An error during reading is swallowed, and whatever was read so far is
     * digested.
     */
    public static synchronized String computeFileHash(File file) {
        MessageDigest messagedigest = null;

        try {
            messagedigest = MessageDigest.getInstance("");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int i;
            while ((i = fis.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, i);
            }

            fis.close();
        } catch (Exception ex) {
        }

        byte[] digest = messagedigest.digest();
        int j = digest.length;
        char[] hexChars = new char[j * 2];
        int k = 0;

        for (int i = 0; i < j; i++) {
            byte byte0 = digest[i];
            // Each byte becomes two chars, high nibble first, so the output is twice the digest
            // length; e.g. 0x5c gives 5c.
            hexChars[k++] = HEX_DIGITS[(byte0 & 0xf0) >> 4];
            hexChars[k++] = HEX_DIGITS[byte0 & 0xf];
        }

        return new String(hexChars);
    }

    //从apk签名块中读取指定id的值
    public static String readApkChannel(File apkFile) {
        byte[] csp = null;
        Map<Integer, ByteBuffer> map = null;
        RandomAccessFile raf = null;
        FileChannel fc = null;
        try {
            raf = new RandomAccessFile(apkFile, "r");
            fc = raf.getChannel();
            // Locates the APK signing block through the channel and indexes its ID-value pairs; a
            // missing block or an I/O error leaves map null.
            map = com.meituan.android.walle.ApkSigningBlockReader.findIdValues(com.meituan.android.walle.ApkSigningBlockReader.findSigningBlock(fc).getFirst());
        } catch (SignatureNotFoundException snfe) {
            map = null;
        } catch (IOException ioe) {
            map = null;
        } finally {

            // The channel and the file are closed separately, each ignoring its own close error,
            // so a failure in one doesn't skip the other.
            if (null != fc) {
                try {
                    fc.close();
                } catch (IOException ex) {
                }
            }

            if (null != raf) {
                try {
                    raf.close();
                } catch (IOException ex) {
                }
            }

        }

        ByteBuffer buffer;
        // Looks up one fixed entry ID; if the entry is missing, or the map is null, the method
        // returns null.
        if (map != null && (buffer = map.get(1903654775)) != null) {
            byte[] array = buffer.array();
            int arrayOffset = buffer.arrayOffset();
            // The copy range is shifted by arrayOffset and bounded by position and limit because
            // the buffer may view only part of a larger backing array; only the entry's bytes are
            // copied, then decoded as UTF-8.
            csp = Arrays.copyOfRange(array,
                    arrayOffset + buffer.position(),
                    arrayOffset + buffer.limit());
        }
        if (csp == null) {
            return null;
        }
        try {
            return new String(csp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Intent buildViewIntent(Uri contentUri) {
        // Builds an implicit VIEW intent for the given URI with the DEFAULT category; starting it
        // is up to the caller.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(contentUri);
        intent.addCategory("android.intent.category.DEFAULT");
        return intent;
    }


    /**
     * Always throws. The hex code is left-padded to four digits, which a char never exceeds; e.g.
     * char 0xe9 appears as 00e9.
     */
    public static void throwIllegalCharacter(char c) {
        String hex = Integer.toHexString(c);
        hex = "0000".substring(0, 4 - hex.length()) + hex;
        throw new IllegalArgumentException("Illegal character: " + c + "" + hex + ")");
    }

    //根据后续字符估算代价，选出下一个编码模式
    public static int chooseEncodingMode(CharSequence msg, int startPos, int currentMode) {
        // Looks ahead over the rest of msg. Each of six slots adds up the estimated codewords per
        // character for one Data Matrix mode, indexed as in zxing's encoder: 0 ASCII, 1 C40, 2
        // Text, 3 X12, 4 EDIFACT, 5 Base256. The cheapest rounded slot picks the mode. At or past
        // the end, the current mode is kept.
        if (startPos >= msg.length()) {
            return currentMode;
        } else {
            float[] charCounts;
            // The current mode starts at 0 and the others carry a switching cost: from ASCII they
            // cost 1 (1.25 for Base256); from any other mode they cost 2 (2.25), with ASCII at 1.
            if (currentMode == 0) {
                charCounts = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.25F};
            } else {
                charCounts = new float[]{1.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.25F};
                charCounts[currentMode] = 0.0F;
            }

            int charsProcessed = 0;

            while (true) {
                int position = startPos + charsProcessed;
                // The message ended before an early decision. ASCII is picked if it ties for the
                // minimum; otherwise a sole minimum is checked in the order 5, 4, 2, 3; otherwise
                // the result is 1.
                if (position == msg.length()) {
                    byte[] minCounts = new byte[6];
                    int[] intCharCounts = new int[6];
                    int min = findMinimum(charCounts, intCharCounts, minCounts);
                    int minCount = 0;

                    for (int index = 0; index < minCounts.length; ++index) {
                        minCount += minCounts[index];
                    }

                    if (intCharCounts[0] == min) {
                        return 0;
                    } else if (minCount == 1 && minCounts[5] > 0) {
                        return 5;
                    } else if (minCount == 1 && minCounts[4] > 0) {
                        return 4;
                    } else if (minCount == 1 && minCounts[2] > 0) {
                        return 2;
                    } else if (minCount == 1 && minCounts[3] > 0) {
                        return 3;
                    } else {
                        return 1;
                    }
                }

                char c = msg.charAt(position);
                ++charsProcessed;
                if (isDigit(c)) {
                    // ASCII packs two digits per codeword, hence +0.5. Other characters first
                    // round the running cost up, because they can't share a half-used codeword.
                    charCounts[0] = (float) (charCounts[0] + 0.5);
                } else if (isExtendedAscii(c)) {
                    // An extended character costs two codewords in ASCII, hence +2.
                    charCounts[0] = (int) Math.ceil(charCounts[0]);
                    charCounts[0] += 2.0F;
                } else {
                    charCounts[0] = (int) Math.ceil(charCounts[0]);
                    ++charCounts[0];
                }

                // 0.6666667 is two codewords per three characters in the triplet modes. Slot 1
                // treats space, digits and upper case as native, and slot 2 lower case. Other
                // characters cost 1.3333334, or 2.6666667 if extended.
                if (c != ' ' && (c < '0' || c > '9') && (c < 'A' || c > 'Z')) {
                    if (isExtendedAscii(c)) {
                        charCounts[1] += 2.6666667F;
                    } else {
                        charCounts[1] += 1.3333334F;
                    }
                } else {
                    charCounts[1] += 0.6666667F;
                }

                if (c != ' ' && (c < '0' || c > '9') && (c < 'a' || c > 'z')) {
                    if (isExtendedAscii(c)) {
                        charCounts[2] += 2.6666667F;
                    } else {
                        charCounts[2] += 1.3333334F;
                    }
                } else {
                    charCounts[2] += 0.6666667F;
                }

                // Characters in the isC40Char set cost 0.6666667 here; any other character costs
                // 3.3333333, or 4.3333335 if extended.
                if (isC40Char(c)) {
                    charCounts[3] += 0.6666667F;
                } else if (isExtendedAscii(c)) {
                    charCounts[3] += 4.3333335F;
                } else {
                    charCounts[3] += 3.3333333F;
                }

                // EDIFACT packs four characters from space to ^ into three codewords, hence 0.75.
                if (c >= ' ' && c <= '^') {
                    charCounts[4] += 0.75F;
                } else if (isExtendedAscii(c)) {
                    charCounts[4] += 4.25F;
                } else {
                    charCounts[4] += 3.25F;
                }

                // Base256 costs one codeword per character, whatever the character.
                ++charCounts[5];
                // From the fourth character on, a decision is tried after each character using the
                // rounded costs; if no test below holds, the loop reads another character. E.g.
                // 1234 from ASCII reaches 2, 3.67, 3.67, 3.67, 4, 5.25, which round to 2, 4, 4, 4,
                // 4, 6, so ASCII is returned at the fourth digit.
                if (charsProcessed >= 4) {
                    int[] intCharCounts = new int[6];
                    byte[] minCounts = new byte[6];
                    findMinimum(charCounts, intCharCounts, minCounts);
                    int minCount = 0;

                    for (int index = 0; index < minCounts.length; ++index) {
                        minCount += minCounts[index];
                    }

                    // ASCII wins only when it is strictly cheaper than every other slot.
                    if (intCharCounts[0] < intCharCounts[5] && intCharCounts[0] < intCharCounts[1] && intCharCounts[0] < intCharCounts[2] && intCharCounts[0] < intCharCounts[3] && intCharCounts[0] < intCharCounts[4]) {
                        return 0;
                    }

                    // Base256 wins when it is cheaper than ASCII, or when none of slots 1 to 4
                    // shares the minimum.
                    if (intCharCounts[5] < intCharCounts[0] || minCounts[1] + minCounts[2] + minCounts[3] + minCounts[4] == 0) {
                        return 5;
                    }

                    if (minCount == 1 && minCounts[4] > 0) {
                        return 4;
                    }

                    if (minCount == 1 && minCounts[2] > 0) {
                        return 2;
                    }

                    if (minCount == 1 && minCounts[3] > 0) {
                        return 3;
                    }

                    // C40 needs a margin: its cost plus one must beat ASCII, Base256, EDIFACT and
                    // Text. It then wins outright against a costlier slot 3; on a tie with slot 3,
                    // the characters that follow decide.
                    if (intCharCounts[1] + 1 < intCharCounts[0] && intCharCounts[1] + 1 < intCharCounts[5] && intCharCounts[1] + 1 < intCharCounts[4] && intCharCounts[1] + 1 < intCharCounts[2]) {
                        if (intCharCounts[1] < intCharCounts[3]) {
                            return 1;
                        }

                        if (intCharCounts[1] == intCharCounts[3]) {
                            // Scans the remaining characters: a \r, * or > found before any
                            // character outside the isC40Char set chooses 3; otherwise 1.
                            for (int index = startPos + charsProcessed + 1; index < msg.length(); ++index) {
                                char next = msg.charAt(index);
                                if (next == '\r' || next == '*' || next == '>') {
                                    return 3;
                                }

                                if (!isC40Char(next)) {
                                    break;
                                }
                            }

                            return 1;
                        }
                    }
                }
            }
        }
    }

    //Data Matrix高层编码
    public static String encodeDataMatrix(String msg, SymbolShapeHint shape, com.google.zxing.Dimension minSize, com.google.zxing.Dimension maxSize) {
        // The encodation modes, macro headers and padding are those of the served zxing encoder.
        return com.google.zxing.datamatrix.encoder.HighLevelEncoder.encodeHighLevel(msg, shape, minSize, maxSize);
    }

    /**
     * Rounds each cost up into intCharCounts and marks in minCounts every slot equal to the
     * smallest. Marks are cleared whenever a lower value appears, so only slots at the final
     * minimum stay marked. E.g. costs 2.0, 1.5, 2.0, 3, 3, 3 round to 2, 2, 2, 3, 3, 3, giving min
     * 2 with slots 0 to 2 marked.
     */
    public static int findMinimum(float[] charCounts, int[] intCharCounts, byte[] minCounts) {
        Arrays.fill(minCounts, (byte) 0);
        int min = Integer.MAX_VALUE;

        for (int index = 0; index < 6; ++index) {
            intCharCounts[index] = (int) Math.ceil(charCounts[index]);
            int current = intCharCounts[index];
            if (min > current) {
                Arrays.fill(minCounts, (byte) 0);
                min = current;
            }

            if (min == current) {
                ++minCounts[index];
            }
        }

        return min;
    }

    /**
     * Codes 48 to 57 are '0' to '9'.
     */
    public static boolean isDigit(char c) {
        return c >= 48 && c <= 57;
    }

    /**
     * Codes 128 to 255, the upper half of Latin-1.
     */
    public static boolean isExtendedAscii(char c) {
        return c >= 128 && c <= 255;
    }

    public static boolean isC40Char(char c) {
        return c == '\r' || c == '*' || c == '>' || c == ' ' || c >= '0' && c <= '9' || c >= 'A' && c <= 'Z';
    }

    /**
     * Hashes data with the algorithm named by the getInstance argument; an unknown name surfaces
     * as a RuntimeException carrying only the original message.
     */
    public static byte[] digest2(byte[] data) {

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
        return digest.digest(data);
    }

}
