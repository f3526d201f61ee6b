/*
 * Declares a factory for guarded wrappers over device APIs: camera, microphone, clipboard, network
 * and telephony, Wi-Fi, Bluetooth, sensors, storage, package data, contacts, SMS, location and
 * activity information. Most methods take a permissionModule string naming the calling module.
 * Methods marked Nullable may return null, so callers must check the result.
 * PermissionServiceHolder implements this interface by delegating to a factory from
 * PermissionFactoryLoader, or by building its own defaults when that lookup yields null.
 */
package com.meituan.android.privacy.interfaces;

import android.content.Context;
import android.hardware.Camera;

import androidx.annotation.Nullable;

public interface PermissionFactory {

    /**
     * There are three camera routes: one with no source given, one wrapping a Camera the caller
     * already holds, and one opened by camera id.
     */
    CameraController createCameraWithoutContext(String permissionModule);

    CameraController createCamera(String permissionModule, Camera camera);

    CameraController createCameraById(String permissionModule, int camera_id);

    /**
     * PermissionServiceHolder passes these five audio parameters unchanged, in this order, to its
     * default DefaultAudioRecorder.
     */
    AudioRecorder createAudioRecorder(String permissionModule, int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes);

    ClipboardWrapper createNetworkProvider(Context context, String permissionModule);

    AudioFormatProvider createAudioFormat();

    NetworkProvider createTelephonyProvider(Context context, String permissionModule);

    ClipboardWrapper createClipboardWithCallback(Context context, String permissionModule, GuardCallback guardCallback);

    /**
     * Both createPasteboard and createClipboardManager return ClipboardManagerProxy; only
     * createPasteboard takes a GuardCallback.
     */
    ClipboardManagerProxy createPasteboard(Context context, GuardCallback guardCallback);

    @Nullable
    PackageInfoProvider createPackageInfoProvider(Context context, String permissionModule);

    @Nullable
    StorageProvider createStorageProvider(Context context, String permissionModule);

    MtPackageManager createPackageManager(Context context, String permissionModule);

    ContentResolverProvider createContentResolver(String permissionModule);

    @Nullable
    ContactsProvider createContactsProvider(Context context, String permissionModule);

    @Nullable
    SmsProvider createSmsProvider(Context context, String permissionModule);

    @Nullable
    MtWifiManager createWifiManager(Context context, String permissionModule);

    ClipboardManagerProxy createClipboardManager(Context context);

    @Nullable
    MtTelephonyManager createTelephonyManager(Context context, String permissionModule);

    @Nullable
    BluetoothScanner createBluetoothScanner(String permissionModule);

    @Nullable
    MtBluetoothAdapter createBluetoothAdapter(String permissionModule);

    AudioStub createAudioStub();

    @Nullable
    ContentResolverProxy createLocationProvider(Context context, String permissionModule);

    MtSensorManager createSensorManager(Context context, String permissionModule);

    IdentityProvider createIdentityRecognizer(Context context);

    MtActivityManager createActivityManager(Context context, String permissionModule);
}
