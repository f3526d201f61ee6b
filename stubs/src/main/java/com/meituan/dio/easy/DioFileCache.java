package com.meituan.dio.easy;

/*
 * Stand-in for the maker's dio-easy file cache (a library, not served anywhere): it copies a file
 * into its folder once and hands out the copy. Like DioFile here it reads plain files on disk only.
 */

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DioFileCache {
    private final File dir;

    public DioFileCache(File dir) {
        this.dir = dir;
    }

    /** The cached copy of file, copied on first use; null when file doesn't exist or can't be copied. */
    public File getLocalFile(DioFile file) {
        if (file == null || !file.exists()) {
            return null;
        }
        File copy = new File(dir, Integer.toHexString(file.getPath().hashCode()) + "_" + file.getLocalFile().getName());
        if (copy.exists() && copy.length() == file.getLocalFile().length()) {
            return copy;
        }
        dir.mkdirs();
        try (InputStream in = new FileInputStream(file.getLocalFile()); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return copy;
        } catch (IOException e) {
            copy.delete();
            return null;
        }
    }
}
