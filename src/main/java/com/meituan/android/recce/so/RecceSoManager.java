package com.meituan.android.recce.so;

import android.os.Build;

import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDResource;

/**
 * Loads Recce's native library once per process: the dynamic copy that prefetchDynSo got from the
 * resource loader when there is one, else the copy shipped in the app.
 */
public final class RecceSoManager {
    private static final String SO_NAME = "recce";
    private static final String DDD_LOADER_NAME = "jinrong_wasai";

    /** Where the loaded library came from. */
    public enum SoType {
        Local, Dynamic, UnKnown
    }

    public interface SoLoadCallback {
        void onResult(boolean isSuccess, SoType soType, String message);
    }

    private static volatile boolean soLoaded;
    private static volatile SoType loadedType = SoType.UnKnown;
    private static volatile String dynSoPath;

    private RecceSoManager() {
    }

    public static boolean isSoLoaded() {
        return soLoaded;
    }

    /** The device's preferred ABI, "" when it names none. */
    public static String getABI() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null ? abis[0] : "";
    }

    /** Asks the resource loader for the dynamic library of this ABI and keeps its path. */
    public static void prefetchDynSo() {
        DDLoaderFactory.getLoader(DDD_LOADER_NAME).load("recce_so_" + getABI(), DDLoadStrategy.NET_FIRST, new DDLoadCallback() {
            @Override
            public void onSuccess(DDResource resource) {
                if (resource != null) {
                    dynSoPath = resource.getLocalPath();
                }
            }

            @Override
            public void onFail(Exception exception) {
            }
        });
    }

    public static synchronized void loadSo(SoLoadCallback callback) {
        if (!soLoaded) {
            String path = dynSoPath;
            try {
                if (path != null) {
                    System.load(path);
                    loadedType = SoType.Dynamic;
                } else {
                    System.loadLibrary(SO_NAME);
                    loadedType = SoType.Local;
                }
                soLoaded = true;
            } catch (Throwable e) {
                if (callback != null) {
                    callback.onResult(false, SoType.UnKnown, String.valueOf(e.getMessage()));
                }
                return;
            }
        }
        if (callback != null) {
            callback.onResult(true, loadedType, "");
        }
    }
}
