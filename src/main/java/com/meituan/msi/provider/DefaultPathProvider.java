package com.meituan.msi.provider;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.util.file.MsiFilePathUtil;

import java.io.File;
import java.io.IOException;

public final class DefaultPathProvider implements PathProvider {
    @Override
    public final File getRootDir() {
        File file = new File(MsiFilePathUtil.getRootPath(MsiEnvironment.getContext()));
        // The File is returned whether or not mkdirs succeeds.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    @Override
    public final String getUsrDir() {
        File file = new File(MsiFilePathUtil.getRootPath(MsiEnvironment.getContext()) + File.separator + "usr");
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        // The trailing separator lets resolveInDir build a path as dir + name with no joining
        // logic.
        return file.getAbsolutePath() + File.separator;
    }

    public final String getStoreDir() {
        // Calling getRootDir first makes sure the root exists before store is created beneath it.
        File file = new File(getRootDir() + File.separator + "store");
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }


    @Override
    public final String getTempDir() {
        File file = MsiFilePathUtil.getTempDir(MsiEnvironment.getContext());
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    @Override
    public final boolean isPrivate(String path) {
        return false;
    }

    @Override
    public final boolean isReadOnly(String path) {

        return false;
    }

    @Override
    public final String toMsiFileUrl(String path) {
        return "msifile://" + path;
    }

    @Override
    public final String getTempFileName(String orgFileName, int fileScope) {
        // Scope 0 adds the "tmp_" prefix, so ("a.png", 0) gives "tmp_a.png", and any other scope
        // returns the name unchanged; resolvePath later sends "tmp_" names to the temp directory.
        return fileScope == 0 ? "tmp_" + orgFileName : orgFileName;
    }

    @Override
    public final String resolvePath(String path) {
        // Null and empty input both resolve to null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // http and https URLs are not local files, so they pass through unchanged.
        if (URLUtil.isNetworkUrl(path)) {
            return path;
        }

        if (path.startsWith("file:")) {
            return path.substring(5);
        }

        if (path.startsWith("msifile://")) {
            String filePath = path.substring(10);
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            // The path is split at its first slash: "usr/a/b.txt" gives baseDir "usr" and fileName
            // "a/b.txt", while "usr" alone gives an empty fileName, which resolves to the
            // directory itself.
            int fileNameIndex = filePath.indexOf('/');
            String baseDir = fileNameIndex < 0 ? filePath : filePath.substring(0, fileNameIndex);
            String fileName = fileNameIndex < 0 ? "" : filePath.substring(fileNameIndex + 1);
            if (baseDir.equals("store")) {
                return resolveInDir(getStoreDir(), fileName);
            } else if (baseDir.equals("usr")) {
                return resolveInDir(getUsrDir(), fileName);
            } else if (baseDir.equals("temp")) {
                return resolveInDir(getTempDir(), fileName);
            } else {
                // With no known directory segment, the whole remainder is the file name:
                // "store_x.png" goes to the store directory, and "tmp_x.png" or any other name
                // goes to the temp directory.
                if (filePath.startsWith("store_")) {
                    return resolveInDir(getStoreDir(), filePath);
                } else if (filePath.startsWith("tmp_")) {
                    return resolveInDir(getTempDir(), filePath);
                } else {
                    return resolveInDir(getTempDir(), filePath);
                }
            }
        } else {
            // Plain paths are accepted only when absolute; a relative path such as "a/b.txt"
            // yields null.
            if (new File(path).isAbsolute()) {
                return path;
            }
            return null;
        }
    }

    /**
     * Compares canonical forms so that ".." segments cannot leave dir, e.g. dir ".../usr/" with
     * name "../store/x" resolves outside and returns null. Requiring basePath + separator keeps a
     * sibling such as ".../usr2" from matching by prefix, and equality allows the empty name. On
     * success it returns the non-canonical dir + name, not the canonical path.
     */
    private static String resolveInDir(String dir, String name) {
        try {
            String basePath = new File(dir).getCanonicalPath();
            String targetPath = new File(dir, name).getCanonicalPath();
            if (targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator)) {
                return dir + name;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

}
