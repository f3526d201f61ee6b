/*
 * Holds the CV log upload settings (upload switch, project id and group id), filled through a
 * fluent Builder. The constructor copies the builder's three fields, and CvLogUploader.start reads
 * them through the getters.
 */
package com.meituan.android.edfu.cvlog.monitor;

import java.util.Objects;

/**
 * CV 日志上传配置参数
 */
public final class ConfigSnapshot {
    public boolean uploadEnabled;
    public String projectId;
    public String groupId;

    /**
     * A null builder is rejected with a NullPointerException before anything is copied.
     */
    public ConfigSnapshot(Builder builder) {
        Objects.requireNonNull(builder);
        uploadEnabled = builder.uploadEnabled;
        projectId = builder.projectId;
        groupId = builder.groupId;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final String getProjectId() {
        return projectId;
    }

    public final boolean isUploadEnabled() {
        return uploadEnabled;
    }

    /**
     * The fields start at Java defaults (false and null) and change only through the setters
     * below, each of which returns the builder for chaining.
     */
    public static final class Builder {
        public boolean uploadEnabled;
        public String projectId;
        public String groupId;


        public final Builder disableUpload() {
            uploadEnabled = false;
            return this;
        }

        public final Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public final Builder setDefaultGroup() {
            this.groupId = "mbar";
            return this;
        }

        public final ConfigSnapshot build() {
            return new ConfigSnapshot(this);
        }
    }
}
