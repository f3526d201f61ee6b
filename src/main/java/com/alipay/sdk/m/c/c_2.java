/*
 * Collects unrelated static helpers and one shared instance that serves several callback
 * interfaces. The largest groups are these. Some helpers wrap values and arrays in HTML font tags
 * for display. Others parse bracketed list text such as "[1, 2]" into typed arrays by unwrapping
 * the brackets, splitting on commas and converting each piece with a one-line parser such as A0 or
 * L0. Others format stack traces or reduce several sampled traces to one common trace. The timing
 * helpers N, Q and O share the static fields c and d, which J fills lazily, so each of them calls
 * J before reading d. The remaining helpers resolve storage paths and preferences, run fragment
 * transactions, forward share and login results to monitors, and resolve intents.
 */
package com.alipay.sdk.m.c;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dianping.shield.dynamic.processor.RouterUtils;
import com.dianping.titans.ui.TitansUIManager;
import com.hihonor.push.sdk.JsonWalker;
import com.meituan.android.base.share.ShareHelper;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageGroup;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.pay.base.compat.SdkVersions;
import com.meituan.android.pay.base.utils.exception.ThrowableHolder;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.pay.fragment.NoBackStackFragment;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.dio.easy.DioFile;
import com.meituan.met.mercury.load.core.LoaderExecutors;
import com.meituan.met.mercury.load.core.ResultListener2;
import com.meituan.met.mercury.load.core.MSCWebViewComponent;
import com.meituan.metrics.laggy.ThreadStack;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.msc.common.utils.TimeUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.log.MsiLogger;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.standard.PassportUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.monitor.ShareResultMonitor;
import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance fields, so the single instance in a can serve test, a(Context), onResult and
 * get for every caller.
 */
public final class c_2 implements com.alipay.sdk.m.b.OaidSource, com.meituan.android.common.fingerprint.utils.ValueSupplier, ResultListener2,
        com.meituan.msc.common.support.java.util.function.Predicate {
    /**
     * Baseline elapsed-time mark read by N, Q and O; J copies c into it while it is still zero.
     */
    public static long d;
    /**
     * Cached process start time; zero means J has not yet obtained a value, so a zero result from
     * the timing source makes the next J call try again.
     */
    public static long c;
    public static boolean b;
    /**
     * Shared instance handed out where one of the implemented interfaces is needed.
     */
    public static final c_2 a = new c_2();

    /**
     * Renders an int array as an HTML fragment in three cases. Null gives one marker, and an empty
     * array gives a bracket pair. Otherwise each element gets its own font tag, with ", " between
     * elements, e.g. {3, 7} becomes an opening bracket tag, 3 in a tag, ", ", 7 in a tag, then a
     * closing bracket tag.
     */
    public static String A(int[] value) {
        if (value == null) {
            return "<font color=#FD971F> null </font>";
        }

        // Holds the last index rather than the size, so -1 marks an empty array and the loop below
        // runs with <= length.
        int length = value.length - 1;
        if (length == -1) {
            return "<font color=#0033FF> [] </font>";
        }

        StringBuilder htmlStringBuilder = new StringBuilder();

        htmlStringBuilder.append("<font color=#0033FF> [ </font>");

        for (int i = 0; i <= length; i++) {
            htmlStringBuilder.append("<font color=#FF0000>")
                    .append(value[i])
                    .append("</font>");

            // The closing bracket follows only the last element, which keeps a separator from
            // trailing after it.
            if (i == length) {
                htmlStringBuilder.append("<font color=#0033FF> ] </font>");
            } else {
                htmlStringBuilder.append(", ");
            }
        }

        return htmlStringBuilder.toString();
    }

    /**
     * Returns true when the file is already absent, so callers can read the result as "the file is
     * gone"; otherwise it returns delete's own result; a null file throws NullPointerException.
     */
    public static boolean H(File file) {
        if (!file.exists()) {
            return true;
        }

        return file.delete();
    }

    /**
     * Same rendering as A but for long values; null and empty arrays get the same two markers as
     * A.
     */
    public static String B(long[] value) {
        if (value == null) {
            return "<font color=#FD971F> null </font>";
        }

        int length = value.length - 1;
        if (length == -1) {
            return "<font color=#0033FF> [] </font>";
        }

        StringBuilder htmlStringBuilder = new StringBuilder();

        htmlStringBuilder.append("<font color=#0033FF> [ </font>");

        for (int i = 0; i <= length; i++) {
            htmlStringBuilder.append("<font color=#FF0000>")
                    .append(value[i])
                    .append("</font>");

            if (i == length) {
                htmlStringBuilder.append("<font color=#0033FF> ] </font>");
            } else {
                htmlStringBuilder.append(", ");
            }
        }

        return htmlStringBuilder.toString();
    }

    /**
     * Turns a URI's path into a DioFile and returns null for a null URI or an empty path.
     */
    public static DioFile P(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Paths inside an mrn_dio bundle get ".dio" appended to the rn_ bundle directory
        if (path != null && path.contains("mrn_dio")) {
            int i = path.indexOf("/rn_");
            if (i >= 0) {
                // Worked example: "/x/mrn_dio/rn_abc/index.js" finds "/rn_" at the start of
                // "/rn_abc", then the next '/', giving "/x/mrn_dio/rn_abc.dio/index.js"; with no
                // '/' after the rn_ segment the path is left as it was.
                int i_1 = path.indexOf('/', i + 1);
                if (i_1 >= 0) {
                    path = path.substring(0, i_1) + ".dio" + path.substring(i_1);
                }
            }
        }
        return new DioFile(path);
    }

    /**
     * Parses "[1, 2]" by removing spaces, taking the text between the first '[' and the last ']',
     * splitting on commas and converting each piece with A0, giving {1, 2}. Text that spells null
     * returns null. An empty list "[]" leaves one empty piece, and Byte.parseByte rejects it with
     * NumberFormatException, as it does "300".
     */
    public static byte[] B0(String listText) {
        if (c0(listText)) {
            return null;
        } else {
            String raw = listText.replaceAll(" ", "");
            raw = raw.substring(raw.indexOf("[") + 1, raw.lastIndexOf("]"));
            String[] strs = raw.split(",");
            byte[] bytes = new byte[strs.length];
            for (int i = 0; i < strs.length; i++) {
                bytes[i] = A0(strs[i]);
            }
            return bytes;
        }
    }

    /**
     * Renders each element through String.valueOf inside quotes, so a null element shows as "null"
     * in quotes. Unlike the primitive renderers, an empty array returns a bare "[]" with no font
     * tag.
     */
    public static String C(Object[] value) {
        if (value == null) {
            return "<font color=#FD971F> null </font>";
        }

        int length = value.length - 1;
        if (length == -1) {
            return "[]";
        }

        StringBuilder htmlStringBuilder = new StringBuilder();

        htmlStringBuilder.append("<font color=#0033FF> [ </font>");

        for (int i = 0; i <= length; i++) {
            htmlStringBuilder.append("<font color=#007777> \"")
                    .append(String.valueOf(value[i]))
                    .append("\" </font>");

            if (i == length) {
                htmlStringBuilder.append("<font color=#0033FF> ] </font>");
            } else {
                htmlStringBuilder.append(", ");
            }
        }

        return htmlStringBuilder.toString();
    }

    /**
     * Extracts one char from a list piece. When the piece holds at least two single quotes at
     * different positions, it takes the first char after the first quote, so "'x'" gives 'x'.
     * Otherwise it takes the piece's first char, so "x" gives 'x'. An empty piece, or "''" with
     * nothing between the quotes, throws StringIndexOutOfBoundsException.
     */
    public static char C0(String parseStr) {
        char c;
        if (parseStr.indexOf("'") <= -1 || parseStr.lastIndexOf("'") <= -1 || parseStr.indexOf("'") == parseStr.lastIndexOf("'")) {
            c = parseStr.charAt(0);
        } else {
            c = parseStr.substring(parseStr.indexOf("'") + 1, parseStr.lastIndexOf("'")).charAt(0);
        }
        return c;
    }

    /**
     * Same rendering as A but for short values.
     */
    public static String D(short[] value) {
        if (value == null) {
            return "<font color=#FD971F> null </font>";
        }

        int length = value.length - 1;
        if (length == -1) {
            return "<font color=#0033FF> [] </font>";
        }

        StringBuilder htmlStringBuilder = new StringBuilder();

        htmlStringBuilder.append("<font color=#0033FF> [ </font>");

        for (int i = 0; i <= length; i++) {
            htmlStringBuilder.append("<font color=#FF0000>")
                    .append(value[i])
                    .append("</font>");

            if (i == length) {
                htmlStringBuilder.append("<font color=#0033FF> ] </font>");
            } else {
                htmlStringBuilder.append(", ");
            }
        }

        return htmlStringBuilder.toString();
    }

    /**
     * Unlike the numeric list parsers, spaces are not stripped first, so each piece reaches C0
     * with its quotes and surrounding blanks, and C0 picks the quoted char out of it.
     */
    public static char[] D0(String listText) {
        if (c0(listText)) {
            return null;
        } else {
            listText = listText.substring(listText.indexOf("[") + 1, listText.lastIndexOf("]"));
            String[] strs = listText.split("[^[^,'\\s*]],");
            char[] charList = new char[strs.length];
            for (int i = 0; i < strs.length; i++) {
                charList[i] = C0(strs[i]);
            }
            return charList;
        }
    }

    /**
     * Same rendering as A but for boolean values, printed as true or false.
     */
    public static String E(boolean[] value) {
        if (value == null) {
            return "<font color=#FD971F> null </font>";
        }

        int length = value.length - 1;
        if (length == -1) {
            return "<font color=#0033FF> [] </font>";
        }

        StringBuilder htmlStringBuilder = new StringBuilder();

        htmlStringBuilder.append("<font color=#0033FF> [ </font>");

        for (int i = 0; i <= length; i++) {
            htmlStringBuilder.append("<font color=#FF0000>")
                    .append(value[i])
                    .append("</font>");

            if (i == length) {
                htmlStringBuilder.append("<font color=#0033FF> ] </font>");
            } else {
                htmlStringBuilder.append(", ");
            }
        }

        return htmlStringBuilder.toString();
    }

    /**
     * Returns null for text that spells null (ignoring spaces), otherwise the text unquoted by S0.
     */
    public static CharSequence E0(String text) {
        if (c0(text)) {
            return null;
        } else {
            return S0(text);
        }
    }

    /**
     * Returns null for text that spells null, otherwise the string array produced by T0.
     */
    public static CharSequence[] F0(String text) {
        if (c0(text)) {
            return null;
        } else {
            return T0(text);
        }
    }

    /**
     * Strips one level of double quotes by keeping everything between the first and last quote
     * when they are at different positions, e.g. ' "ab" ' gives ab and drops the outer blanks.
     * Unquoted text comes back unchanged, blanks included. Text that is null once its spaces are
     * removed yields null.
     */
    public static String S0(String text) {
        if (c0(text)) {
            return null;
        }
        if (text.indexOf("\"") > -1 && text.lastIndexOf("\"") > -1 && text.indexOf("\"") != text.lastIndexOf("\"")) {
            return text.substring(text.indexOf("\"") + 1, text.lastIndexOf("\""));
        }
        return text;
    }

    /**
     * Keeps spaces so that S0 sees whole quoted pieces. Each piece is unquoted by S0, so a piece
     * reading null becomes a null element in the returned array.
     */
    public static String[] T0(String listText) {
        if (c0(listText)) {
            return null;
        } else {
            listText = listText.substring(listText.indexOf("[") + 1, listText.lastIndexOf("]"));
            String spRegex = "[^[^\"\\s*]],";
            String[] strs = listText.split(spRegex);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = S0(strs[i]);
            }
            return strs;
        }
    }

    /**
     * Same parsing as T0. The result is copied into a new ArrayList because Arrays.asList returns
     * a fixed-size view that cannot be added to.
     */
    public static ArrayList G0(String listText) {
        if (c0(listText)) {
            return null;
        } else {
            listText = listText.substring(listText.indexOf("[") + 1, listText.lastIndexOf("]"));
            String spRegex = "[^[^\"\\s*]],";
            String[] strs = listText.split(spRegex);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = S0(strs[i]);
            }
            return new ArrayList(Arrays.asList(strs));
        }
    }

    /**
     * Parses a bracketed list of numbers into doubles through H0; an empty list or a non-numeric
     * piece throws NumberFormatException.
     */
    public static double[] I0(String listText) {
        if (c0(listText)) {
            return null;
        } else {
            String raw = listText.replaceAll(" ", "");
            raw = raw.substring(raw.indexOf("[") + 1, raw.lastIndexOf("]"));
            String[] strs = raw.split(",");
            double[] doubles = new double[strs.length];
            for (int i = 0; i < strs.length; i++) {
                doubles[i] = H0(strs[i]);
            }
            return doubles;
        }
    }

    /**
     * Fills c from the process start time and then d from c, each only while it is still zero.
     * After both are set, later calls leave them unchanged.
     */
    public static void J() {
        if (c == 0) {
            c = TimeUtil.processStartElapsedTimeMillis();
        }
        if (d == 0) {
            d = c;
        }
    }

    /**
     * Parses a bracketed list into floats through J0, with the same space stripping and failure
     * cases as I0.
     */
    public static float[] K0(String listText) {
        if (c0(listText)) {
            return null;
        } else {
            String raw = listText.replaceAll(" ", "");
            raw = raw.substring(raw.indexOf("[") + 1, raw.lastIndexOf("]"));
            String[] strs = raw.split(",");
            float[] floats = new float[strs.length];
            for (int i = 0; i < strs.length; i++) {
                floats[i] = J0(strs[i]);
            }
            return floats;
        }
    }

    /**
     * Parses a bracketed list into ints through L0; "[4, 5]" gives {4, 5}, while "[]" or "[a]"
     * throws NumberFormatException.
     */
    public static int[] M0(String listText) {
        if (c0(listText)) {
            return null;
        } else {
            String raw = listText.replaceAll(" ", "");
            raw = raw.substring(raw.indexOf("[") + 1, raw.lastIndexOf("]"));
            String[] strs = raw.split(",");
            int[] intList = new int[strs.length];
            for (int i = 0; i < strs.length; i++) {
                intList[i] = L0(strs[i]);
            }
            return intList;
        }
    }

    /**
     * Returns the baseline d after making sure J has initialised it.
     */
    public static long N() {
        J();
        return d;
    }

    /**
     * Also strips double quotes before splitting, so "[\"1\", \"2\"]" and "[1, 2]" both give the
     * boxed list [1, 2].
     */
    public static ArrayList N0(String listText) {
        if (c0(listText)) {
            return null;
        } else {
            String raw = listText.replaceAll("\"", "").replaceAll(" ", "");
            raw = raw.substring(raw.indexOf("[") + 1, raw.lastIndexOf("]"));
            String[] strs = raw.split(",");
            ArrayList<Integer> intList = new ArrayList<>();
            for (String element : strs) {
                intList.add(L0(element));
            }
            return intList;
        }
    }

    /**
     * Parses a bracketed list into longs through O0, with the same failure cases as M0.
     */
    public static long[] P0(String listText) {
        if (c0(listText)) {
            return null;
        } else {
            String raw = listText.replaceAll(" ", "");
            raw = raw.substring(raw.indexOf("[") + 1, raw.lastIndexOf("]"));
            String[] strs = raw.split(",");
            long[] longs = new long[strs.length];
            for (int i = 0; i < strs.length; i++) {
                longs[i] = O0(strs[i]);
            }
            return longs;
        }
    }

    /**
     * Subtracts the baseline from elapsedRealtime, treating d as a value on that clock; e.g. d =
     * 1000 and a current elapsedRealtime of 4500 give 3500.
     */
    public static long Q() {
        J();
        return SystemClock.elapsedRealtime() - d;
    }

    /**
     * Full-width commas are turned into ASCII commas before splitting, so pieces separated by
     * either form become separate shorts through Q0.
     */
    public static short[] R0(String listText) {
        if (c0(listText)) {
            return null;
        } else {
            String raw = listText.replaceAll(" ", "").replaceAll("，", ",");
            raw = raw.substring(raw.indexOf("[") + 1, raw.lastIndexOf("]"));
            String[] strs = raw.split(",");
            short[] shorts = new short[strs.length];
            for (int i = 0; i < strs.length; i++) {
                shorts[i] = Q0(strs[i]);
            }
            return shorts;
        }
    }

    /**
     * Converts the elapsed-time baseline into wall-clock milliseconds via
     * TimeUtils.elapsedToWallTime.
     */
    public static long O() {
        J();
        return TimeUtils.elapsedToWallTime(d);
    }

    /**
     * Normalises full-width commas like R0, then maps each piece through Boolean.parseBoolean. A
     * piece other than a case-insensitive "true" becomes false instead of throwing, and "[]" gives
     * one false element.
     */
    public static boolean[] z0(String listText) {
        if (c0(listText)) {
            return null;
        } else {
            String raw = listText.replaceAll(" ", "").replaceAll("，", ",");
            raw = raw.substring(raw.indexOf("[") + 1, raw.lastIndexOf("]"));
            String[] strs = raw.split(",");
            boolean[] booleans = new boolean[strs.length];
            for (int i = 0; i < strs.length; i++) {
                booleans[i] = y0(strs[i]);
            }
            return booleans;
        }
    }

    /**
     * Renders a list by converting it to an Object array and delegating to C; an empty list
     * therefore gives a bare "[]".
     */
    public static String t(ArrayList value) {
        return value == null ? "<font color=#FD971F> null </font>" : C(value.toArray(new Object[value.size()]));
    }

    /**
     * True only when the intent resolves to an activity whose activityInfo is present; a null
     * PackageManager gives false without resolving anything.
     */
    public static boolean u0(PackageManager packageManager, Intent intent) {
        if (packageManager == null) {
            return false;
        }
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 65536);
        return (resolveInfo == null || resolveInfo.activityInfo == null) ? false : true;
    }

    /**
     * True when the text contains both '[' and ']', which every list parser needs before it takes
     * the substring between them; their order is not checked.
     */
    public static Boolean a0(String listText) {
        if (listText.indexOf("[") <= -1 || listText.lastIndexOf("]") <= -1 || listText.indexOf("[") == listText.lastIndexOf("]")) {
            return false;
        }
        return true;
    }

    // Picks the stack that best represents the common path of the sampled stacks
    public static String v0(List<StackTraceElement[]> traces) {
        // Returns an empty string for a null or empty list. Each returned frame line has the form
        // "at " plus the frame, followed by a newline.
        StringBuilder sb = new StringBuilder();
        if (PassportUtils.isNullOrEmpty(traces)) {
            return sb.toString();
        }
        // With one or two samples there is no majority to find, so the first trace is printed as
        // is.
        if (traces.size() <= 2) {
            for (StackTraceElement element : traces.get(0)) {
                sb.append("at ").append(element.toString()).append('\n');
            }
            return sb.toString();
        }
        List<StackTraceElement[]> all = traces;
        int maxDepth = 0;
        for (StackTraceElement[] elements : traces) {
            int len = elements.length;
            if (len > maxDepth) {
                maxDepth = len;
            }
        }
        int size = traces.size();
        // Depth i counts frames from the outermost end, so i = 1 compares each trace's last
        // element. At each depth the surviving traces are grouped by their frame text and one
        // group is chosen. The survivors are then narrowed to that group before the next depth.
        for (int i = 1; i <= maxDepth; i++) {
            Map<String, List<Integer>> map = new HashMap<>();
            for (int j = 0; j < size; j++) {
                StackTraceElement[] elements = all.get(j);
                if (i <= elements.length) {
                    String name = elements[elements.length - i].toString();
                    List<Integer> list = map.get(name);
                    if (list == null) {
                        list = new ArrayList<>();
                        list.add(j);
                        map.put(name, list);
                    } else {
                        list.add(j);
                    }
                }
            }
            List<Integer> largestGroup = null;
            int maxSize = 0;
            for (List<Integer> ele : map.values()) {
                int sz = ele.size();
                // The largest group wins. largestGroup always holds indices into the current all, never
                // into the original traces.
                if (largestGroup == null || sz > maxSize) {
                    largestGroup = ele;
                    maxSize = sz;
                } else if (sz == maxSize) {
                    // Tie-break score m counts matching neighbours level by level beyond depth i.
                    // At each deeper level the first member sets the reference frame and each
                    // later member with the same frame adds one. The scan stops at the first
                    // mismatch or at a member too short to have that level.
                    int m = 0;
                    for (int k = i + 1; k <= maxDepth; k++) {
                        String temp = null;
                        boolean isBreak = false;
                        for (int idx : largestGroup) {
                            StackTraceElement[] kk = all.get(idx);
                            if (k <= kk.length) {
                                String name = kk[kk.length - k].toString();
                                if (temp == null) {
                                    temp = name;
                                } else if (temp.equals(name)) {
                                    m++;
                                } else {
                                    isBreak = true;
                                }
                            } else {
                                isBreak = true;
                            }
                            if (isBreak) {
                                break;
                            }
                        }
                        if (isBreak) {
                            break;
                        }
                    }
                    // The same score n for the candidate group, computed exactly as m so the two
                    // can be compared.
                    int n = 0;
                    for (int k = i + 1; k <= maxDepth; k++) {
                        String temp = null;
                        boolean isBreak = false;
                        for (int idx : ele) {
                            StackTraceElement[] kk = all.get(idx);
                            if (k <= kk.length) {
                                String name = kk[kk.length - k].toString();
                                if (temp == null) {
                                    temp = name;
                                } else if (temp.equals(name)) {
                                    n++;
                                } else {
                                    isBreak = true;
                                }
                            } else {
                                isBreak = true;
                            }
                            if (isBreak) {
                                break;
                            }
                        }
                        if (isBreak) {
                            break;
                        }
                    }
                    // The group that keeps agreeing for more levels wins. When both scores are
                    // equal, the group holding the earliest sample index wins, so the choice does
                    // not depend on HashMap iteration order.
                    if (m > n) {
                        continue;
                    } else if (m < n) {
                        largestGroup = ele;
                    } else {
                        int largestGroupMin = Integer.MAX_VALUE;
                        for (int idx : largestGroup) {
                            if (idx < largestGroupMin) {
                                largestGroupMin = idx;
                            }
                        }
                        int candidateMin = Integer.MAX_VALUE;
                        for (int idx : ele) {
                            if (idx < candidateMin) {
                                candidateMin = idx;
                            }
                        }
                        if (candidateMin < largestGroupMin) {
                            largestGroup = ele;
                        }
                    }
                }
            }
            if (!PassportUtils.isNullOrEmpty(largestGroup)) {
                List<StackTraceElement[]> filtered = new ArrayList<StackTraceElement[]>(largestGroup.size());
                StackTraceElement[] element = null;
                // Splits the chosen group into traces that go deeper than i and traces that end
                // exactly at depth i. The last trace in group order that ends there is kept as
                // element.
                for (int idx : largestGroup) {
                    StackTraceElement[] kk = all.get(idx);
                    if (i < kk.length) {
                        filtered.add(kk);
                    } else {
                        element = kk;
                    }
                }
                // Example: in a group of 4 where only 1 trace goes deeper, 1 < 2, so a trace that
                // ends at this depth is printed as the answer. With 2 going deeper, 2 < 2 fails,
                // and the search continues with those 2 traces only.
                if (filtered.size() < largestGroup.size() * 0.5F) {
                    if (element != null) {
                        for (StackTraceElement frame : element) {
                            sb.append("at ").append(frame.toString()).append('\n');
                        }
                        return sb.toString();
                    }
                } else {
                    // Updating size together with all keeps the grouping loop within the narrowed
                    // list of traces.
                    size = filtered.size();
                    all = filtered;
                }
            }
        }
        // When the depth loop ends without an early return, the first trace still surviving is
        // printed.
        if (!PassportUtils.isNullOrEmpty(all)) {
            for (StackTraceElement element : all.get(0)) {
                sb.append("at ").append(element.toString()).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Byte.parseByte rejects empty, non-numeric or out-of-range text such as "300" with
     * NumberFormatException, and that exception is how B0 fails on bad pieces; H0, J0, L0, O0 and
     * Q0 follow the same pattern for their types.
     */
    public static byte A0(String parseStr) {
        return Byte.parseByte(parseStr);
    }

    public static long F() {
        return System.currentTimeMillis();
    }

    public static double H0(String parseStr) {
        return Double.parseDouble(parseStr);
    }

    public static float J0(String parseStr) {
        return Float.parseFloat(parseStr);
    }

    public static int L0(String parseStr) {
        return Integer.parseInt(parseStr);
    }

    public static long O0(String parseStr) {
        return Long.parseLong(parseStr);
    }

    public static short Q0(String parseStr) {
        return Short.parseShort(parseStr);
    }

    /**
     * Uptime in milliseconds; the clock excludes deep sleep, so it differs from the
     * elapsedRealtime used by Q.
     */
    public static long V0() {
        return SystemClock.uptimeMillis();
    }

    /**
     * True when either of the two SdkVersions compatibility checks holds.
     */
    public static boolean h0() {
        return SdkVersions.isCompatSystem() || SdkVersions.isCompatDevice();
    }

    /**
     * Returns the first implementation loaded for the "base_region_info" key, or null when none is
     * registered.
     */
    public static com.meituan.android.regioninfo.serviceinterface.RegionInfoService S() {
        List<com.meituan.android.regioninfo.serviceinterface.RegionInfoService> regionInfoServices = ServiceLoaderHelper.createAll(com.meituan.android.regioninfo.serviceinterface.RegionInfoService.class, "base_region_info");
        if (regionInfoServices != null && !regionInfoServices.isEmpty()) {
            return regionInfoServices.get(0);
        }
        return null;
    }

    /**
     * System.nanoTime values are meaningful only as differences between two calls.
     */
    public static long g0() {
        return System.nanoTime();
    }

    /**
     * Returns preferences backed by the "map_sdk" storage, or null when no application context is
     * available.
     */
    public static SharedPreferences U() {
        Context context = PassportUtils.getAppContext();
        if (context == null) {
            return null;
        }
        return CIPStorageCenter.instance(context, "map_sdk", 2).asSharedPreferences();
    }

    /**
     * Prefixes each message with "[MSIMap] " and passes the level straight through to LogCenter.
     * Any exception from logging is caught and printed, so a logging failure does not reach the
     * caller.
     */
    public static void d0(int level, String msg) {
        try {
            String msgTag = "[MSIMap] ";

            LogCenter.log(level, msgTag + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed-level shorthand for d0; e0 below does the same with a different level.
     */
    public static void f0(String msg) {
        d0(4, msg);
    }

    public static void e0(String msg) {
        d0(6, msg);
    }

    /**
     * Boolean.parseBoolean returns true only for case-insensitive "true", so malformed input gives
     * false rather than throwing.
     */
    public static boolean y0(String parseStr) {
        return Boolean.parseBoolean(parseStr);
    }

    /**
     * Resolves path under the "map_sdk" cache directory and creates the result's missing parent
     * directories but not the file itself. For example, "tiles/a.png" creates the "tiles"
     * directory. Returns null when no app context is available.
     */
    public static File t0(String path) {
        File file = T("map_sdk");
        if (file == null) {
            return null;
        }
        File result = new File(file, path);
        if (result.getParentFile() != null && !result.getParentFile().exists()) {
            result.getParentFile().mkdirs();
        }
        return result;
    }

    /**
     * Asks CIPStorageCenter for the cache directory of the given name and creates it if absent; it
     * returns null only when there is no app context.
     */
    public static File T(String name) {
        Context context = PassportUtils.getAppContext();
        if (context == null) {
            return null;
        }
        File result = CIPStorageCenter.requestFilePath(context, name, "", StorageGroup.CACHE);
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    /**
     * Same as U but for a caller-chosen storage name.
     */
    public static SharedPreferences V(String name) {
        Context context = PassportUtils.getAppContext();
        if (context == null) {
            return null;
        }
        return CIPStorageCenter.instance(context, name, 2).asSharedPreferences();
    }

    /**
     * Same rendering as A but for byte values.
     */
    public static String w(byte[] value) {
        if (value == null) {
            return "<font color=#FD971F> null </font>";
        }

        int length = value.length - 1;
        if (length == -1) {
            return "<font color=#0033FF> [] </font>";
        }

        StringBuilder htmlStringBuilder = new StringBuilder();

        htmlStringBuilder.append("<font color=#0033FF> [ </font>");

        for (int i = 0; i <= length; i++) {
            htmlStringBuilder.append("<font color=#FF0000>")
                    .append(value[i])
                    .append("</font>");

            if (i == length) {
                htmlStringBuilder.append("<font color=#0033FF> ] </font>");
            } else {
                htmlStringBuilder.append(", ");
            }
        }

        return htmlStringBuilder.toString();
    }

    /**
     * Each char is wrapped in single quotes. As in C, an empty array returns a bare "[]" with no
     * font tag.
     */
    public static String x(char[] value) {
        if (value == null) {
            return "<font color=#FD971F> null </font>";
        }

        int length = value.length - 1;
        if (length == -1) {
            return "[]";
        }

        StringBuilder htmlStringBuilder = new StringBuilder();

        htmlStringBuilder.append("<font color=#0033FF> [ </font>");

        for (int i = 0; i <= length; i++) {
            htmlStringBuilder.append("<font color=#007777> '")
                    .append(value[i])
                    .append("' </font>");

            if (i == length) {
                htmlStringBuilder.append("<font color=#0033FF> ] </font>");
            } else {
                htmlStringBuilder.append(", ");
            }
        }

        return htmlStringBuilder.toString();
    }

    /**
     * Same rendering as A but for float values.
     */
    public static String z(float[] value) {
        if (value == null) {
            return "<font color=#FD971F> null </font>";
        }

        int length = value.length - 1;
        if (length == -1) {
            return "<font color=#0033FF> [] </font>";
        }

        StringBuilder htmlStringBuilder = new StringBuilder();

        htmlStringBuilder.append("<font color=#0033FF> [ </font>");

        for (int i = 0; i <= length; i++) {
            htmlStringBuilder.append("<font color=#FF0000>")
                    .append(value[i])
                    .append("</font>");

            if (i == length) {
                htmlStringBuilder.append("<font color=#0033FF> ] </font>");
            } else {
                htmlStringBuilder.append(", ");
            }
        }

        return htmlStringBuilder.toString();
    }

    /**
     * Same parsing as G0: unquoted pieces are returned in a new, growable ArrayList.
     */
    public static ArrayList U0(String listText) {
        if (c0(listText)) {
            return null;
        } else {
            listText = listText.substring(listText.indexOf("[") + 1, listText.lastIndexOf("]"));
            String spRegex = "[^[^\"\\s*]],";
            String[] strs = listText.split(spRegex);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = S0(strs[i]);
            }
            return new ArrayList(Arrays.asList(strs));
        }
    }

    /**
     * Numeric scalars such as this byte share one font tag; chars and strings use another tag with
     * quotes, and Bundle, boolean and similar objects a third.
     */
    public static String h(byte value) {
        return "<font color=#AA00AA>" + Byte.toString(value) + "</font>";
    }

    public static String i(char value) {
        return "<font color=#007777> '" + Character.toString(value) + "' </font>";
    }

    public static String j(double value) {
        return "<font color=#AA00AA>" + Double.toString(value) + "</font>";
    }

    /**
     * Resolves an external storage directory for name and creates it if absent. subName is only
     * attached to the path and is not created, and no app context means null.
     */
    public static File s0(String name, String subName) {
        Context context = PassportUtils.getAppContext();
        if (context == null) {
            return null;
        }
        File result = CIPStorageCenter.requestExternalFilePath(context, name, "");
        if (!result.exists()) {
            result.mkdirs();
        }
        return new File(result, subName);
    }

    /**
     * First resolves with MATCH_DEFAULT_ONLY, then retries with flags 0 when that fails or yields
     * no activityInfo. RuntimeExceptions are logged and swallowed, so the result can be null. If
     * the retry throws, the first lookup's result is returned.
     */
    public static ResolveInfo R(PackageManager packageManager, Intent intent) {
        ResolveInfo info = null;
        try {
            info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (RuntimeException exception) {
            MsiLogger.d("openLink resolveActivity(MATCH_DEFAULT_ONLY) RuntimeException");
        }
        if (info == null || info.activityInfo == null) {
            try {
                info = packageManager.resolveActivity(intent, 0);
            } catch (RuntimeException exception) {
                MsiLogger.d("openLink resolveActivity RuntimeException");
            }
        }
        return info;
    }

    /**
     * Numbers the samples from 1, writing "ThreadStack1 ts: <timestamp>" and then one "at " line
     * per non-null frame; a null or empty list returns null.
     */
    public static String M(List<ThreadStack> stacks) {
        if (PassportUtils.isNullOrEmpty(stacks)) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        int i = 1;
        for (ThreadStack entry : stacks) {
            stringBuilder.append("ThreadStack").append(i++).append(' ');
            stringBuilder.append("ts: ").append(entry.timestamp).append('\n');
            for (StackTraceElement stackTraceElement : entry.stackTrace) {
                if (stackTraceElement != null) {
                    stringBuilder.append("at ").append(stackTraceElement.toString()).append('\n');
                }
            }
        }
        return stringBuilder.toString();
    }

    public static String k(float value) {
        return "<font color=#AA00AA>" + Float.toString(value) + "</font>";
    }

    public static String l(int value) {
        return "<font color=#AA00AA>" + String.valueOf(value) + "</font>";
    }

    public static String m(long value) {
        return "<font color=#AA00AA>" + Long.toString(value) + "</font>";
    }

    /**
     * Returns null for an empty array rather than an empty string. Frames are written with no "at
     * " prefix, unlike M and v0, and a null array throws NullPointerException.
     */
    public static String W(StackTraceElement[] stackTrace) {
        int length = stackTrace.length;
        if (length <= 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (StackTraceElement stackTraceElement : stackTrace) {
            stringBuilder.append(stackTraceElement).append('\n');
        }
        return stringBuilder.toString();
    }

    /**
     * Builds a new TitansUIManager on every call, set with the fixed back, close, share, progress,
     * error-mask and title-shadow resources.
     */
    public static TitansUIManager X() {
        TitansUIManager titansUIManager = new TitansUIManager();
        titansUIManager.setBackIconId(R.drawable.paybase_ic_home_as_up_indicator);
        titansUIManager.setCustomBackIconId(R.drawable.paybase_ic_web_back_text);
        titansUIManager.setCloseIconId(R.drawable.paybase_ic_web_close);
        titansUIManager.setShareIconId(R.drawable.paybase__share_icon);
        titansUIManager.setProgressDrawableResId(R.drawable.paybase__horizontal_progress);
        titansUIManager.setMaskLayoutResId(R.layout.paybase__network_error);
        titansUIManager.setTitleShadowResId(R.drawable.neohybrid__base_title_shadow);
        return titansUIManager;
    }

    // Nested view groups are searched; the target matches when it is the group itself or a child
    public static boolean Y(ViewGroup parent, View target) {
        // Y calls itself for nested groups, so this report runs once for each nested group
        // searched, not once per outside call.
        NativeCodeRemovalMonitor.reportClassMethod("ViewUtils", "isChild");
        if (parent != null && target != null) {
            if (parent == target) {
                return true;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child == target || (child instanceof ViewGroup && Y((ViewGroup) child, target))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calls toString directly, so a null Bundle throws NullPointerException; o, q and p behave the
     * same.
     */
    public static String n(Bundle value) {
        return "<font color=#FF0000>" + value.toString() + "</font>";
    }

    public static String u(short value) {
        return "<font color=#AA00AA>" + Short.toString(value) + "</font>";
    }

    public static String v(boolean value) {
        return "<font color=#FF0000>" + Boolean.toString(value) + "</font>";
    }

    public static String o(Parcelable value) {
        return "<font color=#FF0000>" + value.toString() + "</font>";
    }

    /**
     * Returns "[tag][msg]", turning a null msg into an empty string, e.g. b("DynCon", null) gives
     * "[DynCon][]"; String.format prints a null tag as "null".
     */
    public static String b(String tag, String msg) {
        msg = null == msg ? "" : msg;
        return String.format("[%s][%s]", tag, msg);
    }

    public static void I() {
        b("DynCon", "empty config");
    }

    public static void c(String tag, String msg, Throwable throwable) {
        b(tag, msg);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        sw.toString();
    }

    /**
     * Every Throwable, including the NullPointerException from a null argument, is caught here.
     */
    public static void d(Throwable throwable) {
        try {
            StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw));
            sw.toString();
        } catch (Throwable ignored) {
        }
    }

    public static String q(Serializable value) {
        return "<font color=#FF0000>" + value.toString() + "</font>";
    }

    public static void g(String msg) {
        b("mspl", msg);
    }

    public static void f(String tag, String msg) {
        b(tag, msg);
    }

    public static void G(String tag, String msg) {
        b(tag, msg);
    }

    /**
     * Every list parser calls this first. Spaces are removed before comparing, so " nu ll " also
     * counts as null, and a null argument throws NullPointerException.
     */
    public static Boolean c0(String text) {
        return text.replaceAll(" ", "").equals("null");
    }

    /**
     * Same rendering as A but for double values.
     */
    public static String y(double[] value) {
        if (value == null) {
            return "<font color=#FD971F> null </font>";
        }

        int length = value.length - 1;
        if (length == -1) {
            return "<font color=#0033FF> [] </font>";
        }

        StringBuilder htmlStringBuilder = new StringBuilder();

        htmlStringBuilder.append("<font color=#0033FF> [ </font>");

        for (int i = 0; i <= length; i++) {
            htmlStringBuilder.append("<font color=#FF0000>")
                    .append(value[i])
                    .append("</font>");

            if (i == length) {
                htmlStringBuilder.append("<font color=#0033FF> ] </font>");
            } else {
                htmlStringBuilder.append(", ");
            }
        }

        return htmlStringBuilder.toString();
    }

    /**
     * True only for file-scheme URIs whose path does not exist on disk yet contains "mrn_dio",
     * which is the form of path that P rewrites into a DioFile.
     */
    public static boolean Z(Uri uri) {
        if (uri == null) {
            return false;
        }
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return path.contains("mrn_dio");
        }
        return false;
    }

    /**
     * Predicate entry point; an argument that is not an MSCEngine throws ClassCastException.
     */
    @Override
    public boolean test(Object engine) {
        return ((MSCEngine) engine).isEligible();
    }

    /**
     * Pointing the bundle at the application class loader lets it unmarshal app-defined Parcelable
     * and Serializable values; null context or bundle is ignored.
     */
    public static void K(Context context, Bundle bundle) {
        if (context != null && bundle != null) {
            bundle.setClassLoader(context.getApplicationContext().getClassLoader());
        }
    }

    /**
     * True only when the text is bracketed and every piece, with spaces removed and full-width
     * commas normalised, is exactly "true" or "false". The check is case-sensitive, so "[True]"
     * fails, and "[]" fails because it leaves one empty piece.
     */
    public static Boolean b0(String listText) {
        if (!a0(listText)) {
            return Boolean.FALSE;
        }
        String raw = listText.replaceAll(" ", "").replaceAll("，", ",");
        int start = raw.indexOf("[") + 1;
        int end = raw.lastIndexOf("]");
        String substring = raw.substring(start, end);
        String[] strs = substring.split(",");
        for (String element : strs) {
            if (!(element.equals("true") || element.equals("false"))) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Reports a share failure carrying the Data error code and message; q0 does the same with the
     * Uninstalled code.
     */
    public static void n0(ShareResultMonitor shareResultMonitor) {
        o0(shareResultMonitor, Constant.ErrorCode.Data.code, Constant.ErrorCode.Data.message);
    }

    /**
     * Error path of the monitor, as opposed to o0's failure path; a null monitor is ignored.
     */
    public static void m0(ShareResultMonitor shareResultMonitor, int code, String message) {
        if (shareResultMonitor != null) {
            shareResultMonitor.onShareError(ShareHelper.current(), code, message);
        }
    }

    public static void o0(ShareResultMonitor shareResultMonitor, int code, String message) {
        if (shareResultMonitor != null) {
            shareResultMonitor.onShareFail(ShareHelper.current(), code, message);
        }
    }

    /**
     * Signals the end of a share flow; a null monitor is ignored.
     */
    public static void p0(ShareResultMonitor shareResultMonitor) {
        if (shareResultMonitor != null) {
            shareResultMonitor.onShareEnd();
        }
    }

    public static String p(SparseArray value) {
        return "<font color=#FF0000>" + value.toString() + "</font>";
    }

    public static void e(FragmentActivity fragmentActivity, Fragment fragment, BankInfo bankInfo) {
        Bundle extras;
        NativeCodeRemovalMonitor.reportClassMethod("FragmentUtils", "addFragment");
        // An existing arguments bundle is changed in place, not copied, so anything else holding
        // that bundle sees the added bankInfo and trans_id.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            extras = new Bundle();
        } else {
            extras = bundle;
        }
        extras.putSerializable("bankInfo", bankInfo);
        extras.putSerializable("trans_id", PaymentPreferences.getExtra(fragmentActivity, "trans_id"));
        fragment.setArguments(extras);
        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content, fragment);
        // Instances of NoBackStackFragment are not added to the back stack.
        if (!(fragment instanceof NoBackStackFragment)) {
            fragmentTransaction.addToBackStack(null);
        }
        // commit schedules the transaction instead of running it immediately; calling it after the
        // activity has saved its state throws IllegalStateException.
        fragmentTransaction.commit();
    }

    /**
     * Returns the data that DeskDataUtils reads, but only when reading is enabled; a null context
     * or disabled reading gives null.
     */
    @Override
    public String a(Context context) {
        if (context == null) {
            return null;
        }
        boolean readHornV2FromDesk = DeskDataUtils.isReadEnabled();
        if (!readHornV2FromDesk) {
            return null;
        }
        return DeskDataUtils.read(context);
    }

    /**
     * Same argument handling as e, but it replaces whatever is in R.id.content. The replaced
     * fragment can return on back unless the new one is a NoBackStackFragment.
     */
    public static void k0(FragmentActivity fragmentActivity, Fragment fragment, BankInfo bankInfo) {
        Bundle extras;
        NativeCodeRemovalMonitor.reportClassMethod("FragmentUtils", "replaceFragment");
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            extras = new Bundle();
        } else {
            extras = bundle;
        }
        extras.putSerializable("bankInfo", bankInfo);
        extras.putSerializable("trans_id", PaymentPreferences.getExtra(fragmentActivity, "trans_id"));
        fragment.setArguments(extras);
        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        if (!(fragment instanceof NoBackStackFragment)) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    public static void q0(ShareResultMonitor shareResultMonitor) {
        o0(shareResultMonitor, Constant.ErrorCode.Uninstalled.code, Constant.ErrorCode.Uninstalled.message);
    }

    public static void l0(FragmentActivity fragmentActivity, Fragment fragment, BankInfo bankInfo) {
        Bundle extras;
        // Unlike k0, nothing is added to the back stack here, whatever the fragment type.
        NativeCodeRemovalMonitor.reportClassMethod("FragmentUtils", "replaceFragmentNoAddToBackStack");
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            extras = new Bundle();
        } else {
            extras = bundle;
        }
        extras.putSerializable("bankInfo", bankInfo);
        extras.putSerializable("trans_id", PaymentPreferences.getExtra(fragmentActivity, "trans_id"));
        fragment.setArguments(extras);
        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
    }

    public static String r(CharSequence value) {
        if (value == null) {
            return "<font color=#FD971F> null </font>";
        }

        return "<font color=#007777> \"" + value.toString() + "\" </font>";
    }

    /**
     * Records the success event of the mobile-number lookup in the unbound third-party login flow.
     */
    public static void r0() {
        SkyeyeMonitorFacade.track("biz_passport", "third_login_unbinded_get_mobile", "third_login_unbinded_get_mobile_success", null);
    }

    /**
     * Reports code, message and type from the exception under the "other" failure event of the
     * same flow.
     */
    public static void i0(ApiException apiException) {
        Map<String, Object> data = new HashMap<>();
        data.put("code", apiException.code);
        data.put("message", apiException.getMessage());
        data.put("type", apiException.type);
        ExceptionMonitor.reportException("third_login_unbinded_get_mobile", "third_login_unbinded_get_mobile_other", "其他异常", data);
    }

    /**
     * Like i0 but under the risk-rejection event; oauth_type is added only when loginType is
     * non-empty.
     */
    public static void w0(ApiException apiException, String loginType) {
        Map<String, Object> data = new HashMap<>();
        data.put("code", apiException.code);
        data.put("message", apiException.getMessage());
        data.put("type", apiException.type);
        if (!TextUtils.isEmpty(loginType)) {
            data.put("oauth_type", loginType);
        }
        ExceptionMonitor.reportException("third_login_unbinded_get_mobile", "third_login_unbinded_get_mobile_risk_rejection", "风控拒绝", data);
    }

    /**
     * Reports a failed token fetch and passes the caller's map through as the extra data.
     */
    public static void L(Map extraData) {
        ExceptionMonitor.reportException("third_login_unbinded_get_mobile", "third_login_unbinded_get_mobile_get_token_fail", "获取一键登录token失败", extraData);
    }

    /**
     * Null-safe counterpart of the quoted string rendering; r does the same for any CharSequence.
     */
    public static String s(String value) {
        if (value == null) {
            return "<font color=#FD971F> null </font>";
        }

        return "<font color=#007777> \"" + value + "\" </font>";
    }

    /**
     * Copies the two timing values from the "loadFinishData" parameter into the router report map
     * for identifier. It returns silently when the delegate is null, the identifier is empty or
     * the parameter is not a String.
     */
    public static void x0(com.meituan.android.neohybrid.core.NeoCompatDelegate delegate, String identifier) {
        if (delegate != null) {
            if (!TextUtils.isEmpty(identifier)) {
                Object object = delegate.getJsExecutor().getParam("loadFinishData");
                if (!(object instanceof String)) {
                    return;
                }
                try {
                    JsonWalker json = JsonWalker.parse((String) object);
                    long ttiTimestamp = json.get("tti_timestamp").asLong();
                    long showWebviewTimestamp = json.get("showwebview_timestamp").asLong();
                    Map<String, Object> matchedRouter = RouterUtils.getReporter().getReportMap(identifier);
                    // Both timestamps must be positive and a report map must exist; otherwise
                    // nothing is written.
                    if (!(matchedRouter == null || ttiTimestamp <= 0 || showWebviewTimestamp <= 0)) {
                        matchedRouter.put("tti_timestamp", ttiTimestamp);
                        matchedRouter.put("showwebview_timestamp", showWebviewTimestamp);
                    }
                } catch (Exception e) {
                    // Any parsing or lookup failure is passed to ThrowableHolder and then dropped,
                    // so the caller does not see it.
                    ThrowableHolder.wrap(e).dispose();
                }
            }
        }
    }

    /**
     * Adds a missing '#' before parsing, so "FF0000" is read as "#FF0000". Empty or unparseable
     * input returns Integer.MAX_VALUE in place of a color.
     */
    public static int j0(String color) {
        if (TextUtils.isEmpty(color)) {
            return Integer.MAX_VALUE;
        }
        String colorValue = color;
        if (!color.startsWith("#")) {
            colorValue = "#" + color;
        }
        try {
            return Color.parseColor(colorValue);
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Hands the three strings to a new MSCWebViewComponent and runs it on LoaderExecutors.executor
     * instead of inline in the callback.
     */
    @Override
    public void onResult(String arg1, String arg2, String arg3) {
        LoaderExecutors.executor.execute(new MSCWebViewComponent(arg1, arg2, arg3));
    }

    /**
     * Supplies the device build fingerprint, read from Build.FINGERPRINT on each call.
     */
    @Override
    public Object get() {
        return Build.FINGERPRINT;
    }
}
