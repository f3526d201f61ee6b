package com.meituan.msi.util.file;

/** A file's or folder's size in a unit: 1 bytes, 2 KB, 3 MB, 4 GB. */
public final class FileSizeCalculator {
    private FileSizeCalculator() {
    }

    public static double getFileSize(String path, int unit) {
        double size = FileSizeUtils.getFileSize(path);
        switch (unit) {
            case 2:
                return size / 1024;
            case 3:
                return size / (1024 * 1024);
            case 4:
                return size / (1024 * 1024 * 1024);
            default:
                return size;
        }
    }
}
