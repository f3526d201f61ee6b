/*
 * Independent static helpers: device and system lookups (a registered provider, a brand-based
 * adapter choice, reflective system property reads), app lifecycle forwarding within and across
 * processes, EXIF-to-map copying, logging with a thread id or a stack trace, bit packing of number
 * pairs into a long, and reading a JSON config map from local storage. getPlatformAdapter relies
 * on getSystemProperty, logStackTrace writes through logWithThread, and packInts and packFloats
 * both end in longFromInts. No state is shared besides the class lock that loadDevConfig takes.
 */
package com.sankuai.meituan.abtestv2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import com.android.meituan.multiprocess.IPCClient;
import com.android.meituan.multiprocess.event.EventKeys;
import com.android.meituan.multiprocess.exception.TypeTransferExecption;
import com.dianping.networklog.Logan;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.msc.modules.api.appLifecycle.AppLifecycleDispatcher;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycle;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleParams;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleParcel;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.common.utils.ProcessUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class CommonUtils {


    /**
     * The first A/B test information provider registered for ServiceLoader; null when none is.
     */
    public static com.alipay.sdk.m.b.AppHelper.ContextValueProvider loadValueProvider() {
        // The loop returns on its first pass, so only the first provider found is built; an empty
        // iteration falls through to null.
        for (com.alipay.sdk.m.b.AppHelper.ContextValueProvider provider
                : java.util.ServiceLoader.load(com.alipay.sdk.m.b.AppHelper.ContextValueProvider.class)) {
            return provider;
        }
        return null;
    }

    /**
     * 获取厂商平台工具类；
     */
    public static com.alipay.sdk.m.b.OaidSource getPlatformAdapter() {
        com.alipay.sdk.m.b.OaidSource platform = null;
        // Brand checks run in order and the first match wins, so a listed brand never reaches the
        // system property test further down.
        String brand = Build.BRAND;
        // An empty or missing brand yields null without any property lookup.
        if (TextUtils.isEmpty(brand)) {
            return null;
        }
        // Brand comparisons ignore case, so upper and lower case spellings take the same branch.
        if (brand.equalsIgnoreCase("huawei")
                || brand.equalsIgnoreCase("honor") || brand.equalsIgnoreCase("华为")) {
            platform = new com.alipay.sdk.deviceid.HuaweiDeviceIdProvider();
        } else if (brand.equalsIgnoreCase("xiaomi")
                || brand.equalsIgnoreCase("redmi") || brand.equalsIgnoreCase("meitu") || brand.equalsIgnoreCase("小米") || brand.equalsIgnoreCase("blackshark")) {
            platform = new com.alipay.sdk.deviceid.XiaomiDeviceIdProvider();
        } else if (brand.equalsIgnoreCase("vivo")) {
            platform = new com.alipay.sdk.deviceid.VivoDeviceIdProvider();
        } else if (brand.equalsIgnoreCase("oppo") || brand.equalsIgnoreCase("oneplus") || brand.equalsIgnoreCase("realme")) {
            platform = new com.alipay.sdk.deviceid.OppoDeviceIdProvider();
        } else if (brand.equalsIgnoreCase("lenovo") || brand.equalsIgnoreCase("zuk")) {
            platform = new com.alipay.sdk.deviceid.LenovoDeviceIdProvider();
        } else if (brand.equalsIgnoreCase("nubia")) {
            platform = new com.alipay.sdk.deviceid.CommonUtils2();
        } else if (brand.equalsIgnoreCase("samsung")) {
            platform = new com.alipay.sdk.deviceid.SamsungDeviceIdProvider();
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui")) || !TextUtils.isEmpty(getSystemProperty("hw_sc.build.platform.version"))) {
            platform = new com.alipay.sdk.deviceid.HuaweiDeviceIdProvider();
        } else if (brand.equalsIgnoreCase("meizu") || brand.equalsIgnoreCase("mblu")) {
            platform = new com.alipay.sdk.m.c.c_2();
        }
        // Null when no branch matched, so callers must handle a missing adapter.
        return platform;
    }

    /**
     * 获取系统参数；
     */
    public static String getSystemProperty(String key) {
        // Stays empty if the class lookup, the method lookup or the call throws, since every
        // Throwable is swallowed.
        String ret = "";
        try {
            // The properties class is not public API, so it is reached by reflection; the static
            // get(String) is invoked with a null receiver.
            @SuppressLint("PrivateApi") Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            ret = (String) method.invoke(null, key);
        } catch (Throwable ignored) {

        }
        return ret;
    }

    /**
     * 分发App生命周期事件；在mscMiniApp0进程中还通过IPC转发；
     */
    public static void dispatchAppLifecycle(String lifecycleParamsString, String appType, String sdkType,
                                            MSCAppLifecycle lifecycle, String appId, Context context) {

        try {

            // One params object is built and reused for the local dispatch and the IPC parcel.
            MSCAppLifecycleParams lifecycleParams = new MSCAppLifecycleParams(lifecycleParamsString);

            AppLifecycleDispatcher.getInstance().dispatch(appId, lifecycle, lifecycleParams);


            // Only a process whose name contains mscMiniApp0 forwards the event, wrapping the same
            // lifecycle, app id and params into a parcel.
            if (ProcessUtils.getCurrentProcessName().contains("mscMiniApp0")) {
                MSCAppLifecycleParcel parcel = new MSCAppLifecycleParcel(lifecycle, appId, lifecycleParams);
                // The channel key is the package name prefixed with msc_, so every process of the
                // same app computes the same key.
                String IPC_KEY = "msc_" + context.getPackageName();
                if (!TextUtils.isEmpty(IPC_KEY)) {
                    IPCClient.getInstance().publish(IPC_KEY, EventKeys.keyOf(
                            MSCAppLifecycleParcel.class
                    ), parcel);
                }
            }
        } catch (TypeTransferExecption execption) {
            // Only the type-transfer exception is caught and logged; other exceptions from
            // dispatch or publish reach the caller.
            execption.printStackTrace();
            MSCLogger.error("MSCAppLifecycleIPCUtils", execption);
        }


    }

    /**
     * Each row is {value type, EXIF tag name}, and the type picks which ExifInterface getter
     * getExifAttributes uses. A row with a type other than string, int or double would be skipped
     * by its switch. Latitude, longitude and altitude are not listed because they are read
     * separately through getLatLong and getAltitude.
     */
    public static final String[][] EXIF_TAGS = {
            {"string", "Artist"},
            {"int", "BitsPerSample"},
            {"int", "Compression"},
            {"string", "Copyright"},
            {"string", "DateTime"},
            {"string", "ImageDescription"},
            {"int", "ImageLength"},
            {"int", "ImageWidth"},
            {"int", "JPEGInterchangeFormat"},
            {"int", "JPEGInterchangeFormatLength"},
            {"string", "Make"},
            {"string", "Model"},
            {"int", "Orientation"},
            {"int", "PhotometricInterpretation"},
            {"int", "PlanarConfiguration"},
            {"double", "PrimaryChromaticities"},
            {"double", "ReferenceBlackWhite"},
            {"int", "ResolutionUnit"},
            {"int", "RowsPerStrip"},
            {"int", "SamplesPerPixel"},
            {"string", "Software"},
            {"int", "StripByteCounts"},
            {"int", "StripOffsets"},
            {"int", "TransferFunction"},
            {"double", "WhitePoint"},
            {"double", "XResolution"},
            {"double", "YCbCrCoefficients"},
            {"int", "YCbCrPositioning"},
            {"int", "YCbCrSubSampling"},
            {"double", "YResolution"},
            {"double", "ApertureValue"},
            {"double", "BrightnessValue"},
            {"string", "CFAPattern"},
            {"int", "ColorSpace"},
            {"string", "ComponentsConfiguration"},
            {"double", "CompressedBitsPerPixel"},
            {"int", "Contrast"},
            {"int", "CustomRendered"},
            {"string", "DateTimeDigitized"},
            {"string", "DateTimeOriginal"},
            {"string", "DeviceSettingDescription"},
            {"double", "DigitalZoomRatio"},
            {"string", "ExifVersion"},
            {"double", "ExposureBiasValue"},
            {"double", "ExposureIndex"},
            {"int", "ExposureMode"},
            {"int", "ExposureProgram"},
            {"double", "ExposureTime"},
            {"double", "FNumber"},
            {"string", "FileSource"},
            {"int", "Flash"},
            {"double", "FlashEnergy"},
            {"string", "FlashpixVersion"},
            {"double", "FocalLength"},
            {"int", "FocalLengthIn35mmFilm"},
            {"int", "FocalPlaneResolutionUnit"},
            {"double", "FocalPlaneXResolution"},
            {"double", "FocalPlaneYResolution"},
            {"int", "GainControl"},
            {"int", "ISOSpeedRatings"},
            {"string", "ImageUniqueID"},
            {"int", "LightSource"},
            {"string", "MakerNote"},
            {"double", "MaxApertureValue"},
            {"int", "MeteringMode"},
            {"int", "NewSubfileType"},
            {"string", "OECF"},
            {"int", "PixelXDimension"},
            {"int", "PixelYDimension"},
            {"string", "RelatedSoundFile"},
            {"int", "Saturation"},
            {"int", "SceneCaptureType"},
            {"string", "SceneType"},
            {"int", "SensingMethod"},
            {"int", "Sharpness"},
            {"double", "ShutterSpeedValue"},
            {"string", "SpatialFrequencyResponse"},
            {"string", "SpectralSensitivity"},
            {"int", "SubfileType"},
            {"string", "SubSecTime"},
            {"string", "SubSecTimeDigitized"},
            {"string", "SubSecTimeOriginal"},
            {"int", "SubjectArea"},
            {"double", "SubjectDistance"},
            {"int", "SubjectDistanceRange"},
            {"int", "SubjectLocation"},
            {"string", "UserComment"},
            {"int", "WhiteBalance"},
            {"int", "GPSAltitudeRef"},
            {"string", "GPSAreaInformation"},
            {"double", "GPSDOP"},
            {"string", "GPSDateStamp"},
            {"double", "GPSDestBearing"},
            {"string", "GPSDestBearingRef"},
            {"double", "GPSDestDistance"},
            {"string", "GPSDestDistanceRef"},
            {"double", "GPSDestLatitude"},
            {"string", "GPSDestLatitudeRef"},
            {"double", "GPSDestLongitude"},
            {"string", "GPSDestLongitudeRef"},
            {"int", "GPSDifferential"},
            {"double", "GPSImgDirection"},
            {"string", "GPSImgDirectionRef"},
            {"string", "GPSLatitudeRef"},
            {"string", "GPSLongitudeRef"},
            {"string", "GPSMapDatum"},
            {"string", "GPSMeasureMode"},
            {"string", "GPSProcessingMethod"},
            {"string", "GPSSatellites"},
            {"double", "GPSSpeed"},
            {"string", "GPSSpeedRef"},
            {"string", "GPSStatus"},
            {"string", "GPSTimeStamp"},
            {"double", "GPSTrack"},
            {"string", "GPSTrackRef"},
            {"string", "GPSVersionID"},
            {"string", "InteroperabilityIndex"},
            {"int", "ThumbnailImageLength"},
            {"int", "ThumbnailImageWidth"},
            {"int", "DNGVersion"},
            {"int", "DefaultCropSize"},
            {"int", "PreviewImageStart"},
            {"int", "PreviewImageLength"},
            {"int", "AspectFrame"},
            {"int", "SensorBottomBorder"},
            {"int", "SensorLeftBorder"},
            {"int", "SensorRightBorder"},
            {"int", "SensorTopBorder"},
            {"int", "ISO"}
    };

    public static Map getExifAttributes(ExifInterface exif) {
        // Raw map from tag name to a String, Integer or Double, plus Float latitude and longitude
        // and a Double altitude.
        Map result = new HashMap();
        try {
            for (String[] tag : EXIF_TAGS) {
                String name = tag[1];
                // Tags the image lacks are left out of the map rather than stored with a default.
                if (exif.getAttribute(name) != null) {
                    switch (tag[0]) {
                        case "string":
                            result.put(name, exif.getAttribute(name));
                            break;
                        case "int":
                            // Because the attribute is known to be non-null, the default of 0
                            // applies only when the raw value cannot be read as an int; a tag
                            // stored as "1" puts 1.
                            result.put(name, exif.getAttributeInt(name, 0));
                            break;
                        case "double":
                            result.put(name, exif.getAttributeDouble(name, 0.0));
                            break;
                    }
                }
            }

            // getLatLong fills this array with latitude then longitude in decimal degrees and
            // returns false when the GPS tags are missing or unparsable, in which case no location
            // keys are added.
            float[] latLong = new float[2];
            if (exif.getLatLong(latLong)) {
                result.put("GPSLatitude", latLong[0]);
                result.put("GPSLongitude", latLong[1]);
                // Altitude is added only alongside a valid position and falls back to 0.0 when its
                // own tags are absent.
                result.put("GPSAltitude", exif.getAltitude(0.0D));
            }
        } catch (Exception e) {
            // A null exception message is logged as " default", so the text never reads "null";
            // entries gathered before the exception are still returned.
            DebugLogger2.logError("ElsaClipper_", "ExifInterfaceHelper", "getExif error " + (e.getMessage() != null ? e.getMessage() : " default"));
        }

        return result;
    }

    public static void logWithThread(String tag, String message) {
        // The logged text reads "tag [tid: N] --> message", where N is the calling thread's id,
        // for example "NetMonitor [tid: 12] --> message".
        Logan.w(String.format("%s %s", tag, ("[" + ("tid: " + Thread.currentThread().getId()) + "]") + " --> " + message), 44);
    }

    public static void logStackTrace(Throwable e) {
        // The trace is rendered into a StringWriter through a PrintWriter and copied into the
        // buffer only when non-empty, so a failing printStackTrace still logs an empty message
        // under the NetMonitor tag.
        StringBuffer sb = new StringBuffer();
        String stackTrace = "";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        try {
            e.printStackTrace(pw);
            pw.flush();
            stackTrace = sw.toString();
        } catch (Throwable ignored) {
        }

        pw.close();
        if (stackTrace != null && stackTrace.length() != 0) {
            sb.append(stackTrace);
        }
        CommonUtils.logWithThread("NetMonitor", sb.toString());
    }

    public static long packFloats(float x, float y) {
        // Raw bits keep NaN payloads exactly instead of collapsing them to the canonical NaN. For
        // example, x = 1.0f gives 0x3F800000 and y = 0f gives 0, which pack as 0x3F80000000000000.
        int xx = Float.floatToRawIntBits(x);
        int yy = Float.floatToRawIntBits(y);

        return longFromInts(xx, yy);
    }


    public static long packInts(int x, int y) {

        // Each int goes through float first, so the stored bits are the float's pattern, not the
        // int's; ints above 2^24 in magnitude round to the nearest float, so 16777217 becomes
        // 16777216.
        return packFloats((float) x, (float) y);
    }


    /**
     * 将x左移32位后与y按位或，得到一个long值
     *
     * @param x 放在高32位的int；
     * @param y 与之按位或的int；
     * @return 合并后的long值；
     */
    private static long longFromInts(int x, int y) {
        // Masking y with 0xFFFFFFFFL stops sign extension: for x = 1 and y = -1 the result is
        // 0x00000001FFFFFFFF, whereas an unmasked -1 would widen to all ones and overwrite x's
        // half.
        return (long) x << 32 | (y & 0xFFFFFFFFL);
    }

    public static Map loadDevConfig(Context context) {
        // Reads happen under the class lock, so concurrent callers parse the stored config one at
        // a time.
        synchronized (CommonUtils.class) {
            CIPStorageCenter storageCenter = CIPStorageCenter.instance(context, "mtplatform_status", 2);
            Map map;
            try {
                // A missing entry reads as an empty string, which Gson parses to null, so the
                // result becomes a new empty map.
                String data = storageCenter.getString("abtestv2_dev_config_pref", "");
                // The TypeToken asks Gson for a map of string keys to string values; JSON that
                // does not fit raises JsonParseException.
                Object object = new Gson().fromJson(data, new TypeToken<Map<String, String>>() { }.getType());
                map = object != null ? (Map) object : new HashMap();
            } catch (JsonParseException e) {
                e.printStackTrace();
                // Malformed JSON yields an empty map instead of an exception.
                return new HashMap();
            }
            return map;
        }
    }
}
