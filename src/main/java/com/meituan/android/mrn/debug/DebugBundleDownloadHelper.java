package com.meituan.android.mrn.debug;

import com.meituan.android.mrn.update.BundleDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Opens a bundle that the debug panel installs, straight from its URL (a dev server's). */
public class DebugBundleDownloadHelper implements BundleDownloader.Helper {
    @Override
    public InputStream open(String url) throws IOException {
        return new URL(url).openStream();
    }
}
