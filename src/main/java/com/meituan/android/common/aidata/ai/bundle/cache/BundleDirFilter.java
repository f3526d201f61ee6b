package com.meituan.android.common.aidata.ai.bundle.cache;

import java.io.File;
import java.io.FileFilter;

/** The files that make a bundle version runnable: its script or its model. */
public final class BundleDirFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        String name = file.getName();
        return "main.js".equals(name) || "model".equals(name);
    }
}
