/*
 * Builds a device report and hands it to a native packing call: collectData runs packData, which
 * runs buildReport. buildReport first reads the battery state, then writes a version tag and eight
 * sections, each followed by "}}". Inside each section, fields are separated by '|', and values
 * that are absent are written as "null" or "-". In the finished string every "null" and "unknown"
 * becomes "-". Battery figures pass through BatteryReceiver into this object's fields and are read
 * back by getDeviceIdentity, so the battery step must run before the sections are built.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.collection.siua;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.meituan.android.common.datacollection.DataCollectionJni;
import com.meituan.android.common.dfingerprint.collection.collectors.EnvironmentCollector;
import com.meituan.android.common.dfingerprint.collection.collectors.IdentityCollector;
import com.meituan.android.common.emulatordetection.EmulatorDetectionProcessor;
import com.meituan.android.common.mtguard.GuardInfo;
import com.meituan.android.common.rootdetection.RootDetectionProcessor;
import com.meituan.android.common.utils.mtguard.MTGLog.ErrorLogger;
import com.meituan.android.common.utils.mtguard.PermissionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DataProcessor {
    /**
     * Patch hook that PatchProxy.isSupport checks at the top of most methods; when a patch is
     * reported, the call goes through accessDispatch and the original body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Raw battery level from the battery intent, divided by batteryScale in getDeviceIdentity to
     * give a percent; it starts at 0, so the percent is 0 when no intent is seen.
     */
    private int batteryLevel;
    /**
     * Starts at 100 so the percent division has a nonzero divisor when no battery intent arrives.
     */
    private int batteryScale;
    /**
     * 1 only when BatteryReceiver saw a charging status together with USB power, otherwise 0.
     */
    private int charging;
    /**
     * 1 whenever the power source is USB, whether or not the battery is charging.
     */
    private int usbPlugged;
    private String state;

    /**
     * Receiver for battery broadcasts that copies level, scale and the charging and USB flags into
     * its owner; buildReport registers it and also calls onReceive directly with the sticky
     * intent, so the values are in place before the report is built.
     */
    class BatteryReceiver
            extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * DataProcessor whose battery fields are written on each update; assigned at the end of
         * the constructor.
         */
        private DataProcessor owner;
        private int level;
        private int scale;
        private int status;
        private int plugged;

        public BatteryReceiver(DataProcessor dataProcessor) {
            // When a patch takes over construction, none of the assignments below run, and the
            // fields keep the Java defaults of 0 and null.
            if (PatchProxy.isSupport(new Object[]{DataProcessor.this, dataProcessor}, this, changeQuickRedirect, false, "1e438f4655a1aae9ea9861035edc7ac7", 4611686018427387904L, new Class[]{DataProcessor.class, DataProcessor.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{DataProcessor.this, dataProcessor}, this, changeQuickRedirect, false, "1e438f4655a1aae9ea9861035edc7ac7", new Class[]{DataProcessor.class, DataProcessor.class}, Void.TYPE);
                return;
            }
            // The defaults match the fallbacks that onReceive uses for missing extras: level 0,
            // scale 100, status -1, plugged 0.
            this.owner = null;
            this.level = 0;
            this.scale = 100;
            this.status = -1;
            this.plugged = 0;
            this.owner = dataProcessor;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, "8913cc7f86720496afd95eae16c338e8", 4611686018427387904L, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, "8913cc7f86720496afd95eae16c338e8", new Class[]{Context.class, Intent.class}, Void.TYPE);
                return;
            }
            // Any exception is swallowed, including a NullPointerException from the static setters
            // when owner is null, so the owner may be left with only some of the values updated.
            try {
                // A null intent or any other action does nothing, so the owner keeps its previous
                // battery values.
                if (intent != null) {
                    if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                        // A missing extra falls back to the same default the constructor uses; for
                        // example, level 57 with scale 100 later gives 57 percent.
                        this.level = intent.getIntExtra("level", 0);
                        this.scale = intent.getIntExtra("scale", 100);
                        this.status = intent.getIntExtra("status", -1);
                        this.plugged = intent.getIntExtra("plugged", 0);
                        DataProcessor.setBatteryLevel(this.owner, this.level);
                        DataProcessor.setBatteryScale(this.owner, this.scale);
                        // status 2 means charging, plugged 2 means powered over USB
                        if (this.status == 2 && this.plugged == 2) {
                            DataProcessor.setCharging(this.owner, 1);
                        } else {
                            DataProcessor.setCharging(this.owner, 0);
                        }
                        // The USB flag is independent of status, so a USB-powered device that is
                        // full gets usbPlugged 1 but charging 0.
                        if (this.plugged == 2) {
                            DataProcessor.setUsbPlugged(this.owner, 1);
                        } else {
                            DataProcessor.setUsbPlugged(this.owner, 0);
                        }
                    }
                }
            } catch (Exception exception) {
                // empty catch block
            }
        }
    }

    public DataProcessor() {
        // If a patch handles construction, the fields below stay at Java defaults, and
        // batteryScale is then 0 instead of 100.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6bb32fd019c6160221d699bc712ad833", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6bb32fd019c6160221d699bc712ad833", new Class[0], Void.TYPE);
            return;
        }
        // State used when no battery intent is seen: level 0 over scale 100 reports 0 percent,
        // with no charging and no USB.
        this.batteryLevel = 0;
        this.batteryScale = 100;
        this.charging = 0;
        this.usbPlugged = 0;
        this.state = "null";
    }

    /**
     * Static forwarders that BatteryReceiver uses to reach the private instance setters; a null
     * dataProcessor throws NullPointerException, which onReceive's catch absorbs.
     */
    public static void setBatteryLevel(DataProcessor dataProcessor, int n) {
        dataProcessor.setBatteryLevel(n);
    }

    public static void setBatteryScale(DataProcessor dataProcessor, int n) {
        dataProcessor.setBatteryScale(n);
    }

    public static void setCharging(DataProcessor dataProcessor, int n) {
        dataProcessor.setCharging(n);
    }

    public static void setUsbPlugged(DataProcessor dataProcessor, int n) {
        dataProcessor.setUsbPlugged(n);
    }

    /**
     * Public entry point that returns the packed report bytes, or null when building or packing
     * failed.
     */
    public byte[] collectData(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "dcc3ee2602968d437d5afff3d64c98e5", 4611686018427387904L, new Class[]{Context.class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "dcc3ee2602968d437d5afff3d64c98e5", new Class[]{Context.class}, byte[].class);
        }
        return this.packData(context);
    }

    private byte[] packData(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "69120d01267903cf22e48c3913ba5f4a", 4611686018427387904L, new Class[]{Context.class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "69120d01267903cf22e48c3913ba5f4a", new Class[]{Context.class}, byte[].class);
        }
        byte[] packed = null;
        try {
            // Any Throwable, including one thrown by buildReport, is logged and leaves packed as
            // null.
            String report = this.buildReport(context);
            // The report is encoded with the platform default charset, and the byte length of that
            // encoding is passed alongside it.
            packed = DataCollectionJni.packData(context, report.getBytes(), report.getBytes().length);
        } catch (Throwable throwable) {
            ErrorLogger.log(throwable);
        }
        return packed;
    }

    /**
     * Always returns "-" and ignores the context; getDeviceIdentity uses it as the first field.
     */
    private String getNoValue(Context context) {
        return "-";
    }

    /**
     * Does nothing for a null context or a null receiver, and swallows registration errors, so a
     * failure only means no broadcast arrives; buildReport still feeds the receiver by hand.
     */
    private void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (PatchProxy.isSupport(new Object[]{context, broadcastReceiver, intentFilter}, this, changeQuickRedirect, false, "4e253af4dce14934b9ebb6c0ed5543b1", 4611686018427387904L, new Class[]{Context.class, BroadcastReceiver.class, IntentFilter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, broadcastReceiver, intentFilter}, this, changeQuickRedirect, false, "4e253af4dce14934b9ebb6c0ed5543b1", new Class[]{Context.class, BroadcastReceiver.class, IntentFilter.class}, Void.TYPE);
            return;
        }
        if (context != null) {
            if (broadcastReceiver == null) {
                return;
            }
            try {
                context.registerReceiver(broadcastReceiver, intentFilter);
            } catch (Exception exception) {
                // empty catch block
            }
        }
    }

    /**
     * Same null guards as registerReceiver; Android throws IllegalArgumentException when
     * unregistering a receiver that was never registered, and this method swallows it.
     */
    private void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        if (PatchProxy.isSupport(new Object[]{context, broadcastReceiver}, this, changeQuickRedirect, false, "2658c04859f71e10b7a9bcca58416909", 4611686018427387904L, new Class[]{Context.class, BroadcastReceiver.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, broadcastReceiver}, this, changeQuickRedirect, false, "2658c04859f71e10b7a9bcca58416909", new Class[]{Context.class, BroadcastReceiver.class}, Void.TYPE);
            return;
        }
        if (context != null) {
            if (broadcastReceiver == null) {
                return;
            }
            try {
                context.unregisterReceiver(broadcastReceiver);
            } catch (Exception exception) {
                // empty catch block
            }
        }
    }

    private String buildReport(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "1a622a498b4f0dda5a319a6a37dd2c3a", 4611686018427387904L, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "1a622a498b4f0dda5a319a6a37dd2c3a", new Class[]{Context.class}, String.class);
        }
        // The receiver stays registered only for the duration of this call and is unregistered
        // after every section has been built.
        BatteryReceiver batteryReceiver = new BatteryReceiver(this);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        this.registerReceiver(context, batteryReceiver, intentFilter);
        Intent batteryIntent = null;
        try {
            // Registering a null receiver returns the current sticky battery intent without
            // registering anything, which is why this call bypasses the wrapper that rejects null
            // receivers; the result is null when no battery broadcast has been sent.
            batteryIntent = context.registerReceiver(null, intentFilter);
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
        // Feeding the intent by hand fills the battery fields before getDeviceIdentity reads them;
        // with a null intent, onReceive does nothing and the defaults remain.
        batteryReceiver.onReceive(context, batteryIntent);
        StringBuilder stringBuilder = new StringBuilder();
        // The version tag is the first field and is separated from the sections by the same "}}"
        // marker.
        String version = "1.2";
        stringBuilder.append(version).append("}}");
        try {
            // Sections are built and appended from left to right, so if one throws, the sections
            // before it stay in the builder, the later ones are missing, and the report has fewer
            // "}}"-separated parts.
            stringBuilder.append(this.getBuildInfo(context)).append("}}").append(this.getFeatureInfo(context)).append("}}").append(this.getCpuInfo(context)).append("}}").append(this.getPhoneInfo(context)).append("}}").append(this.getDeviceIdentity(context)).append("}}").append(this.getSecurityInfo(context)).append("}}").append(this.getAppInfo(context)).append("}}").append(this.getNetworkInfo(context)).append("}}");
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
        // Runs even when a section failed, because the catch above logs the error and does not
        // rethrow.
        this.unregisterReceiver(context, batteryReceiver);
        // Replacement works on substrings anywhere in the text, not just on whole fields, so a
        // Build value of "unknown" and the "null" that StringBuilder writes for null values both
        // become "-".
        return stringBuilder.toString().replaceAll("null", "-").replaceAll("unknown", "-");
    }

    private String getBuildInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "5aabe2f92bfda86cc1785ec0175be5ce", 4611686018427387904L, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "5aabe2f92bfda86cc1785ec0175be5ce", new Class[]{Context.class}, String.class);
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Fields are positional: each value takes one '|'-separated slot, and a missing value
        // still writes text into its slot.
        stringBuilder.append(Build.BOARD).append('|').append(Build.BRAND).append('|').append(Build.PRODUCT).append('|').append(Build.DEVICE).append('|').append(Build.ID).append('|');
        try {
            // Language and country take two slots; a null locale or any lookup error writes "null"
            // into both, which keeps the slot count unchanged.
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale == null) {
                stringBuilder.append("null").append('|').append("null").append('|');
            } else {
                stringBuilder.append(locale.getLanguage()).append('|').append(locale.getCountry()).append('|');
            }
        } catch (Exception exception) {
            stringBuilder.append("null").append('|').append("null").append('|');
        }
        // Ends with a native hardware property and no trailing '|', since buildReport adds the
        // section separator.
        stringBuilder.append(Build.MANUFACTURER).append('|').append(Build.MODEL).append('|').append(Build.VERSION.RELEASE).append('|').append(Build.VERSION.SDK_INT).append('|').append(Build.TAGS).append('|').append(Build.FINGERPRINT).append('|').append(Build.HARDWARE).append('|').append(Build.HOST).append('|').append(Build.TYPE).append('|').append(DataCollectionJni.getHWProperty(0));
        return stringBuilder.toString();
    }

    private String getFeatureInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "b353feb95fd2df6080b1fee6d23b93f2", 4611686018427387904L, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "b353feb95fd2df6080b1fee6d23b93f2", new Class[]{Context.class}, String.class);
        }
        StringBuilder stringBuilder = new StringBuilder();
        PackageManager packageManager = context.getPackageManager();
        // The native property is written directly in front of the first feature flag, with no '|'
        // between them; each feature is written as 1 or 0 through toInt.
        stringBuilder.append(DataCollectionJni.getHWProperty(1)).append(this.toInt(packageManager.hasSystemFeature("android.hardware.wifi"))).append('|').append(this.toInt(packageManager.hasSystemFeature("android.hardware.bluetooth"))).append('|');
        // The Bluetooth LE feature is queried only on API 18 and later; older releases write a
        // fixed 0 in its slot.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            stringBuilder.append(0).append('|');
        } else {
            stringBuilder.append(this.toInt(packageManager.hasSystemFeature("android.hardware.bluetooth_le"))).append('|');
        }
        stringBuilder.append(this.toInt(packageManager.hasSystemFeature("android.hardware.telephony"))).append('|').append(this.toInt(packageManager.hasSystemFeature("android.hardware.usb.accessory"))).append('|').append(this.toInt(packageManager.hasSystemFeature("android.hardware.location.gps"))).append('|').append(this.toInt(packageManager.hasSystemFeature("android.hardware.nfc"))).append('|').append(this.toInt(packageManager.hasSystemFeature("android.hardware.sensor.accelerometer"))).append('|').append(this.toInt(packageManager.hasSystemFeature("android.hardware.sensor.accelerometer"))).append('|').append(this.toInt(packageManager.hasSystemFeature("android.hardware.sensor.gyroscope")));
        return stringBuilder.toString();
    }

    private String getCpuInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "6e1c9ce05ab0ec5998229a03f8adf6c7", 4611686018427387904L, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "6e1c9ce05ab0ec5998229a03f8adf6c7", new Class[]{Context.class}, String.class);
        }
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            int n = 0;
            // The architecture decides which cpuinfo lines are copied; an empty result, where
            // neither marker was found, means only the core count is recorded.
            String arch = this.getCpuArch();
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo")));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // Lowercase "processor" lines start each core's block, so counting them gives the
                // core count; for example, four blocks give 4.
                if (line.startsWith("processor")) {
                    ++n;
                    continue;
                }
                if (arch.compareToIgnoreCase("arm") == 0) {
                    if (!line.startsWith("Processor") && !line.startsWith("Hardware")) continue;
                    // Character 58 is ':'; skipping it and the following space keeps only the
                    // value, so "Hardware\t: ABC" gives "ABC".
                    stringBuilder.append(line.substring(line.lastIndexOf(58) + 2)).append('|');
                    continue;
                }
                // On x86, the model name and clock speed are kept only from the first core's block
                // (n == 1), so they are not repeated for every core.
                if (arch.compareToIgnoreCase("x86") != 0 || !line.startsWith("model name") && !line.startsWith("cpu MHz") || n != 1) continue;
                stringBuilder.append(line.substring(line.lastIndexOf(58) + 2)).append('|');
            }
            stringBuilder.append(n).append('|');
            // Closed here before the sensor queries run; the finally block closes it again, which
            // BufferedReader treats as a no-op.
            bufferedReader.close();
            SensorManager sensorManager = (SensorManager)context.getApplicationContext().getSystemService("sensor");
            // Without a sensor service, four "-" slots are written and the method returns early,
            // keeping the slot count of the two sensor pairs.
            if (sensorManager == null) {
                stringBuilder.append("-").append('|').append("-").append('|').append("-").append('|').append("-").append('|');
                return stringBuilder.toString();
            }
            // Type 1 is the accelerometer; its name and vendor fill two slots, or two "-" when it
            // is absent.
            Sensor sensor = sensorManager.getDefaultSensor(1);
            if (sensor != null) {
                stringBuilder.append(sensor.getName()).append('|').append(sensor.getVendor()).append('|');
            } else {
                stringBuilder.append("-").append('|').append("-").append('|');
            }
            // Type 9 is the gravity sensor, recorded the same way in the next two slots.
            sensor = sensorManager.getDefaultSensor(9);
            if (sensor != null) {
                stringBuilder.append(sensor.getName()).append('|').append(sensor.getVendor()).append('|');
            } else {
                stringBuilder.append("-").append('|').append("-").append('|');
            }
        } catch (Throwable throwable) {
            // The failure is logged and whatever was appended so far is returned, so this section
            // can end up with fewer slots.
            ErrorLogger.log(throwable);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception exception) {
                    ErrorLogger.log(exception);
                }
            }
        }
        return stringBuilder.toString();
    }

    @SuppressLint(value={"MissingPermission"})
    private String getPhoneInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "719bc6eb8ea6e9cbd87d163da2c981df", 4611686018427387904L, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "719bc6eb8ea6e9cbd87d163da2c981df", new Class[]{Context.class}, String.class);
        }
        StringBuilder stringBuilder = new StringBuilder();
        TelephonyManager telephonyManager = (TelephonyManager)context.getApplicationContext().getSystemService("phone");
        WindowManager windowManager = (WindowManager)context.getApplicationContext().getSystemService("window");
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService("wifi");
        // Device and subscriber IDs are read only when READ_PHONE_STATE is granted; a missing
        // permission, a missing service or a SecurityException all write two "null" slots.
        if (PermissionUtils.hasPermission("android.permission.READ_PHONE_STATE", context) && telephonyManager != null) {
            try {
                String deviceId = telephonyManager.getDeviceId();
                String subscriberId = telephonyManager.getSubscriberId();
                stringBuilder.append(deviceId).append('|').append(subscriberId).append('|');
            } catch (SecurityException exception) {
                stringBuilder.append("null").append('|').append("null").append('|');
            }
        } else {
            stringBuilder.append("null").append('|').append("null").append('|');
        }
        stringBuilder.append("-").append('|');
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            // Screen size takes one slot written as height*width, for example 2340*1080.
            stringBuilder.append(display.getHeight()).append('*').append(display.getWidth()).append('|');
        } else {
            stringBuilder.append("null").append('|').append("null").append('|');
        }
        // Total capacity of internal and external storage as formatted by formatSize; the external
        // slot is empty when that storage is not mounted.
        stringBuilder.append(this.getInternalStorageSize()).append('|').append(this.getExternalStorageSize()).append('|');
        // The Wi-Fi MAC is read from the current connection info only when ACCESS_WIFI_STATE is
        // granted and a Wi-Fi manager exists; otherwise the slot is "null".
        if (PermissionUtils.hasPermission("android.permission.ACCESS_WIFI_STATE", context) && wifiManager != null) {
            String macAddress = wifiManager.getConnectionInfo().getMacAddress();
            stringBuilder.append(macAddress).append('|');
        } else {
            stringBuilder.append("null").append('|');
        }
        // SIM operator and network type fill the last two slots; a "null" network type becomes "-"
        // in buildReport, while an empty one stays empty.
        stringBuilder.append(telephonyManager != null ? telephonyManager.getSimOperator() : "null").append('|').append(this.getNetworkType(context));
        return stringBuilder.toString();
    }

    private String getDeviceIdentity(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "317959a7a36e9b52349a587a17d32658", 4611686018427387904L, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "317959a7a36e9b52349a587a17d32658", new Class[]{Context.class}, String.class);
        }
        String fixedFlag = "1";
        String placeholder = "-";
        // The battery percent uses integer division, so level 150 over scale 200 gives 75; the
        // UUID is generated fresh on each call, and the final slot comes from IdentityCollector.
        return this.getNoValue(context) + "|" + this.getBatteryLevel() * 100 / this.getBatteryScale() + "|" + fixedFlag + "|" + this.isCharging() + "|" + this.isUsbPlugged() + "|" + placeholder + "|" + UUID.randomUUID().toString() + "|" + IdentityCollector.getDeviceIdentifier(context);
    }

    private String getSecurityInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "483d7381d52515ec4955e6b4a92b3fd8", 4611686018427387904L, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "483d7381d52515ec4955e6b4a92b3fd8", new Class[]{Context.class}, String.class);
        }
        // Ten values, two each from the root, emulator, security, environment and guard helpers,
        // joined with '|' in this fixed order.
        String info = String.valueOf(RootDetectionProcessor.getIsRoot()) + "|" + RootDetectionProcessor.getHasMalWare() + "|" + EmulatorDetectionProcessor.getIsEmulator() + "|" + EmulatorDetectionProcessor.getEmulatorInfo() + "|" + com.meituan.android.common.dfingerprint.collection.collectors.SecurityCollector.getCheckResult() + "|" + com.meituan.android.common.dfingerprint.collection.collectors.SecurityCollector.getCheckDetails() + "|" + EnvironmentCollector.getEnvironmentFlags(context) + "|" + EnvironmentCollector.getEnvironmentDetails(context) + "|" + GuardInfo.getGuardStatus() + "|" + GuardInfo.getGuardDetails();
        return info;
    }

    private String getAppInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "1313ffbb652d010662b55c96472d2bcf", 4611686018427387904L, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "1313ffbb652d010662b55c96472d2bcf", new Class[]{Context.class}, String.class);
        }
        StringBuilder stringBuilder = new StringBuilder();
        PackageManager packageManager = context.getPackageManager();
        // Timestamp in the device's default locale, with milliseconds after a colon in the form
        // HH:mm:ss:SSS.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        try {
            // Built in one chain, so a failure such as the package not being found stops it
            // partway and the section keeps only the slots appended before it; the last two slots
            // are fixed "null", which buildReport turns into "-".
            stringBuilder.append("Android").append('|').append(context.getPackageName()).append('|').append(packageManager.getPackageInfo(context.getPackageName(), 0).versionName).append('|').append(Build.VERSION.SDK).append('|').append("-").append('|').append(simpleDateFormat.format(new Date())).append('|').append(com.meituan.android.common.dfingerprint.collection.collectors.AppInfoCollector.getAppDetails(context)).append('|').append(com.meituan.android.common.dfingerprint.collection.collectors.AppInfoCollector.getAppState(context)).append('|').append(EnvironmentCollector.getRuntimeInfo()).append('|').append(EnvironmentCollector.getRuntimeDetails()).append('|').append(com.meituan.android.common.dfingerprint.collection.collectors.AppInfoCollector.getAppExtras(context)).append('|').append("null").append('|').append("null");
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
        return stringBuilder.toString();
    }

    @SuppressLint(value={"MissingPermission"})
    private String getNetworkInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "aa1eccdfb9de4599ec96b513a3a8382f", 4611686018427387904L, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "aa1eccdfb9de4599ec96b513a3a8382f", new Class[]{Context.class}, String.class);
        }
        StringBuilder stringBuilder = new StringBuilder();
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService("wifi");
        TelephonyManager telephonyManager = (TelephonyManager)context.getApplicationContext().getSystemService("phone");
        stringBuilder.append(this.getCpuUsage()).append('|').append(this.getMemoryUsage()).append('|');
        // Wi-Fi details need ACCESS_WIFI_STATE, a Wi-Fi manager, an active Wi-Fi network and a
        // non-empty SSID; in every other case the four slots are "-", "-", "0", "-".
        if (PermissionUtils.hasPermission("android.permission.ACCESS_WIFI_STATE", context) && wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            if (this.getNetworkType(context).equalsIgnoreCase("wifi") && !ssid.isEmpty()) {
                // strip the surrounding quotes of the SSID
                if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                // Slots are the SSID, the BSSID, a constant 1 and the RSSI in dBm; the 1 here sits
                // where the fallback branches write 0.
                stringBuilder.append(ssid).append('|').append(wifiInfo.getBSSID()).append('|').append("1").append('|').append(wifiInfo.getRssi()).append('|');
            } else {
                stringBuilder.append("-").append('|').append("-").append('|').append("0").append('|').append("-").append('|');
            }
        } else {
            stringBuilder.append("-").append('|').append("-").append('|').append("0").append('|').append("-").append('|');
        }
        if (telephonyManager != null) {
            String networkOperator = telephonyManager.getNetworkOperator();
            // An operator code such as "46000" is split into "460" and "00" across two slots; an
            // empty code or a missing telephony service gives two "-".
            if (!networkOperator.isEmpty()) {
                // first three digits are the country code, the rest the network code
                stringBuilder.append(networkOperator, 0, 3).append('|').append(networkOperator.substring(3)).append('|');
            } else {
                stringBuilder.append("-").append('|').append("-").append('|');
            }
        } else {
            stringBuilder.append("-").append('|').append("-").append('|');
        }
        // Ends with a "-" slot followed by a trailing '|'.
        stringBuilder.append("-").append('|');
        return stringBuilder.toString();
    }

    private int getBatteryLevel() {
        return this.batteryLevel;
    }

    private int getBatteryScale() {
        return this.batteryScale;
    }

    /**
     * Returns the flag as an int, so it prints as a single digit in the identity section.
     */
    private int isCharging() {
        return this.charging;
    }

    private int isUsbPlugged() {
        return this.usbPlugged;
    }

    private double getCpuUsage() {
        return 0.0;
    }

    private double getMemoryUsage() {
        return 0.0;
    }

    private void setBatteryLevel(int n) {
        this.batteryLevel = n;
    }

    private void setBatteryScale(int n) {
        this.batteryScale = n;
    }

    private void setCharging(int n) {
        this.charging = n;
    }

    private void setUsbPlugged(int n) {
        this.usbPlugged = n;
    }

    private String getInternalStorageSize() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c309804c0e88d1fc4a1bb6d4cef91150", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c309804c0e88d1fc4a1bb6d4cef91150", new Class[0], String.class);
        }
        File file = Environment.getDataDirectory();
        StatFs statFs = new StatFs(file.getPath());
        // Block size and block count are widened to long before they are multiplied; for example,
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, which formatSize shows as 3GB.
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        return this.formatSize(blockCount * blockSize);
    }

    private String getExternalStorageSize() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "978e73e5ec60446293d35cfb07dc1549", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "978e73e5ec60446293d35cfb07dc1549", new Class[0], String.class);
        }
        String storageState = Environment.getExternalStorageState();
        // Only the exact state "mounted" is measured; any other state, including read-only, gives
        // an empty string.
        if (storageState.equals("mounted")) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            return this.formatSize(blockCount * blockSize);
        }
        return "";
    }

    private String getCpuArch() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "dd09a88a53eb999c6b949c5755ad6e6e", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "dd09a88a53eb999c6b949c5755ad6e6e", new Class[0], String.class);
        }
        String arch = "";
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo")));
            String line = "";
            // Stops at the first line that identifies the layout: a capitalised "Processor" line
            // marks arm and a "model name" line marks x86; if neither appears, the result stays
            // empty.
            while ((line = bufferedReader.readLine()) != null) {
                if (line.startsWith("Processor")) {
                    arch = "arm";
                    break;
                }
                if (!line.startsWith("model name")) continue;
                arch = "x86";
                break;
            }
            bufferedReader.close();
        } catch (Exception exception) {
            // A read error is logged, and the architecture found up to that point is returned.
            ErrorLogger.log(exception);
        }
        return arch;
    }

    private String formatSize(long size) {
        if (PatchProxy.isSupport(new Object[]{size}, this, changeQuickRedirect, false, "77b11293f0a9e185eaa4e847681e58f1", 4611686018427387904L, new Class[]{Long.TYPE}, String.class)) {
            return (String)PatchProxy.accessDispatch(new Object[]{size}, this, changeQuickRedirect, false, "77b11293f0a9e185eaa4e847681e58f1", new Class[]{Long.TYPE}, String.class);
        }
        StringBuilder stringBuilder = new StringBuilder();
        String unit = "";
        // Divides by 1024 at most three times and stops at GB, truncating at each step: 1536 gives
        // 1KB, 5,368,709,120 gives 5GB, and values under 1024 such as 500 print without a unit.
        if (size >= 1024L) {
            unit = "KB";
            if ((size /= 1024L) >= 1024L) {
                unit = "MB";
                if ((size /= 1024L) >= 1024L) {
                    unit = "GB";
                    size /= 1024L;
                }
            }
        }
        stringBuilder.append(size).append(unit);
        return stringBuilder.toString();
    }

    /**
     * Maps feature flags to the 1 or 0 digits written by getFeatureInfo.
     */
    private int toInt(boolean value) {
        return !value ? 0 : 1;
    }

    @SuppressLint(value={"MissingPermission"})
    private String getNetworkType(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "2318debd6218c19d7a3c087151aa5aff", 4611686018427387904L, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "2318debd6218c19d7a3c087151aa5aff", new Class[]{Context.class}, String.class);
        }
        // Without ACCESS_NETWORK_STATE, or without an active network, the text "null" is returned;
        // it does not match "wifi" in getNetworkInfo and becomes "-" in buildReport.
        if (!PermissionUtils.hasPermission("android.permission.ACCESS_NETWORK_STATE", context)) {
            return "null";
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService("connectivity");
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (networkInfo == null) {
            return "null";
        }
        // In ConnectivityManager's numbering, type 1 is Wi-Fi and type 0 is mobile.
        if (networkInfo.getType() == 1) {
            return "wifi";
        }
        if (networkInfo.getType() == 0) {
            // map the mobile network subtype to its generation
            int subtype = networkInfo.getSubtype();
            // Subtypes 1, 2 and 4 are GPRS, EDGE and CDMA; 3, 5, 6, 8 and 12 are UMTS, the EVDO
            // revisions and HSDPA; 13 is LTE.
            if (subtype == 4 || subtype == 1 || subtype == 2) {
                return "2G";
            }
            if (subtype == 3 || subtype == 8 || subtype == 6 || subtype == 5 || subtype == 12) {
                return "3G";
            }
            if (subtype == 13) {
                return "4G";
            }
        }
        // Other connection types, and mobile subtypes not listed above such as HSPA, give an empty
        // string.
        return "";
    }
}
