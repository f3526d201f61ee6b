package com.meituan.android.mrn.engine;

import android.content.Context;

import com.meituan.android.mrn.common.AppContextHolder;

import java.io.File;

/** Where MRN keeps bundles on the device: the download folder under the app's files. */
public final class BundleStorage {
    private static volatile BundleStorage instance;
    private final File root;

    private BundleStorage(Context context) {
        root = new File(context.getFilesDir(), "mrn");
    }

    public static BundleStorage getInstance() {
        if (instance == null) {
            synchronized (BundleStorage.class) {
                if (instance == null) {
                    Context context = AppContextHolder.getContext();
                    if (context == null) {
                        throw new IllegalStateException("no application context for the MRN bundle storage");
                    }
                    instance = new BundleStorage(context);
                }
            }
        }
        return instance;
    }

    /** The folder downloaded bundles go to; made when missing. */
    public File getBundleDownloadDir() {
        File dir = new File(root, "bundles");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
