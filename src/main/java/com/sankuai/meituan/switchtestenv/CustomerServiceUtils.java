package com.sankuai.meituan.switchtestenv;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.meituan.msc.modules.manager.JSCallbackInvoker;

import com.dianping.nvnetwork.tnold.zip.Decoder;
import com.dianping.nvnetwork.tnold.zip.Encoder;
import com.dianping.nvnetwork.tnold.zip.gzip.GzipDecoder;
import com.dianping.nvnetwork.tnold.zip.gzip.GzipEncoder;
import com.dianping.nvnetwork.tnold.zip.hpack.HpackDecoder;
import com.dianping.nvnetwork.tnold.zip.old.OldDecoder;
import com.dianping.nvnetwork.tnold.zip.old.OldEncoder;
import com.facebook.infer.annotation.Assertions;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageGroup;
import com.meituan.android.common.fingerprint.info.HashInfo;
import com.meituan.android.common.fingerprint.info.HashInfoWithNumber;
import com.meituan.msc.jse.bridge.ICallFunctionContext;
import com.meituan.msc.modules.manager.CallbackImpl;
import com.meituan.msc.modules.manager.ModuleCallback;
import com.meituan.msc.modules.manager.ModulePromise;
import com.meituan.msc.modules.manager.PromiseImpl;
import com.meituan.msi.util.file.FileSizeUtils;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.mapsdk.maps.DensityUtils;
import com.meituan.android.pay.base.utils.reflect.PrimitiveTypes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility functions for customer service module, numeric feature operators,
 * module argument extraction and storage locations.
 */
public final class CustomerServiceUtils {

    private static final String STORAGE_CHANNEL = "customerservice_common";

    public static String pendingValue = "";

    /**
     * Returns the pendingValue string.
     */
    public static String getPendingValue() {
        return pendingValue;
    }

    /**
     * Sets the pendingValue string.
     */
    public static void setPendingValue(String value) {
        pendingValue = value;
    }

    // ==================== Floating chat storage ====================

    /** Returns the stored upload message id, or null when "null" was stored. */
    public static String getUploadFloatingMessageId(Context context) {
        // The default is not null, so a never-written id reads as the default string while a
        // cleared one reads as null.
        String value = CIPStorageCenter.instance(context, STORAGE_CHANNEL, 1)
                .getString("upload_floating_message_id", "upload_floating_default_message_id");
        return TextUtils.equals(value, "null") ? null : value;
    }

    /** Stores the upload message id; null is stored as the string "null". */
    public static void setUploadFloatingMessageId(Context context, String messageId) {
        CIPStorageCenter center = CIPStorageCenter.instance(context, STORAGE_CHANNEL, 1);
        // A null id is stored as the literal "null", so a real id equal to "null" also reads back
        // as null.
        if (messageId == null) {
            center.setString("upload_floating_message_id", "null");
        } else {
            center.setString("upload_floating_message_id", messageId);
        }
    }

    /** Returns the stored chat id, or null when "null" was stored. */
    public static String getFloatingChatId(Context context) {
        // The sentinel rules match those of the upload message id: an unset id gives the default
        // string and a cleared one gives null.
        String value = CIPStorageCenter.instance(context, STORAGE_CHANNEL, 1)
                .getString("floating_chat_id", "floating_default_chat_id");
        return TextUtils.equals(value, "null") ? null : value;
    }

    /** Stores the chat id; null is stored as the string "null". */
    public static void setFloatingChatId(Context context, String chatId) {
        CIPStorageCenter center = CIPStorageCenter.instance(context, STORAGE_CHANNEL, 1);
        if (chatId == null) {
            center.setString("floating_chat_id", "null");
        } else {
            center.setString("floating_chat_id", chatId);
        }
    }

    public static boolean isUploadFloatingClosed(Context context) {
        return CIPStorageCenter.instance(context, STORAGE_CHANNEL, 1)
                .getBoolean("upload_floating_close", false);
    }

    public static void setUploadFloatingClosed(Context context, boolean closed) {
        CIPStorageCenter.instance(context, STORAGE_CHANNEL, 1).setBoolean("upload_floating_close", closed);
    }

    public static String getFloatingUrl(Context context) {
        return CIPStorageCenter.instance(context, STORAGE_CHANNEL, 1).getString("floating_url", null);
    }

    public static void setFloatingUrl(Context context, String url) {
        CIPStorageCenter.instance(context, STORAGE_CHANNEL, 1).setString("floating_url", url);
    }

    public static String getFloatingVisitId(Context context) {
        return CIPStorageCenter.instance(context, STORAGE_CHANNEL, 1).getString("floating_visit_id", "");
    }

    public static void setFloatingVisitId(Context context, String visitId) {
        CIPStorageCenter.instance(context, STORAGE_CHANNEL, 1).setString("floating_visit_id", visitId);
    }

    public static boolean isFloatingShown(Context context) {
        return CIPStorageCenter.instance(context, STORAGE_CHANNEL, 1).getBoolean("floating_is_show", false);
    }

    public static void setFloatingShown(Context context, boolean shown) {
        CIPStorageCenter.instance(context, STORAGE_CHANNEL, 1).setBoolean("floating_is_show", shown);
    }

    // ==================== Comparisons ====================

    /**
     * Returns {@code true} if the given float is strictly less than 0.5F.
     * Values within 1e-6 of 0.5F return {@code false}.
     *
     * @param value the float value to check
     * @return {@code true} if value is less than 0.5F, {@code false} otherwise
     */
    public static boolean isStrictlyBelowHalf(float value) {
        // For example, 0.4999995F is treated as 0.5 and returns false.
        if (Math.abs(value - 0.5F) < 1e-6f) {
            return false;
        }
        return value < 0.5F;
    }

    /**
     * Returns {@code true} if the given float is strictly greater than 0.5F.
     * Values within 1e-6 of 0.5F return {@code false}.
     *
     * @param value the float value to check
     * @return {@code true} if value is greater than 0.5F, {@code false} otherwise
     */
    public static boolean isStrictlyAboveHalf(float value) {
        if (Math.abs(value - 0.5F) < 1e-6f) {
            return false;
        }
        return value > 0.5F;
    }

    public static boolean isDarkMode() {
        Context context = PassportUtils.getAppContext();
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        // 0x30 is Configuration.UI_MODE_NIGHT_MASK and 0x20 is UI_MODE_NIGHT_YES. Without an app
        // context this returns false.
        return config != null && (config.uiMode & 0x30) == 0x20;
    }

    // ==================== Files ====================

    /**
     * Reads the whole text file {@code dir/filename} as UTF-8, joining lines without separators.
     * Returns null if the file does not exist; on I/O error returns what was read so far.
     */
    public static String readFileToString(String dir, String filename) {
        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;
        try {
            File file = new File(dir, filename);
            // A missing file returns null, while an existing empty file returns an empty string.
            if (!file.exists()) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            // ignore
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
        return result.toString();
    }

    public static File getTempDirectory(Context context) {
        File file = CIPStorageCenter.requestFilePath(context, "mtplatform_msi", "temp", StorageGroup.TEMP);
        FileSizeUtils.ensureDirectory(file);
        return file;
    }

    public static File getExternalMoviesDirectory(Context context) {
        File file = CIPStorageCenter.requestExternalFilePath(context, "Movies", "mtplatform_msi");
        FileSizeUtils.ensureDirectory(file);
        return file;
    }

    public static File getPrimaryDirectory(Context context) {
        File file = CIPStorageCenter.requestFilePath(context, "mtplatform_msi", "msi", StorageGroup.PRIMARY);
        FileSizeUtils.ensureDirectory(file);
        return file;
    }

    public static File getSecondaryDirectory(Context context) {
        File file = CIPStorageCenter.requestFilePath(context, "mtplatform_msi", "msi", StorageGroup.SECONDARY);
        FileSizeUtils.ensureDirectory(file);
        return file;
    }

    // ==================== Misc ====================

    public static void doNothing(boolean flag) {
    }

    /**
     * Identity function -- returns the input as-is.
     *
     * @param input any string
     * @return the same string
     */
    public static synchronized String identity(String input) {
        return input;
    }

    /** Reads a system property through reflection; returns null if the call fails. */
    public static String getSystemProperty(String key) {
        com.meizu.cloud.pushsdk.util.reflect.ReflectResult<String> result = com.meizu.cloud.pushsdk.util.reflect.ReflectClass.of("android.os.SystemProperties")
                .method("get", String.class).invoke(key);
        if (result.ok) {
            return result.value;
        }
        return null;
    }

    public static HashInfoWithNumber emptyHashInfo() {
        ArrayList<HashInfo> list = new ArrayList<>();
        return new HashInfoWithNumber(list, 0);
    }

    /** Picks the encoder for the given compression type. */
    public static Encoder createEncoder(int type) {
        // Only types 2, 4 and 5 encode with gzip. Every other value, including unknown ones, uses
        // the old encoder.
        return type != 2 && type != 4 && type != 5 ? new OldEncoder() : new GzipEncoder();
    }

    /** Picks the decoder for the given compression type. */
    public static Decoder createDecoder(int type) {
        // This mapping is separate from createEncoder. Type 1 decodes with gzip but encodes with
        // the old encoder, and type 4 encodes with gzip but decodes with hpack. Any unlisted type
        // uses the old decoder.
        return type != 1 && type != 2
                ? type != 3 && type != 4 && type != 104 ? new OldDecoder() : new HpackDecoder()
                : new GzipDecoder();
    }

    // ==================== Account error codes ====================

    /** Maps a cancelled verification to a user-facing cancel exception. */
    public static ApiException toCancelException(ApiException e) {
        // A null exception or any other code falls back to the generic cancel message. Every
        // result carries code 0 and type "no_type".
        if (e != null) {
            int code = e.code;
            if (code == 101190) {
                return new ApiException("\u53d6\u6d88\u4eba\u673a\u9a8c\u8bc1", 0, "no_type");
            }
            if (code == 101157) {
                return new ApiException("\u53d6\u6d88\u4e8c\u6b21\u9a8c\u8bc1", 0, "no_type");
            }
        }
        return new ApiException("\u53d6\u6d88", 0, "no_type");
    }

    public static ApiException emptyResponseException() {
        return new ApiException("Response\u3001response.body() cannot be empty", -1, "no_type");
    }

    public static boolean isCaptchaCancelCode(int code) {
        return code == 101190;
    }

    public static boolean isVerificationCancelCode(int code) {
        // This also matches the captcha cancel code, so any code accepted by isCaptchaCancelCode
        // is accepted here too.
        return code == 101190 || code == 101157;
    }

    public static boolean isSpecialErrorCode(int code) {
        return code == 101159 || code == 101320 || code == 101285;
    }

    public static boolean isSpecialApiException(ApiException e) {
        if (e != null) {
            int code = e.code;
            if (code == 101144 || code == 101135) {
                return true;
            }
        }
        return false;
    }

    public static boolean isClientErrorCode(int code) {
        // Only 401 through 405 match. 400 and codes above 405 do not.
        return code == 401 || code == 402 || code == 403 || code == 404 || code == 405;
    }

    // ==================== Geometry ====================

    public static int dpToPx(float type) { return (int) (type * DensityUtils.getDensity()); }
    public static float pxToDp(float type) { return type / DensityUtils.getDensity(); }
    /**
     * t is not clamped: lerp(10, 20, 0.25) is 12.5, and t = 2 gives 30.
     */
    public static float lerp(float a, float b, float t) { return a * (1f - t) + b * t; }
    public static float distance(float x1, float y1, float x2, float y2) { float a = x2 - x1; float b = y2 - y1; return (float) Math.hypot(a, b); }

    /** Largest distance from the point to any corner of the rectangle (0, 0)-(width, height). */
    public static float maxCornerDistance(float px, float py, float width, float height) {
        float dist0 = distance(px, py, 0, 0);
        float distW = distance(px, py, width, 0);
        float distWH = distance(px, py, width, height);
        float distH = distance(px, py, 0, height);
        // The comparisons are strict, so ties go to the later corners. A point at the rectangle's
        // center returns distH, which equals the other distances.
        if (dist0 > distW && dist0 > distWH && dist0 > distH) {
            return dist0;
        }
        if (distW > distWH && distW > distH) {
            return distW;
        }
        return distWH > distH ? distWH : distH;
    }

    // ==================== Numeric feature operators ====================

    /**
     * Min-max normalizes the value into [0, 1]; the value is returned unchanged
     * when the range is empty or narrower than 1e-6.
     */
    public static double normalizeToRange(double value, double min, double max) {
        // With min 10 and max 20, a value of 15 maps to 0.5, 25 is clamped to 1.0 and 5 is clamped
        // to 0.0.
        if (!(min >= max)) {
            double range = max - min;
            if (!(Math.abs(range) < 1e-6)) {
                if (value < min) {
                    return 0.0;
                }
                if (value > max) {
                    return 1.0;
                }
                value = (value - min) / range;
            }
        }
        return value;
    }

    public static List normalizeAllToRange(List list, double min, double max) {
        ArrayList result = new ArrayList<>();
        for (Number number : (List<Number>) list) {
            result.add(Double.valueOf(normalizeToRange(number.doubleValue(), min, max)));
        }
        return result;
    }

    /** Returns type2 if type is null, an empty string or an empty list; otherwise type. */
    public static Object orDefault(Object type, Object type2) {
        // Only null, "" and an empty list fall back to type2. Whitespace strings, 0 and false are
        // kept.
        return type == null
                || PrimitiveTypes.isInstanceOf(type, String.class)
                && "".equals(type)
                || PrimitiveTypes.isInstanceOf(type, List.class)
                && ((List) type).isEmpty()
                ? type2 : type;
    }

    public static double optDoubleOrZero(String key, JSONObject object) {
        // has() is also true for a JSON null or a non-numeric value, and optDouble then returns
        // NaN. 0.0 is returned only when the key is absent.
        if (object.has(key)) {
            return object.optDouble(key);
        }
        return 0.0;
    }

    public static List optDoublesOrZero(List keys, JSONObject object) {
        ArrayList result = new ArrayList<>();
        for (String key : (List<String>) keys) {
            // The same rule applies per key: an absent key gives 0.0, and a present but
            // non-numeric value gives NaN.
            result.add(Double.valueOf(object.has(key) ? object.optDouble(key) : 0.0));
        }
        return result;
    }

    /** Returns a list of the given length with 1 for each position covered by the list, 0 after it. */
    public static List buildPresenceMask(List list, int length) {
        // For example, a two-item list with length 4 gives [1, 1, 0, 0]. A list longer than length
        // gives all ones.
        ArrayList result = new ArrayList<>();
        int size = list.size();
        for (int index = 0; index < length; index++) {
            if (index < size) {
                result.add(Integer.valueOf(1));
            } else {
                result.add(Integer.valueOf(0));
            }
        }
        return result;
    }

    /** One-hot list of length {@code size} with 1.0 at position {@code value % size}. */
    public static List oneHot(double value, double size) {
        ArrayList result = new ArrayList<>();
        // For example, value 7 with size 5 gives [0, 0, 1, 0, 0]. A negative value gives a
        // negative remainder, so no position is set.
        int hot = (int) (value % size);
        for (int index = 0; index < size; index++) {
            if (index == hot) {
                result.add(Double.valueOf(1.0));
            } else {
                result.add(Double.valueOf(0.0));
            }
        }
        return result;
    }

    /** Adds via BigDecimal; infinite results are clamped to +/-Double.MAX_VALUE. */
    public static double safeAdd(double a, double b) {
        // Going through Double.toString lets BigDecimal work on the shortest decimal form, so 0.1
        // + 0.2 gives 0.3 rather than 0.30000000000000004. An infinite or NaN operand makes the
        // BigDecimal constructor throw NumberFormatException.
        Double sum = new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
        // doubleValue() overflows to infinity for results such as 1e308 + 1e308. Such a result is
        // clamped to the largest finite double of the same sign.
        if (sum.isInfinite()) {
            if (sum < 0.0) {
                return -1.7976931348623157E308;
            }
            return Double.MAX_VALUE;
        }
        if (sum.isNaN()) {
            if (sum < 0.0) {
                sum = -5e-324;
            } else {
                sum = Double.MIN_VALUE;
            }
        }
        return sum;
    }

    /** Multiplies via BigDecimal; infinite results are clamped to +/-Double.MAX_VALUE. */
    public static double safeMultiply(double a, double b) {
        // The decimal conversion and input rules are the same as in safeAdd. For example, 1e200 *
        // 1e200 overflows and is clamped to Double.MAX_VALUE.
        Double product = new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
        if (product.isInfinite()) {
            if (product < 0.0) {
                return -1.7976931348623157E308;
            }
            return Double.MAX_VALUE;
        }
        if (product.isNaN()) {
            if (product < 0.0) {
                product = -5e-324;
            } else {
                product = Double.MIN_VALUE;
            }
        }
        return product;
    }

    /** Divides via BigDecimal; returns the dividend when the divisor is below 1e-6 in magnitude. */
    public static double safeDivide(double dividend, double divisor) {
        // A divisor this small returns the dividend undivided, so safeDivide(5, 0) is 5, not
        // infinity.
        if (Math.abs(divisor) < 1e-06) {
            return dividend;
        }
        // DECIMAL128 limits the quotient to 34 digits. Without a MathContext, BigDecimal.divide
        // throws ArithmeticException for non-terminating results such as 1 / 3.
        Double quotient = new BigDecimal(Double.toString(dividend))
                .divide(new BigDecimal(Double.toString(divisor)), MathContext.DECIMAL128).doubleValue();
        if (quotient.isInfinite()) {
            if (quotient < 0.0) {
                return -1.7976931348623157E308;
            }
            return Double.MAX_VALUE;
        }
        if (quotient.isNaN()) {
            if (quotient < 0.0) {
                quotient = -5e-324;
            } else {
                quotient = Double.MIN_VALUE;
            }
        }
        return quotient;
    }

    public static List addToAll(List list, double value) {
        ArrayList result = new ArrayList<>();
        for (Number number : (List<Number>) list) {
            result.add(Double.valueOf(safeAdd(number.doubleValue(), value)));
        }
        return result;
    }

    public static List multiplyAll(List list, double factor) {
        ArrayList result = new ArrayList<>();
        for (Number number : (List<Number>) list) {
            result.add(Double.valueOf(safeMultiply(number.doubleValue(), factor)));
        }
        return result;
    }

    public static List divideAll(List list, double divisor) {
        ArrayList result = new ArrayList<>();
        for (Number number : (List<Number>) list) {
            result.add(Double.valueOf(safeDivide(number.doubleValue(), divisor)));
        }
        return result;
    }

    /** (value - mean) / std; value is returned unchanged when std is below 1e-6 in magnitude. */
    public static double standardize(double value, double mean, double std) {
        // For example, value 12 with mean 10 and std 4 gives 0.5. standardizeAll applies the same
        // rule to each element.
        if (Math.abs(std) < 1e-06) {
            return value;
        }
        return (value - mean) / std;
    }

    public static List standardizeAll(List list, double mean, double std) {
        ArrayList result = new ArrayList<>();
        for (Number number : (List<Number>) list) {
            double value = number.doubleValue();
            if (!(Math.abs(std) < 1e-06)) {
                value = (value - mean) / std;
            }
            result.add(Double.valueOf(value));
        }
        return result;
    }

    public static List sumAsList(List list) {
        // An empty list sums to 0.0. The result is an immutable single-element list.
        double sum = 0.0;
        for (Number number : (List<Number>) list) {
            sum += number.doubleValue();
        }
        return Collections.singletonList(sum);
    }

    /** Index of the first boundary not smaller than the value, or the boundary count if none. */
    public static int findBucket(Number value, List boundaries) {
        // The comparison is inclusive. With boundaries [0, 10, 100], both 5 and 10 give 1, and 150
        // gives 3. The first matching boundary wins, and the result always lies in
        // 0..boundaries.size().
        for (int index = 0; index < boundaries.size(); index++) {
            if (value.doubleValue() <= ((Number) boundaries.get(index)).doubleValue()) {
                return index;
            }
        }
        return boundaries.size();
    }

    public static List bucketizeAll(List list, List boundaries) {
        ArrayList result = new ArrayList<>();
        for (Number number : (List<Number>) list) {
            result.add(Integer.valueOf(findBucket(number, boundaries)));
        }
        return result;
    }

    /** Buckets the differences between consecutive values; the first value is compared to 0. */
    public static List bucketizeDeltas(List list, List boundaries) {
        ArrayList result = new ArrayList<>();
        if (!list.isEmpty()) {
            // For example, values [3, 8, 6] give deltas 3, 5 and -2, which land in buckets 1, 2
            // and 0 with boundaries [0, 4]. An empty list gives an empty result.
            result.add(Integer.valueOf(findBucket(Double.valueOf(((Number) list.get(0)).doubleValue() - 0.0), boundaries)));
            for (int index = 1; index < list.size(); index++) {
                result.add(Integer.valueOf(findBucket(Double.valueOf(((Number) list.get(index)).doubleValue()
                        - ((Number) list.get(index - 1)).doubleValue()), boundaries)));
            }
        }
        return result;
    }

    // ==================== Module argument extraction ====================

    /**
     * Converts JSON call arguments into the parameter values of the given module method.
     * A promise consumes two ids; call-context parameters are injected without consuming an argument.
     */
    public static Object[] extractArguments(ICallFunctionContext callContext, JSCallbackInvoker host, Method method, JSONArray args) {
        Class[] parameterTypes = method.getParameterTypes();
        Object[] values = new Object[parameterTypes.length];
        int paramIndex = 0;
        int argIndex = 0;
        int injectedCount = 0;
        // The loop stops when either the parameters or the JSON arguments run out, though a
        // call-context parameter is still injected. Any other parameter left after the last
        // argument stays null.
        while (paramIndex < parameterTypes.length && (argIndex < args.length()
                || ICallFunctionContext.class.isAssignableFrom(parameterTypes[paramIndex]))) {
            Class type = parameterTypes[paramIndex];
            // Missing or mistyped primitive arguments take the org.json defaults (false, 0 or NaN)
            // rather than failing.
            if (type == Boolean.class || type == boolean.class) {
                values[paramIndex] = args.optBoolean(argIndex);
            } else if (type == Long.class || type == long.class) {
                values[paramIndex] = args.optLong(argIndex);
            } else if (type == Integer.class || type == int.class) {
                values[paramIndex] = args.optInt(argIndex);
            } else if (type == Double.class || type == double.class) {
                values[paramIndex] = args.optDouble(argIndex);
            } else if (type == Float.class || type == float.class) {
                values[paramIndex] = (float) args.optDouble(argIndex);
            } else if (type == String.class) {
                values[paramIndex] = args.optString(argIndex);
            } else if (type == ModuleCallback.class || ModuleCallback.class.isAssignableFrom(type)) {
                if (args.isNull(argIndex)) {
                    values[paramIndex] = null;
                } else {
                    // Callback ids are read as doubles and then truncated, so an id sent as 3.0
                    // becomes 3.
                    int callbackId = (int) args.optDouble(argIndex);
                    values[paramIndex] = new CallbackImpl(host, callbackId);
                }
            } else if (type == ModulePromise.class || ModulePromise.class.isAssignableFrom(type)) {
                // A promise is only allowed as the final parameter, and the assertion fails
                // otherwise.
                Assertions.assertCondition(paramIndex == parameterTypes.length - 1,
                        "Promise must be used as last parameter only");
                // A promise reads two consecutive ids, resolve and then reject, so it consumes two
                // arguments. A missing or JSON-null id at either position leaves the parameter
                // null.
                int nextIndex = argIndex + 1;
                if (!args.isNull(argIndex) && !args.isNull(nextIndex)) {
                    int resolveId = (int) args.optDouble(argIndex);
                    int rejectId = (int) args.optDouble(nextIndex);
                    CallbackImpl resolve = new CallbackImpl(host, resolveId);
                    CallbackImpl reject = new CallbackImpl(host, rejectId);
                    values[paramIndex] = new PromiseImpl(resolve, reject);
                } else {
                    values[paramIndex] = null;
                }
                // This extra step, together with the shared step at the end of the loop, moves
                // past both promise ids.
                argIndex++;
            } else if (type == JSONObject.class) {
                values[paramIndex] = args.optJSONObject(argIndex);
            } else if (type == JSONArray.class) {
                values[paramIndex] = args.optJSONArray(argIndex);
            } else if (ICallFunctionContext.class.isAssignableFrom(type)) {
                values[paramIndex] = callContext;
                paramIndex++;
                injectedCount++;
                continue;
            } else {
                throw new RuntimeException("Got unknown argument class: " + type.getSimpleName());
            }
            paramIndex++;
            argIndex++;
        }
        // Injected parameters are left out of the count because they take no JSON argument. For
        // example, (String, ICallFunctionContext, int) passes with two arguments and throws with
        // one.
        if (parameterTypes.length - injectedCount > args.length()) {
            throw new RuntimeException("The number of parameters does not match \uff01\uff01" + method);
        }
        return values;
    }

    /** value scaled into [0, 1] over [min, max]; 0 when the range is empty. */
    public static double normalizeValue(double value, double min, double max) {
        if (max == min) {
            return 0d;
        }
        return (value - min) / (max - min);
    }

    /** A list of dim zeros with 1 at index (nothing set when index is outside the list). */
    public static List<Double> oneHotList(double index, double dim) {
        int size = (int) dim;
        ArrayList<Double> list = new ArrayList<>(Math.max(size, 0));
        for (int i = 0; i < size; i++) {
            list.add(i == (int) index ? 1d : 0d);
        }
        return list;
    }
}
