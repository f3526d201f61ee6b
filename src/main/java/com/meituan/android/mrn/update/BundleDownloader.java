package com.meituan.android.mrn.update;

import android.content.Context;

import com.meituan.android.mrn.engine.BundleStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads one bundle into the download folder as "<name>_<version>.zip0", where the bundle
 * manager finds it, and keeps it only when its md5 matches. The helper opens the bundle's URL.
 */
public class BundleDownloader {
    /** Opens a bundle's URL for reading. */
    public interface Helper {
        InputStream open(String url) throws IOException;
    }

    private final Helper helper;

    public BundleDownloader(Context context, Helper helper) {
        this.helper = helper;
    }

    /** Runs on the calling thread; force downloads a bundle that is already there again. */
    public void download(ResponseBundle bundle, boolean force, BundleDownloadCallback callback) {
        File file = new File(BundleStorage.getInstance().getBundleDownloadDir(), bundle.name + "_" + bundle.version + ".zip0");
        if (file.isFile() && !force) {
            callback.onSuccess(new BundleDownloadCallback.DownloadSuccess(bundle, file));
            return;
        }
        try {
            long total = 0;
            try (InputStream in = helper.open(bundle.url); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    total += n;
                    callback.onProgress(new BundleDownloadCallback.DownloadProgress(bundle, total));
                }
            }
            if (bundle.md5 != null && !bundle.md5.equalsIgnoreCase(BundleMd5Provider.INSTANCE.getZip0Md5(bundle.name, bundle.version))) {
                throw new IOException("md5 mismatch for " + bundle.name + "_" + bundle.version);
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            callback.onFailure(new BundleDownloadCallback.DownloadFailure(bundle, e));
            return;
        }
        callback.onSuccess(new BundleDownloadCallback.DownloadSuccess(bundle, file));
    }
}
