package com.meituan.msc.modules.engine;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.lib.interfaces.RuntimeService;

import java.io.File;

/**
 * The runtime's file areas: under the app's files folder, msc/&lt;appId&gt;/ holds "usr" (the app's
 * own files) and "tmp" (temporary files). App paths are "msfile://usr/..." or "msfile://tmp/...".
 */
public final class RuntimeFileService implements RuntimeService {

    public static final String FILE_PROTOCOL = "msfile";
    private static final String PREFIX = FILE_PROTOCOL + "://";

    private final String appId;

    public RuntimeFileService(String appId) {
        this.appId = appId;
    }

    @Override
    public File getRootDir() {
        Context context = MSCEnvHelper.getContext();
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(new File(base, "msc"), TextUtils.isEmpty(appId) ? "default" : appId);
    }

    @Override
    public String getTempDir() {
        return new File(getRootDir(), "tmp").getAbsolutePath();
    }

    @Override
    public String getUsrDir() {
        return new File(getRootDir(), "usr").getAbsolutePath();
    }

    /** The local file of an "msfile://" path; any other path is returned as it is. */
    @Override
    public String resolvePath(String path) {
        if (path == null || !path.startsWith(PREFIX)) {
            return path;
        }
        String relative = path.substring(PREFIX.length());
        File root = getRootDir();
        File file = new File(root, relative);
        // A path that climbs out of the app's folder resolves to nothing.
        try {
            String rootPath = root.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator)) {
                return null;
            }
        } catch (java.io.IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    public String getMsiFileUrlPrefix() {
        return PREFIX;
    }

    @Override
    public String getFileProtocol() {
        return FILE_PROTOCOL;
    }
}
