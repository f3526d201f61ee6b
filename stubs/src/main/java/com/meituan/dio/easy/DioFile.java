package com.meituan.dio.easy;

/*
 * Stand-in for the maker's dio-easy reader (a library, not served anywhere). The real class also
 * reads files packed inside ".dio" archives, whose format is not known here; this one handles
 * plain files on disk only, so a path that points into an archive simply does not exist.
 */

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DioFile {
    private final File file;

    public DioFile(String path) {
        this.file = new File(path);
    }

    public DioFile(File file) {
        this.file = file;
    }

    public DioFile(String parent, String child) {
        this.file = new File(parent, child);
    }

    public String getPath() {
        return file.getPath();
    }

    public File getLocalFile() {
        return file;
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isFile() {
        return file.isFile();
    }

    public long length() {
        return file.length();
    }

    public boolean canRead() {
        return file.canRead();
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public byte[] readBytes() throws IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    /** Copies this file's bytes to target, replacing it. */
    public void copyTo(File target) throws IOException {
        java.nio.file.Files.copy(file.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    public DioFile[] listFiles() {
        File[] files = file.listFiles();
        DioFile[] result = new DioFile[files == null ? 0 : files.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new DioFile(files[i]);
        }
        return result;
    }
}
