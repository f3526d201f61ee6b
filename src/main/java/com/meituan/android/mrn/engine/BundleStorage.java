package com.meituan.android.mrn.engine;

import android.content.Context;

import com.meituan.android.mrn.common.AppContextHolder;

import java.io.File;

/** Where MRN keeps bundles on the device: the download folder under the app's files. */
public final class BundleStorage {
    private static volatile BundleStorage instance;

    private BundleStorage() {
    }

    /** Under the running application's files (read on each use, as the application may change). */
    private static File root() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            throw new IllegalStateException("no application context for the MRN bundle storage");
        }
        return new File(context.getFilesDir(), "mrn");
    }

    public static BundleStorage getInstance() {
        if (instance == null) {
            synchronized (BundleStorage.class) {
                if (instance == null) {
                    root();
                    instance = new BundleStorage();
                }
            }
        }
        return instance;
    }

    /** The folder downloaded bundles go to; made when missing. */
    public File getBundleDownloadDir() {
        File dir = new File(root(), "bundles");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Marks of bundles to remove later, one file named by its bundle's key; not made here. */
    public File getRemoveMarkDir() {
        return new File(root(), "remove_mark");
    }

    /** Deletes every bundle and mark. */
    public void clearAll() {
        delete(root());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
