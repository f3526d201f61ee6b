package com.meituan.android.mrn.engine;

import android.content.Context;
import android.net.Uri;

import com.meituan.android.mrn.common.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bundles installed on the device: the "<name>_<version>.zip0" files of the download folder,
 * read once on first use (the base initialization) and kept, with their locks, while the process
 * lives. Presets ship in the app's assets under "mrnbundle".
 */
public final class MRNBundleManager {
    private static final String SUFFIX = ".zip0";
    private static final String PRESET_DIR = "mrnbundle";
    private static final MRNBundleManager INSTANCE = new MRNBundleManager();

    private final Map<String, MRNBundle> bundles = new LinkedHashMap<>();
    private boolean initialized;

    public static MRNBundleManager sharedInstance() {
        return INSTANCE;
    }

    /** Reads the download folder once, then runs the task. */
    public void executeWhenBaseInitialized(Runnable task) {
        init();
        task.run();
    }

    private synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        File[] files = BundleStorage.getInstance().getBundleDownloadDir().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            add(files[i]);
        }
    }

    /** The bundle a "<name>_<version>.zip0" file holds, kept; null for any other file. */
    private synchronized MRNBundle add(File file) {
        String fileName = file.getName();
        int split = fileName.lastIndexOf('_');
        if (!fileName.endsWith(SUFFIX) || split <= 0) {
            return null;
        }
        MRNBundle bundle = new MRNBundle(fileName.substring(0, split),
                fileName.substring(split + 1, fileName.length() - SUFFIX.length()));
        bundle.timestamp = file.lastModified();
        MRNBundle known = bundles.get(bundle.getUniqueKey());
        if (known != null) {
            return known;
        }
        bundles.put(bundle.getUniqueKey(), bundle);
        return bundle;
    }

    public synchronized List<MRNBundle> getAllBundles() {
        init();
        return new ArrayList<>(bundles.values());
    }

    public synchronized MRNBundle getBundle(String name, String version) {
        init();
        MRNBundle bundle = bundles.get(name + "_" + version);
        if (bundle == null) {
            // One downloaded since the folder was read.
            File file = new File(BundleStorage.getInstance().getBundleDownloadDir(), name + "_" + version + SUFFIX);
            bundle = file.isFile() ? add(file) : null;
        }
        return bundle;
    }

    /** The newest installed version of the bundle, or null. */
    public synchronized MRNBundle getBundle(String name) {
        MRNBundle newest = null;
        for (MRNBundle bundle : getAllBundles()) {
            if (bundle.name.equals(name) && (newest == null || compareVersion(bundle.version, newest.version) > 0)) {
                newest = bundle;
            }
        }
        return newest;
    }

    /** Dotted versions compared part by part as numbers ("0.10" is newer than "0.9"). */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A locked bundle is left out of update checks. */
    public void lockSpecifiedBundle(String name, String version, boolean isLocked) {
        MRNBundle bundle = getBundle(name, version);
        if (bundle == null) {
            throw new IllegalArgumentException("no bundle " + name + "_" + version);
        }
        bundle.excludedFromUpdate = isLocked;
    }

    /**
     * Deletes the bundle's file now; otherwise (a page may still run it) marks it in the remove
     * mark folder, to be removed later.
     */
    public synchronized void deleteBundleForDebug(MRNBundle bundle, boolean immediately) throws IOException {
        if (immediately) {
            bundle.getBundleFile().delete();
            bundles.remove(bundle.getUniqueKey());
            return;
        }
        File marks = BundleStorage.getInstance().getRemoveMarkDir();
        marks.mkdirs();
        new File(marks, bundle.getUniqueKey()).createNewFile();
    }

    /** The preset bundles' file names in the app's assets. */
    public List<String> getPresetBundleInfo() throws IOException {
        String[] names = AppContextHolder.getContext().getAssets().list(PRESET_DIR);
        if (names == null || names.length == 0) {
            throw new IOException(PRESET_DIR + " is missing");
        }
        return Arrays.asList(names);
    }

    /**
     * Installs a bundle file picked on the device; its name gives the bundle
     * ("<name>_<version>.zip" or ".zip0"). Null when the name tells no bundle.
     */
    public MRNBundle installBundleFromZipFile(Uri uri) throws IOException {
        String fileName = uri.getLastPathSegment();
        if (fileName != null) {
            // a picked document's id can hold its folders ("primary:Download/<name>_<version>.zip")
            fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
        }
        int split = fileName == null ? -1 : fileName.lastIndexOf('_');
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (split <= 0 || dot <= split + 1 || !fileName.substring(dot).startsWith(".zip")) {
            return null;
        }
        String name = fileName.substring(0, split), version = fileName.substring(split + 1, dot);
        Context context = AppContextHolder.getContext();
        File target = new File(BundleStorage.getInstance().getBundleDownloadDir(), name + "_" + version + SUFFIX);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        synchronized (this) {
            bundles.remove(name + "_" + version);
        }
        return getBundle(name, version);
    }
}
