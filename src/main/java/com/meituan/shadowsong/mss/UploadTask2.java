/*
 * Holds the settings for one upload: category, file path, file name, verbose flag and result
 * callback. The Builder's values are copied in when the task is built, so later changes to the
 * Builder do not reach an existing task. The task's own fields stay public and can still be
 * changed after construction.
 */
package com.meituan.shadowsong.mss;

public final class UploadTask2 {

    public String category;
    public String filePath;
    public String fileName;
    public boolean verbose;
    public UploadCallback callback;

    public UploadTask2(UploadTask2.Builder builder) {
        this.category = builder.category;
        this.filePath = builder.filePath;
        this.fileName = builder.fileName;
        this.verbose = builder.verbose;
        this.callback = builder.callback;
    }

    public final String getCategory() {
        return this.category;
    }

    public final UploadCallback getCallback() {
        return this.callback;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final boolean isVerbose() {
        return this.verbose;
    }

    public static final class Builder {
        /**
         * This is the only way to set a category, so without this call the category stays null.
         */
        public UploadTask2.Builder setSimplePerf() {
            this.category = "simple-perf";
            return this;
        }

        /**
         * Nothing is validated, so an unset path, name or callback reaches the task as null.
         */
        public UploadTask2 build() {
            return new UploadTask2(this);
        }

        /**
         * Verbose defaults to false and can only be switched on.
         */
        public UploadTask2.Builder enableVerbose() {
            this.verbose = true;
            return this;
        }

        public UploadTask2.Builder setCallback(UploadCallback callback) {
            this.callback = callback;
            return this;
        }

        public UploadTask2.Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public UploadTask2.Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public String filePath;
        public String category;
        public String fileName;
        public boolean verbose;
        public UploadCallback callback;
    }

}
