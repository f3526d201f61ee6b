/*
 * Models a file and folder tree whose nodes keep a byte total and a megabyte figure rounded to two
 * decimals. addFile links a child to its parent, so bytes added through addOriginSize roll up
 * through every ancestor. addOriginSizeForCurrentFolder and addSmallFileSize change only the node
 * itself.
 */
package com.meituan.android.cipstoragemetrics;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DirectorySizeCalculator {

    // 公用0值
    public static final int ZERO = 0;

    static {
        new HashMap<>();
    }

    /**
     * Folder也是文件信息的抽象，同File一起使用
     */
    @Keep
    public static class FileInfo {
        private String name;
        /**
         * Megabyte view of originSize, recomputed on each add; unlike the transient fields, it
         * takes part in Java serialization.
         */
        private double size;
        private transient long originSize;
        private transient long smallFileSize;

        // 当前目录的父目录，不序列化
        private transient FileInfo parent;

        public void setParent(FileInfo parent) {
            this.parent = parent;
        }

        public FileInfo getParent() {
            return parent;
        }

        private List<FileInfo> files;

        public FileInfo(String name, double size, long originSize) {
            this.name = name;
            this.size = size;
            this.originSize = originSize;
        }

        /**
         * Setting the parent here is what lets later addOriginSize calls on the child reach this
         * node.
         */
        public void addFile(FileInfo file) {
            if (files == null) {
                files = new ArrayList<>();
            }
            files.add(file);
            file.setParent(this);
        }

        // 添加文件size到自身原始值，起算大小
        public void addOriginSize(long size) {
            // Example: 1,572,864 bytes gives round(157286400 / 1048576) = 150, so size becomes
            // 1.5.
            originSize = originSize + size;
            // 以MB为单位，保留两位小数
            this.size = (double) Math.round(originSize * 100.0 / (1024.0 * 1024)) / 100;
            // 递归计算父目录
            if (parent != null) {
                // The delta, not the new total, is passed up, so each ancestor grows by exactly
                // the bytes added here.
                parent.addOriginSize(size);
            }
        }

        public void addOriginSizeForCurrentFolder(long size) {
            originSize = originSize + size;
            this.size = (double) Math.round(originSize * 100.0 / (1024.0 * 1024)) / 100;
        }

        public void addSmallFileSize(long size) {
            // Kept apart from originSize and never forwarded to the parent or reflected in size.
            smallFileSize = smallFileSize + size;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getSize() {
            return size;
        }

        public long getOriginSize() {
            return originSize;
        }

        public long getSmallFileSize() {
            return smallFileSize;
        }

        public List<FileInfo> getFiles() {
            return files;
        }
    }
}
