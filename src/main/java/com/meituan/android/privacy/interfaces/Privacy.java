/*
 * Static factories hand out the permission guard and per-token wrappers of platform services, and
 * keep no state of their own. Every factory that takes a Context first passes it to
 * PermissionGuard.InstanceHolder.instance.getContext and only then builds its wrapper. Five of
 * them answer null for a null context, while createLocationManager goes on without that check.
 * Factories with no Context build their wrapper from the token and arguments alone. The camera is
 * opened inside its factory, so the caller receives a proxy that has already tried to open it.
 */
package com.meituan.android.privacy.interfaces;

import android.app.ActivityManager;
import android.content.Context;

import com.meituan.android.privacy.proxy.CameraProxy;

import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;
import com.meituan.android.privacy.proxy.LocationManagerProxy;

/**
 * Entry of the privacy guard: the permission guard, and the platform services wrapped for a
 * caller's token (the token names who asks; the wrappers let a call through only as the guard
 * allows it).
 */
public final class Privacy {
    private Privacy() {
    }

    public static IPermissionGuard createPermissionGuard() {
        // Nothing is built here: the caller gets whatever DefaultPermissionGuard.getInstance()
        // yields, typed as the interface.
        return DefaultPermissionGuard.getInstance();
    }

    /** The camera with the given id, opened through the privacy proxy for the caller's token. */
    public static CameraController createCamera(String token, int cameraId) {
        CameraProxy camera = new CameraProxy(token);
        // openCamera runs before the proxy is returned, with the token given at construction, so
        // any gating of the open happens at creation and not on the caller's first use.
        camera.openCamera(cameraId);
        return camera;
    }

    public static LocationProvider createLocationManager(Context context, String token) {
        // The context goes to the shared guard before the proxy is built; unlike the factories
        // below, a null context is not turned into a null result here.
        PermissionGuard.InstanceHolder.instance.getContext(context);
        return new LocationManagerProxy(context, token);
    }

    public static MtTelephonyManager createTelephonyManager(Context context, String token) {
        // A null context yields null instead of a wrapper, so callers of this and the similar
        // factories below must check the result.
        if (context == null) {
            return null;
        }
        PermissionGuard.InstanceHolder.instance.getContext(context);
        return new MtTelephonyManager(context, token);
    }

    public static MtWifiManager createWifiManager(Context context, String token) {
        if (context == null) {
            return null;
        }
        PermissionGuard.InstanceHolder.instance.getContext(context);
        return new MtWifiManager(context, token);
    }

    public static ContentResolverProxy createContentResolver(Context context, String token) {
        if (context == null) {
            return null;
        }
        PermissionGuard.InstanceHolder.instance.getContext(context);
        return new ContentResolverProxy(context, token);
    }

    public static MtSensorManager createSensorManager(Context context, String token) {
        if (context == null) {
            return null;
        }
        PermissionGuard.InstanceHolder.instance.getContext(context);
        return new MtSensorManager(context);
    }

    public static MtBluetoothAdapter createBluetoothAdapter(String token) {
        return new MtBluetoothAdapter(token);
    }

    /**
     * The recording arguments go unchanged to PrivacyAudioRecord, which decides in its constructor
     * whether a platform recorder exists at all.
     */
    public static PrivacyAudioRecord createAudioRecord(String token, int audioSource, int sampleRateInHz,
                                                       int channelConfig, int audioFormat, int bufferSizeInBytes) {
        return new PrivacyAudioRecord(token, audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
    }

    public static MediaRecorder_ createMediaRecorder(String token) {
        return new MediaRecorder_(token);
    }

    public static ActivityManager createActivityManager(Context context, String token) {
        if (context == null) {
            return null;
        }
        PermissionGuard.InstanceHolder.instance.getContext(context);
        // Unlike the other factories, this returns the platform ActivityManager itself and not a
        // token-bound wrapper.
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
