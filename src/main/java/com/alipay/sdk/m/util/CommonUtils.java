/*
 * Static helpers for MD5 and Base64 encoding, mapping non-positive auth result codes to numeric
 * codes and messages, scoring and testing QR mask patterns on a zxing ByteMatrix, zipping a file
 * tree, finding the deepest touched view, percent-decoding, and thin calls into trace, log,
 * network and preference code. Most methods keep no state; the exceptions are the lazily created
 * instance and the two reflection Fields that findTouchTarget resolves once, getTouchTarget reads
 * and resetTouchTargetFields clears. zipFolder opens one ZipOutputStream and hands it to addToZip,
 * which recurses down the tree and writes every entry into that shared stream. md5String hashes
 * through md5Hex, padAndSwapHalves builds on padRight, and the two getFirst/mapFirst methods share
 * the same first-non-positive rule.
 */
package com.alipay.sdk.m.util;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.m.u.g;
import com.alipay.sdk.m.w.b_2;
import com.alipay.sdk.m.security.a_2;
import com.dianping.networklog.Logan;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.container.performance.TraceHelper;
import com.meituan.android.neohybrid.init.NeoEnvironment;
import com.sankuai.waimai.alita.core.jsexecutor.JsDelayedExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CommonUtils
{
    /**
     * Cached reflection handle for ViewGroup's mFirstTouchTarget, looked up on the first
     * findTouchTarget call and reused until resetTouchTargetFields clears it.
     */
    public static Field firstTouchTargetField;
    /**
     * Cached handle for the child field of the type that mFirstTouchTarget holds; it is resolved
     * only after firstTouchTargetField is set.
     */
    public static Field childField;
    public static CommonUtils instance;

    /**
     * Returns the MD5 of the bytes as 32 lowercase hex characters, or null for a null array or
     * when MD5 is unavailable; an empty array still yields the digest of empty input.
     */
    public static String md5Hex(final byte[] array) {
        if (array == null) {
            return null;
        }
        final StringBuffer sb = new StringBuffer("");
        MessageDigest instance = null;
        try {
            instance = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return null;
        }
        instance.update(array);
        final byte[] digest = instance.digest();
        for (int i = 0; i < digest.length; ++i) {
            int value = digest[i];
            // Java bytes are signed, so -1 becomes 255 and prints as ff.
            if (value < 0) {
                value += 256;
            }
            // Pads values below 16 so each byte takes exactly two characters, e.g. 10 becomes 0a
            // rather than a.
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }
    
    /**
     * Maps only the first non-positive entry through mapErrorCode and ignores the rest; e.g. {1,
     * -9, -1} gives 442. An array with only positive entries gives 499, a null or empty one 460.
     */
    public static int mapFirstErrorCode(final int[] array) {
        int code;
        if (array != null && array.length != 0) {
            int next;
            for (int i = 0; i < array.length; i = next) {
                final int value = array[i];
                next = i;
                if (value <= 0) {
                    return mapErrorCode(array[i]);
                }
                next = i + 1;
            }
            code = 499;
        }
        else {
            code = 460;
        }
        return code;
    }
    
    /**
     * Translates the four known negative codes to 440..443; every other input, including 0, gives
     * 460.
     */
    public static int mapErrorCode(int code) {
        switch (code) {
            case -2: {
                code = 440;
                break;
            }
            case -1: {
                code = 443;
                break;
            }
            case -9: {
                code = 442;
                break;
            }
            case -10: {
                code = 441;
                break;
            }
            default: {
                code = 460;
                break;
            }
        }
        return code;
    }
    
    public static boolean isEmpty(final CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }
    
    /**
     * Rounds by adding 0.5 before the int cast: 10 dp at density 2.625 is 26.25 + 0.5, truncated
     * to 26.
     */
    public static int dpToPx(final Context context, final float n) {
        return (int)(n * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    
    /**
     * Writes only when context is non-null and both names are non-empty. Any failure in
     * encryption or storage is dropped silently.
     */
    public static synchronized void saveUmidtk(final Context context, final String s) {
        if (!isEmpty("xxxwww_v2") && !isEmpty("umidtk") && context != null) {
            try {
                // Whatever a_2.b returns is stored under umidtk in the xxxwww_v2 preferences file,
                // and putValues commits it before this returns.
                final String encrypted = a_2.b(a_2.a(), s);
                final HashMap<String, String> values = new HashMap<String, String>();
                values.put("umidtk", encrypted);
                SharedPrefsHelper.putValues(context, "xxxwww_v2", values);
            }
            catch (Throwable t) {}
        }
    }
    
    /**
     * Sums only the row and column run penalties; penaltyBlocks, penaltyFinderPatterns and
     * penaltyDarkRatio are separate and not added here.
     */
    public static int calculatePenalty(final ByteMatrix matrix) {
        return penaltyRuns(matrix, true) + penaltyRuns(matrix, false);
    }
    
    // Penalty for runs of five or more same-colored modules in a row or column
    public static int penaltyRuns(final ByteMatrix matrix, final boolean horizontal) {
        // For columns the loop roles swap and cells are read as array[j][i], so one run-counting
        // loop scores both directions.
        final int outerLimit = horizontal ? matrix.getHeight() : matrix.getWidth();
        final int innerLimit = horizontal ? matrix.getWidth() : matrix.getHeight();
        final byte[][] array = matrix.getArray();
        int penalty = 0;
        for (int i = 0; i < outerLimit; i++) {
            // Starting at -1 makes the first 0 or 1 cell of each line open a new run.
            byte previous = -1;
            int runLength = 0;
            for (int j = 0; j < innerLimit; j++) {
                final byte current;
                if (horizontal) {
                    current = array[i][j];
                }
                else {
                    current = array[j][i];
                }
                if (current == previous) {
                    runLength++;
                }
                else {
                    if (runLength >= 5) {
                        // A finished run of n >= 5 scores n - 2: five in a row costs 3, seven
                        // costs 5.
                        penalty += runLength - 5 + 3;
                    }
                    previous = current;
                    runLength = 1;
                }
            }
            // Scores a run that reaches the end of the line, which the color-change branch above
            // never sees.
            if (runLength >= 5) {
                penalty += runLength - 5 + 3;
            }
        }
        return penalty;
    }
    
    // Penalty for 2x2 blocks of the same color
    public static int penaltyBlocks(final ByteMatrix matrix) {
        final byte[][] array = matrix.getArray();
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        int i = 0;
        int n = 0;
        while (i < height - 1) {
            int nextColumn;
            for (int j = 0; j < width - 1; j = nextColumn) {
                final byte b = array[i][j];
                nextColumn = j + 1;
                // Each 2x2 window whose four cells match counts once and overlapping windows count
                // separately, so an all-dark 3x3 area holds four windows and scores 12.
                if (b == array[i][nextColumn] && b == array[i + 1][j] && b == array[i + 1][nextColumn]) {
                    ++n;
                }
            }
            ++i;
        }
        return n * 3;
    }
    
    // Penalty for 1:1:3:1:1 patterns with four light modules on either side
    public static int penaltyFinderPatterns(final ByteMatrix matrix) {
        final byte[][] array = matrix.getArray();
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        int n = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                final byte[] row = array[i];
                // Matches dark, light, three dark, light, dark starting at column j; j + 6 < width
                // keeps all seven cells inside the row.
                if (j + 6 < width && row[j] == 1 && row[j + 1] == 0 && row[j + 2] == 1 && row[j + 3] == 1
                        && row[j + 4] == 1 && row[j + 5] == 0 && row[j + 6] == 1) {
                    // Checks the four cells left of the pattern; indices before column 0 are
                    // skipped, so cells off the edge count as light.
                    boolean white = true;
                    for (int k = j - 4; k < j; k++) {
                        if (k >= 0 && k < row.length && row[k] == 1) {
                            white = false;
                            break;
                        }
                    }
                    // The four cells right of the pattern are checked only when the left side has
                    // a dark cell, so a match counts when either side is fully light.
                    if (!white) {
                        white = true;
                        for (int k = j + 7; k < j + 11; k++) {
                            if (k >= 0 && k < row.length && row[k] == 1) {
                                white = false;
                                break;
                            }
                        }
                    }
                    if (white) {
                        ++n;
                    }
                }
                // Same test down column j starting at row i, so one cell can start both a
                // horizontal and a vertical match.
                if (i + 6 < height && array[i][j] == 1 && array[i + 1][j] == 0 && array[i + 2][j] == 1 && array[i + 3][j] == 1
                        && array[i + 4][j] == 1 && array[i + 5][j] == 0 && array[i + 6][j] == 1) {
                    boolean white = true;
                    for (int k = i - 4; k < i; k++) {
                        if (k >= 0 && k < array.length && array[k][j] == 1) {
                            white = false;
                            break;
                        }
                    }
                    if (!white) {
                        white = true;
                        for (int k = i + 7; k < i + 11; k++) {
                            if (k >= 0 && k < array.length && array[k][j] == 1) {
                                white = false;
                                break;
                            }
                        }
                    }
                    if (white) {
                        ++n;
                    }
                }
            }
        }
        return n * 40;
    }
    
    // Penalty for deviation of the dark module ratio from 50%
    public static int penaltyDarkRatio(final ByteMatrix matrix) {
        final byte[][] array = matrix.getArray();
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        int darkCells = 0;
        for (int i = 0; i < height; i++) {
            final byte[] row = array[i];
            for (int j = 0; j < width; ++j) {
                if (row[j] == 1) {
                    darkCells++;
                }
            }
        }
        final int totalCells = matrix.getHeight() * matrix.getWidth();
        // |2 * dark - total| / total is twice the deviation from half dark, so after integer
        // division each full 5 percent step costs 10: in a 441-cell matrix 150 dark gives 1410 /
        // 441 = 3, i.e. 30, while 200 dark gives 0.
        return Math.abs(darkCells * 2 - totalCells) * 10 / totalCells * 10;
    }
    
    /**
     * Returns whether mask pattern 0..7 applies at (x, y); any other pattern throws
     * IllegalArgumentException. Pattern 2 depends only on x, so x = 3 is true and x = 4 false;
     * pattern 5 is true only when x * y is divisible by 6, e.g. x = 2, y = 3.
     */
    public static boolean isMaskFlipped(final int maskPattern, final int x, final int y) {
        switch (maskPattern) {
            default: {
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
            }
            case 0: {
                if ((x + y & 0x1) == 0x0) {
                    return true;
                }
                break;
            }
            case 1: {
                if ((y & 0x1) == 0x0) {
                    return true;
                }
                break;
            }
            case 2: {
                if (x % 3 == 0) {
                    return true;
                }
                break;
            }
            case 3: {
                if ((x + y) % 3 == 0) {
                    return true;
                }
                break;
            }
            case 4: {
                // Integer division groups cells into blocks two y values by three x values, and
                // the blocks alternate.
                if ((y / 2 + x / 3 & 0x1) == 0x0) {
                    return true;
                }
                break;
            }
            case 5: {
                final int temp = y * x;
                if ((temp & 0x1) + temp % 3 == 0) {
                    return true;
                }
                break;
            }
            case 6: {
                final int temp = y * x;
                if (((temp & 0x1) + temp % 3 & 0x1) == 0x0) {
                    return true;
                }
                break;
            }
            case 7: {
                if (((y * x % 3 + (x + y & 0x1)) & 0x1) == 0x0) {
                    return true;
                }
                break;
            }
        }
        return false;
    }
    
    /**
     * Same first-non-positive rule as mapFirstErrorCode but returns text; null or empty input
     * gives unknown auth error, while an array of only positive entries gives an empty string.
     */
    public static String getFirstErrorMessage(final int[] array) {
        String errorMessage;
        if (array == null || array.length == 0) {
            errorMessage = "unknown auth error";
        }
        else {
            for (int i = 0; i < array.length; ++i) {
                if (array[i] <= 0) {
                    return getErrorMessage(array[i]);
                }
            }
            errorMessage = "";
        }
        return errorMessage;
    }
    
    /**
     * Codes outside the four known ones, including 0, get the generic message with the code
     * appended, e.g. unknown auth error: -3.
     */
    public static String getErrorMessage(final int code) {
        switch (code) {
            case -10: {
                return "auth denied by system";
            }
            case -9: {
                return "auth denied by app";
            }
            case -2: {
                return "illegal scene token";
            }
            case -1: {
                return "auth denied by remote";
            }
            default: {
                return "unknown auth error: " + code;
            }
        }
    }
    
    public static String md5String(final String s) {
        String md5Hex = null;
        if (s == null) {
            md5Hex = null;
        }
        else {
            // getBytes uses the platform default charset, so non-ASCII input hashes to whatever
            // bytes that charset produces.
            md5Hex = md5Hex(s.getBytes());
        }
        return md5Hex;
    }
    
    /**
     * Forwards the label to TraceHelper.beginSection; clearPerformanceData makes the matching
     * endSection call, so the two form a begin/end pair.
     */
    public static void recordPerformance(final String format) {
        TraceHelper.beginSection(format);
    }
    
    public static void clearPerformanceData() {
        TraceHelper.endSection();
    }
    
    /**
     * The context argument is unused; the first call creates the shared instance and later calls
     * return that same object.
     */
    public static CommonUtils getInstance(final Context context) {
        if (CommonUtils.instance == null) {
            CommonUtils.instance = new CommonUtils();
        }
        return CommonUtils.instance;
    }
    
    /**
     * Returns the configuration locale's toString form such as en_US, or an empty string when
     * context is null or reading the configuration throws.
     */
    public static String getLocale(final Context context) {
        String locale = "";
        String result;
        if (context == null) {
            result = locale;
        }
        else {
            try {
                locale = (result = context.getResources().getConfiguration().locale.toString());
            }
            catch (Throwable t) {
                result = locale;
            }
        }
        return result;
    }
    
    /**
     * Returns success from addToZip, a fixed message when the source is missing, or the message of
     * the exception that stopped the work.
     */
    public static String zipFolder(final File file, final File destination) {
        // The old destination is deleted first, even when the source turns out to be missing.
        if (destination.exists()) {
            destination.delete();
        }
        if (!file.exists()) {
            return "file doesn't exist!";
        }
        ZipOutputStream zipOutputStream = null;
        String result;
        try {
            zipOutputStream = new ZipOutputStream(new FileOutputStream(destination.getAbsolutePath()));
            // The empty prefix makes the source's own name the first path segment of every entry.
            result = addToZip(zipOutputStream, file, "");
        }
        catch (Throwable t) {
            result = t.getMessage();
        }
        finally {
            // The stream is closed in every case so the archive's central directory gets written;
            // a failure while closing is only logged.
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.close();
                }
                catch (Throwable closeError) {
                    Logger2.debug("FileUtils", closeError.getMessage());
                }
            }
        }
        return result;
    }
    
    /**
     * pathPrefix is the path prefix inside the archive and is either empty or ends in "/". The root's own
     * name becomes the top-level entry.
     */
    public static String addToZip(final ZipOutputStream zipOutputStream, final File file, final String pathPrefix) {
        String errorMessage = "success";
        // Directories recurse with their own name appended to the prefix: zipping logs holding
        // a.txt and sub/b.txt yields entries logs/a.txt and logs/sub/b.txt.
        if (file.isDirectory()) {
            final File[] listFiles = file.listFiles();
            // A directory with no children, or whose listing returns null, becomes a single entry
            // ending in / so it still appears in the archive.
            if (listFiles == null || listFiles.length == 0) {
                try {
                    zipOutputStream.putNextEntry(new ZipEntry(pathPrefix + file.getName() + "/"));
                    zipOutputStream.closeEntry();
                }
                catch (Exception ex) {
                    errorMessage = ex.getMessage();
                }
            }
            else {
                for (int length = listFiles.length, i = 0; i < length; ++i) {
                    final File child = listFiles[i];
                    // Children whose names start with metricx_upload_ are left out at every level
                    // of the tree.
                    if (!child.getName().startsWith("metricx_upload_")) {
                        addToZip(zipOutputStream, child, pathPrefix + file.getName() + "/");
                    }
                }
            }
        }
        else {
            FileInputStream fileInputStream = null;
            try {
                zipOutputStream.putNextEntry(new ZipEntry(pathPrefix + file.getName()));
                fileInputStream = new FileInputStream(file.getAbsolutePath());
                // Copies the file in 8 KiB chunks until read reports end of stream with -1.
                final byte[] b = new byte[8192];
                while (true) {
                    final int read = fileInputStream.read(b);
                    if (read == -1) {
                        break;
                    }
                    zipOutputStream.write(b, 0, read);
                }
            }
            catch (Throwable t) {
                errorMessage = t.getMessage();
            }
            finally {
                try {
                    // closeEntry runs whether or not the copy succeeded; failures closing the
                    // entry or the input file are logged, not returned.
                    zipOutputStream.closeEntry();
                }
                catch (Throwable closeError) {
                    Logger2.debug("FileUtils", closeError.getMessage());
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    }
                    catch (Throwable closeError) {
                        Logger2.debug("FileUtils", closeError.getMessage());
                    }
                }
            }
        }
        return errorMessage;
    }
    
    /**
     * Clears both cached Fields so the next findTouchTarget resolves them again by reflection.
     */
    public static void resetTouchTargetFields() {
        CommonUtils.firstTouchTargetField = null;
        CommonUtils.childField = null;
    }
    
    // Follows the touch target chain down to the deepest view that received the touch
    public static View findTouchTarget(final View view) {
        // Views that are not ViewGroups hold no touch targets, so they give null.
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        final ViewGroup viewGroup = (ViewGroup)view;
        if (CommonUtils.firstTouchTargetField == null) {
            try {
                // Looks up the private field by name through reflection; if it is absent the error
                // is printed and the method returns null.
                CommonUtils.firstTouchTargetField = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
                CommonUtils.firstTouchTargetField.setAccessible(true);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (CommonUtils.childField == null) {
            try {
                // The child field is resolved on the declared type of mFirstTouchTarget, so it
                // needs the first lookup to have succeeded.
                if (CommonUtils.firstTouchTargetField != null) {
                    (CommonUtils.childField = CommonUtils.firstTouchTargetField.getType().getDeclaredField("child")).setAccessible(true);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        View touchTarget = null;
        if (CommonUtils.firstTouchTargetField != null && CommonUtils.childField != null) {
            touchTarget = getTouchTarget(viewGroup);
            // Descends one level per pass, taking the child stored in each group's first touch
            // target, and stops at a view that is not a ViewGroup or whose group holds no target;
            // that view is returned, or null if the starting group has none.
            while (true) {
                View next = null;
                if (touchTarget instanceof ViewGroup) {
                    next = getTouchTarget((ViewGroup)touchTarget);
                }
                if (next == null) {
                    return touchTarget;
                }
                touchTarget = next;
            }
        }
        return touchTarget;
    }
    
    /**
     * Reads the child view through both cached Fields, which findTouchTarget checks first; returns
     * null when there is no target, the child is not a View, or reflection throws.
     */
    public static View getTouchTarget(final ViewGroup viewGroup) {
        while (true) {
            View result = null;
            try {
                final Object value = CommonUtils.firstTouchTargetField.get(viewGroup);
                if (value != null) {
                    final Object child = CommonUtils.childField.get(value);
                    if (child instanceof View) {
                        result = (View)child;
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            return result;
        }
    }
    
    /**
     * Guesses the type from the file name through the JDK file name map; names it has no entry for
     * fall back to application/x-www-form-urlencoded.
     */
    public static String getMimeType(final String fileName) {
        final String contentTypeFor = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        String mimeType;
        if (TextUtils.isEmpty(contentTypeFor)) {
            mimeType = "application/x-www-form-urlencoded";
        }
        else {
            mimeType = contentTypeFor;
        }
        return mimeType;
    }
    
    /**
     * Copies the caller's tags and appends neo as the last one, so an empty names array still
     * sends one tag; the message goes to Logan.w with 50 as its second argument.
     */
    public static void logWarn(final String msg, final String... names) {
        final String[] namesWithNeo = new String[names.length + 1];
        for (int i = 0; i < names.length; ++i) {
            namesWithNeo[i] = names[i];
        }
        namesWithNeo[namesWithNeo.length - 1] = "neo";
        if (NeoEnvironment.isDebug()) {
            final String first = namesWithNeo[0];
        }
        Logan.w(msg, 50, namesWithNeo);
    }
    
    /**
     * Starts from g.NONE and keeps it when b_2.a returns null, the type is neither 0 nor 1, or
     * anything throws.
     */
    public static g getNetworkType(final Context context) {
        g networkType = g.NONE;
        try {
            final NetworkInfo info = b_2.a(context);
            // Type 0 is ConnectivityManager.TYPE_MOBILE, whose subtype is passed to g.a; type 1 is
            // TYPE_WIFI.
            if (info != null && info.getType() == 0) {
                networkType = g.a(info.getSubtype());
            }
            else if (info != null && info.getType() == 1) {
                networkType = g.WIFI;
            }
        }
        catch (Exception ex) {}
        return networkType;
    }
    
    /**
     * The identity check also covers two nulls, one null gives false, and mixed types such as a
     * String and a StringBuilder are compared char by char.
     */
    public static boolean contentEquals(final CharSequence first, final CharSequence second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        final int length = first.length();
        if (length != second.length()) {
            return false;
        }
        // Two Strings use String.equals instead of the char loop.
        if (first instanceof String && second instanceof String) {
            return first.equals(second);
        }
        for (int i = 0; i < length; ++i) {
            if (first.charAt(i) != second.charAt(i)) {
                return false;
            }
        }
        return true;
    }
    
    public static JsDelayedExecutor createDelayedExecutor(final Context context, final long n) {
        return new JsDelayedExecutor(context, n);
    }
    
    /**
     * Returns the raw 16-byte MD5 of the file's contents, read in 8 KiB chunks, or null when file
     * is not an existing regular file or any step throws; unlike md5Hex the result is not
     * hex-encoded.
     */
    public static byte[] md5File(File file) {
        if ((!file.isFile()) || (!file.exists())) {
            return null;
        }
        System.currentTimeMillis();
        byte[] buffer = new byte[8192];
        byte[] digest = null;
        MessageDigest messageDigest = null;
        FileInputStream inputStream = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            int read;
            inputStream = new FileInputStream(file);
            while ((read = inputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, read);
            }
            digest = messageDigest.digest();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return digest;
    }

    public static String encodeBase64(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Flag 2 is Base64.NO_WRAP, so the output has no line breaks; toBase64 below gives the
        // same result.
        return Base64.encodeToString(bytes, 2);
    }

    public static String toBase64(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, 2);
    }

    // Pads the string with the given char up to 32 characters
    public static String padRight(String s, char padChar) {
        if (s == null)
            return null;

        // i is the number of characters missing: abc with '0' gets 29 zeros, and strings of 32 or
        // more characters are returned unchanged.
        int i = 32 - s.length();
        if (i <= 0)
            return s;

        if (i <= 8192) {
            char[] padding = new char[i];
            Arrays.fill(padding, padChar);
            return s.concat(new String(padding));
        }

        String padStr = String.valueOf(padChar);
        if (TextUtils.isEmpty(padStr)) {
            padStr = " ";
        }
        int j = padStr.length();
        int newLength = 32 - s.length();
        if (newLength <= 0)
            return s;
        if ((j == 1) && (newLength <= 8192))
            return padRight(s, padStr.charAt(0));
        if (newLength == j)
            return s.concat(padStr);
        if (newLength < j)
            return s.concat(padStr.substring(0, newLength));

        char[] padText = new char[newLength];
        char[] padTextArr = padStr.toCharArray();
        int k = 0;
        while (k < newLength) {
            padText[k] = padTextArr[(k % j)];

            ++k;
        }
        return s.concat(new String(padText));
    }

    /**
     * Returns the id from TraceHelper.beginTrace, which the caller passes back to
     * recordPerformanceTime or recordPerformanceValue; both end the trace with the same endTrace
     * call.
     */
    public static int getPerformanceIndex(String s) {
        return TraceHelper.beginTrace(s);
    }

    public static void recordPerformanceTime(String s, int j) {
        TraceHelper.endTrace(s, j);
    }

    public static void recordPerformanceValue(String s, int j) {
        TraceHelper.endTrace(s, j);
    }

    // Normalizes to 32 characters, then swaps the two halves
    public static String padAndSwapHalves(String s) {
        // Null or empty input gives an empty string, not 32 pad characters.
        if (TextUtils.isEmpty(s))
            return "";
        int i = s.length();
        if (i < 32)
            s = padRight(s, '0');
        else if (i > 32)
            s = s.substring(0, 32);

        // Example: abc is padded to abc plus 29 zeros, so the result is 16 zeros followed by abc
        // and 13 zeros; input longer than 32 keeps only its first 32 characters.
        return s.substring(16) + s.substring(0, 16);
    }

    /**
     * Turns %XX escapes into bytes and re-encodes other characters with charset, then decodes all
     * bytes with charset, so %C3%A9 in UTF-8 becomes one character; + is left as is. s must be
     * non-null, and an empty s returns before charset is checked.
     */
    public static String urlDecode(String s, Charset charset) {
        int i = s.length();
        if (i == 0) {
            return s;
        }
        if (charset == null) {
            throw new RuntimeException("Charset must not be null");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(i);

        boolean decoded = false;
        for (int j = 0; j < i; ++j) {
            char c = s.charAt(j);
            switch (c) {
                case '%':
                    // Needs two characters after %: a trailing % or %4 throws, as does a non-hex
                    // pair such as %zz.
                    if (j + 2 < i) {
                        char c1 = s.charAt(j + 1);
                        char c2 = s.charAt(j + 2);
                        int high = Character.digit(c1, 16);
                        int low = Character.digit(c2, 16);

                        if ((high == -1) || (low == -1)) {
                            throw new IllegalArgumentException("Invalid encoded sequence \"" + s.substring(j) + "\"");
                        }

                        // high and low are 0..15, so the written byte is 0..255, e.g. %20 gives
                        // 32.
                        out.write((char) ((high << 4) + low));

                        j += 2;

                        decoded = true;
                    } else {
                        throw new IllegalArgumentException("Invalid encoded sequence \"" + s.substring(j) + "\"");
                    }
                    break;
                default:
                    int end = j + 1;
                    // Keeps a surrogate pair together so a supplementary character is encoded as
                    // one code point, not as two lone surrogates.
                    if (Character.isHighSurrogate(c) && end < i && Character.isLowSurrogate(s.charAt(end))) {
                        end++;
                    }
                    byte[] bytes = s.substring(j, end).getBytes(charset);
                    out.write(bytes, 0, bytes.length);
                    // end - 1 because the loop header adds 1 again.
                    j = end - 1;
            }

        }

        // Without any escape the original string is returned as is, skipping the byte round trip.
        if (decoded) {
            return new String(out.toByteArray(), charset);
        }
        return s;
    }

}
