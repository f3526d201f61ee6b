/*
 * Hands out guarded device-API wrappers from one process-wide instance. Each create method first
 * asks PermissionFactoryLoader.getFactory() for a PermissionFactory. If one comes back, the call
 * and its arguments go straight to it; if the result is null, the method builds a built-in
 * default, taken from the def package except for the identity recognizer. The loader is queried on
 * every call and its result is not cached, so the path taken can differ from one call to the next.
 * Many defaults receive only the context or nothing, so in those methods permissionModule reaches
 * only a registered factory.
 */
package com.meituan.android.privacy.interfaces;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import androidx.annotation.Nullable;

import com.meituan.android.identifycardrecognizer.RequestWrapper2;
import com.meituan.android.privacy.interfaces.def.DefaultActivityManager;
import com.meituan.android.privacy.interfaces.def.DefaultAudioFormat;
import com.meituan.android.privacy.interfaces.def.DefaultAudioRecorder;
import com.meituan.android.privacy.interfaces.def.DefaultAudioStub;
import com.meituan.android.privacy.interfaces.def.DefaultBluetoothAdapter;
import com.meituan.android.privacy.interfaces.def.DefaultBluetoothScanner;
import com.meituan.android.privacy.interfaces.def.DefaultCameraController;
import com.meituan.android.privacy.interfaces.def.DefaultCameraProvider;
import com.meituan.android.privacy.interfaces.def.DefaultClipboardManager;
import com.meituan.android.privacy.interfaces.def.DefaultContentResolver;
import com.meituan.android.privacy.interfaces.def.DefaultLocationProvider;
import com.meituan.android.privacy.interfaces.def.DefaultNetworkProvider;
import com.meituan.android.privacy.interfaces.def.DefaultPackageInfoProvider;
import com.meituan.android.privacy.interfaces.def.DefaultPackageManager;
import com.meituan.android.privacy.interfaces.def.DefaultSensorManager;
import com.meituan.android.privacy.interfaces.def.DefaultSmsProvider;
import com.meituan.android.privacy.interfaces.def.DefaultStorageProvider;
import com.meituan.android.privacy.interfaces.def.DefaultTelephonyManager;
import com.meituan.android.privacy.interfaces.def.DefaultTelephonyProvider;
import com.meituan.android.privacy.interfaces.def.DefaultWifiManager;

/**
 * Delegates to the registered factory, falling back to the built-in default implementations
 * when none is registered.
 */
public final class PermissionServiceHolder implements PermissionFactory {
    /**
     * Volatile makes the double-checked initialisation in getInstance publish a fully built object
     * to other threads. Because the field is public, it can also be read or assigned directly,
     * without going through getInstance.
     */
    public static volatile PermissionServiceHolder instance;

    /**
     * Creates the singleton lazily with double-checked locking. The first, unsynchronised check
     * keeps later calls free of locking. The second check, inside the class lock, stops two
     * threads that both saw null from each creating an instance.
     */
    public static PermissionServiceHolder getInstance() {
        if (instance == null) {
            synchronized (PermissionServiceHolder.class) {
                if (instance == null) {
                    instance = new PermissionServiceHolder();
                }
            }
        }
        return instance;
    }

    @Override
    public final CameraController createCameraWithoutContext(String permissionModule) {
        // The lookup is repeated in every create method rather than stored in a field, so each
        // call acts on the loader's current answer.
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        // A non-null factory takes the whole call, and no default object is built in that case.
        if (null != mtPermissionService) {
            return mtPermissionService.createCameraWithoutContext(permissionModule);
        } else {
            // With no factory, the default controller is opened with the no-argument openCamera,
            // unlike createCameraById, which passes an id.
            DefaultCameraController defaultCameraController = new DefaultCameraController();
            defaultCameraController.openCamera();
            return defaultCameraController;
        }
    }

    /**
     * Wraps a Camera the caller already holds; the default path stores it with setCamera rather
     * than opening another one.
     */
    @Override
    public final CameraController createCamera(String permissionModule, Camera camera) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createCamera(permissionModule, camera);
        } else {
            DefaultCameraController defaultCameraController = new DefaultCameraController();
            defaultCameraController.setCamera(camera);
            return defaultCameraController;
        }
    }

    /**
     * cameraId goes unchanged to the factory or to openCamera(cameraId) and is not range-checked
     * here.
     */
    @Override
    public final CameraController createCameraById(String permissionModule, int cameraId) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createCameraById(permissionModule, cameraId);
        } else {
            DefaultCameraController defaultCameraController = new DefaultCameraController();
            defaultCameraController.openCamera(cameraId);
            return defaultCameraController;
        }
    }

    /**
     * The five audio arguments are not validated here; they go in the same order either to the
     * factory or to the DefaultAudioRecorder constructor.
     */
    @Override
    public final AudioRecorder createAudioRecorder(String permissionModule, int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createAudioRecorder(permissionModule, audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        } else {
            return new DefaultAudioRecorder(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        }
    }

    /**
     * The second argument reaches only a registered factory. The default DefaultNetworkProvider is
     * built from the context alone, while createClipboardWithCallback builds the same type with a
     * GuardCallback added.
     */
    @Override
    public final ClipboardWrapper createNetworkProvider(Context context, String whiteList) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createNetworkProvider(context, whiteList);
        } else {
            return new DefaultNetworkProvider(context);
        }
    }

    @Override
    public final AudioFormatProvider createAudioFormat() {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createAudioFormat();
        } else {
            return new DefaultAudioFormat();
        }
    }

    /**
     * Unlike createNetworkProvider, this method passes whiteList to its default as well as the
     * context.
     */
    @Override
    public final NetworkProvider createTelephonyProvider(Context context, String whiteList) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createTelephonyProvider(context, whiteList);
        } else {
            return new DefaultTelephonyProvider(context, whiteList);
        }
    }

    /**
     * localCallback is handed on unchanged on both paths.
     */
    @Override
    public final ClipboardWrapper createClipboardWithCallback(Context context, String permissionModule, GuardCallback localCallback) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createClipboardWithCallback(context, permissionModule, localCallback);
        } else {
            return new DefaultNetworkProvider(context, localCallback);
        }
    }

    /**
     * Takes no permissionModule. On the default path the GuardCallback goes to
     * DefaultClipboardManager, which createClipboardManager builds from the context alone.
     */
    @Override
    public final ClipboardManagerProxy createPasteboard(Context context, GuardCallback localCallback) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createPasteboard(context, localCallback);
        } else {
            return new DefaultClipboardManager(context, localCallback);
        }
    }

    /**
     * Although marked Nullable, this method returns null only if the registered factory does,
     * because the default path always constructs an object. The same holds for every Nullable
     * method here except createSmsProvider.
     */
    @Nullable
    @Override
    public final ContentResolverProxy createLocationProvider(Context context, String permissionModule) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createLocationProvider(context, permissionModule);
        }
        return new DefaultLocationProvider(context);
    }

    /**
     * The default is built with both the context and permissionModule.
     */
    @Nullable
    @Override
    public final ContactsProvider createContactsProvider(Context context, String permissionModule) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createContactsProvider(context, permissionModule);
        }
        return new DefaultCameraProvider(context, permissionModule);
    }

    /**
     * The version check runs before the factory lookup, so a registered factory is never consulted
     * on old devices. For example, on API 21 (LOLLIPOP), 21 < 22 holds and null is returned, so
     * callers must handle null.
     */
    @Nullable
    @Override
    public final SmsProvider createSmsProvider(Context context, String permissionModule) {
        // Not supported below API 22
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createSmsProvider(context, permissionModule);
        }
        return new DefaultSmsProvider(context, permissionModule);
    }

    /**
     * The default keeps both the context and permissionModule, as in createTelephonyManager below.
     */
    @Nullable
    @Override
    public final MtWifiManager createWifiManager(Context context, String permissionModule) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createWifiManager(context, permissionModule);
        }
        return new DefaultWifiManager(context, permissionModule);
    }

    @Nullable
    @Override
    public final MtTelephonyManager createTelephonyManager(Context context, String permissionModule) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createTelephonyManager(context, permissionModule);
        }
        return new DefaultTelephonyManager(context, permissionModule);
    }

    /**
     * Takes no context, and the default scanner is built with no arguments.
     */
    @Nullable
    @Override
    public final BluetoothScanner createBluetoothScanner(String permissionModule) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createBluetoothScanner(permissionModule);
        }
        return new DefaultBluetoothScanner();
    }

    /**
     * The default adapter receives permissionModule but no context.
     */
    @Nullable
    @Override
    public final MtBluetoothAdapter createBluetoothAdapter(String permissionModule) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createBluetoothAdapter(permissionModule);
        }
        return new DefaultBluetoothAdapter(permissionModule);
    }

    /**
     * This is the context-only counterpart of createPasteboard: the default gets no GuardCallback
     * and no module.
     */
    @Override
    public final ClipboardManagerProxy createClipboardManager(Context context) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createClipboardManager(context);
        }
        return new DefaultClipboardManager(context);
    }

    /**
     * The default package manager is built from the context alone.
     */
    @Override
    public final MtPackageManager createPackageManager(Context context, String permissionModule) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createPackageManager(context, permissionModule);
        }
        return new DefaultPackageManager(context);
    }

    /**
     * Takes no context; the default resolver is built with no arguments.
     */
    @Override
    public final ContentResolverProvider createContentResolver(String permissionModule) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createContentResolver(permissionModule);
        }
        return new DefaultContentResolver();
    }

    @Nullable
    @Override
    public final StorageProvider createStorageProvider(Context context, String permissionModule) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createStorageProvider(context, permissionModule);
        }
        return new DefaultPackageInfoProvider(context, permissionModule);
    }

    @Nullable
    @Override
    public final PackageInfoProvider createPackageInfoProvider(Context context, String permissionModule) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createPackageInfoProvider(context, permissionModule);
        }
        return new DefaultStorageProvider(context, permissionModule);
    }

    /**
     * Takes no arguments on either path.
     */
    @Override
    public final AudioStub createAudioStub() {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createAudioStub();
        }
        return new DefaultAudioStub();
    }

    /**
     * The default sensor manager is built from the context alone.
     */
    @Override
    public final MtSensorManager createSensorManager(Context context, String permissionModule) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createSensorManager(context, permissionModule);
        }
        return new DefaultSensorManager(context);
    }

    /**
     * This is the only default that does not come from the def package: RequestWrapper2 is built
     * from the context.
     */
    @Override
    public final IdentityProvider createIdentityRecognizer(Context context) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createIdentityRecognizer(context);
        } else {
            return new RequestWrapper2(context);
        }
    }

    /**
     * The default activity manager is built from the context alone.
     */
    @Override
    public final MtActivityManager createActivityManager(Context context, String permissionModule) {
        PermissionFactory mtPermissionService = PermissionFactoryLoader.getFactory();
        if (null != mtPermissionService) {
            return mtPermissionService.createActivityManager(context, permissionModule);
        }
        return new DefaultActivityManager(context);
    }
}
