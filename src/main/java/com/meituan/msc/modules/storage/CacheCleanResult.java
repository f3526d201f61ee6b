/*
 * Carries the outcome of a cache clean: the total size, the file count and the size before
 * cleaning, plus a nested immutable record of one deleted file.
 */
package com.meituan.msc.modules.storage;

public final class CacheCleanResult {

    public long totalSize;
    public long fileCount;
    public long totalSizeBeforeClean;

    public static final class FileDeleteResult {
        public final long deletedSize;
        public final String deletedFileName;
        public final long lastModified;

        public FileDeleteResult(long deletedSize, String deletedFileName, long lastModified) {
            this.deletedSize = deletedSize;
            this.deletedFileName = deletedFileName;
            this.lastModified = lastModified;

        }


        /**
         * Prints all three fields, with the file name in quotes, so a deletion can be logged on
         * one line.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("FileDeleteResult{");
            sb.append("deletedSize=").append(deletedSize);
            sb.append(", deletedFileName='").append(deletedFileName).append('\'');
            sb.append(", lastModified=").append(lastModified);
            sb.append('}');

            return sb.toString();
        }

    }

}
