package com.alipay.sdk.m.u;

import android.util.Log;

import java.util.Locale;

/**
 * Passport's own log helper (the shrinker placed it in this package). Passport's call forms
 * y(tag, message, extra) and t(tag, format, args...), pay's v(activity, answer), and customer
 * service's proximity sensor: q() the sensor, w(listener, sensor) and x(listener) to listen to it.
 */
public final class b_2 {

    private static final String TAG = "passport";

    private b_2() {
    }

    /** Logs one passport event: where it happened, what happened and any extra detail. */
    public static void y(String tag, String message, String extra) {
        Log.i(TAG, "[" + tag + "] " + (message == null ? "" : message)
                + (extra == null || extra.isEmpty() ? "" : " | " + extra));
    }

    /** Logs a formatted passport message. */
    public static void t(String tag, String format, Object... args) {
        String message;
        try {
            message = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            message = format;
        }
        Log.i(TAG, "[" + tag + "] " + message);
    }

    /** Logs the answer of a pay request as it reaches the pay page: its next step in short. */
    public static void v(android.app.Activity activity, com.meituan.android.pay.model.bean.BankInfo bankInfo) {
        Log.i("pay", "[" + (activity == null ? "" : activity.getClass().getSimpleName()) + "] answer"
                + (bankInfo == null ? " null" : " submitUrl=" + bankInfo.getSubmitUrl()
                + " needRefresh=" + bankInfo.isNeedRefresh()
                + " needDigiCertSignature=" + bankInfo.getNeedDigiCertSignature()));
    }

    private static android.hardware.SensorManager sensorManager() {
        android.content.Context context = com.meituan.retail.elephant.initimpl.app.AppInitManager.getAppContext();
        return context == null ? null
                : (android.hardware.SensorManager) context.getSystemService(android.content.Context.SENSOR_SERVICE);
    }

    /** The device's proximity sensor, or null. */
    public static android.hardware.Sensor q() {
        android.hardware.SensorManager manager = sensorManager();
        return manager == null ? null : manager.getDefaultSensor(android.hardware.Sensor.TYPE_PROXIMITY);
    }

    /** Listens to the sensor; false when there is none. */
    public static boolean w(android.hardware.SensorEventListener listener, android.hardware.Sensor sensor) {
        android.hardware.SensorManager manager = sensorManager();
        return manager != null && sensor != null
                && manager.registerListener(listener, sensor, android.hardware.SensorManager.SENSOR_DELAY_NORMAL);
    }

    /** Stops listening. */
    public static void x(android.hardware.SensorEventListener listener) {
        android.hardware.SensorManager manager = sensorManager();
        if (manager != null) {
            manager.unregisterListener(listener);
        }
    }

    /**
     * The map requests' X-INFO text: AES (ECB, PKCS5) of the text under the first 16 bytes of the
     * key, in Base64 without line breaks; "" when it can't be made.
     */
    public static String j(String text, String key) {
        if (text == null || key == null || key.length() < 16) {
            return "";
        }
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    key.substring(0, 16).getBytes(java.nio.charset.StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
