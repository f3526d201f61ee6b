package com.meituan.android.mrn.engine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A bundle installed on the device, known by its name and version. Its file is the downloaded
 * "<name>_<version>.zip0" (a zip holding the bundle's JS) in the download folder.
 */
public class MRNBundle {
    /** Bundle type codes: an entry bundle opens pages, a lib bundle serves others. */
    public static final int TYPE_LIB = 0;
    public static final int TYPE_ENTRY = 1;

    public String name;
    public String version;
    /** Bundles pinned by a debug tool are left out of update checks. */
    public boolean excludedFromUpdate;
    public String biz;
    public String entry;
    public int bundleType = TYPE_ENTRY;
    public boolean manualStopLoading;
    /** When the bundle was installed (its file's time). */
    public long timestamp;
    public final List<MRNBundleDependency> dependencies = new ArrayList<>();

    public MRNBundle(String name, String version) {
        this.name = name;
        this.version = version;
        // "rn_<biz>_<entry>", as the page container names a bundle.
        String[] parts = name == null ? new String[0] : name.split("_", 3);
        if (parts.length == 3 && "rn".equals(parts[0])) {
            biz = parts[1];
            entry = parts[2];
        }
    }

    public boolean isExcludedFromUpdate() {
        return excludedFromUpdate;
    }

    /** A locked bundle is the one a debug tool pinned: updates pass it over. */
    public boolean isLocked() {
        return excludedFromUpdate;
    }

    public String getUniqueKey() {
        return name + "_" + version;
    }

    public File getBundleFile() {
        return new File(BundleStorage.getInstance().getBundleDownloadDir(), getUniqueKey() + ".zip0");
    }

    /** The bundle's JS: the first .js entry of its zip; closing the stream closes the zip. */
    public InputStream getJsInputStream() throws IOException {
        final ZipFile zip = new ZipFile(getBundleFile());
        try {
            for (java.util.Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry item = e.nextElement();
                if (!item.isDirectory() && item.getName().endsWith(".js")) {
                    return new java.io.FilterInputStream(zip.getInputStream(item)) {
                        @Override
                        public void close() throws IOException {
                            super.close();
                            zip.close();
                        }
                    };
                }
            }
        } catch (IOException ex) {
            zip.close();
            throw ex;
        }
        zip.close();
        throw new IOException("no JS in bundle " + getUniqueKey());
    }

    /** A bundle this one needs, by name and version. */
    public static class MRNBundleDependency {
        public String name;
        public String version;
    }
}
