/*
 * Pairs an id with a path cut down by AppUtils.getFileNameWithoutExtension, and gives records
 * value equality and hashing over both fields so they can be compared or used as map or set keys.
 */
package com.meituan.msc.modules.reporter;

import android.text.TextUtils;

import com.meituan.android.loader.impl.utils.AppUtils;

import java.util.Objects;

public final class PathRecord {
    public String id;
    public String path;

    public PathRecord(String id, String path) {
        this.id = id;
        this.path = AppUtils.getFileNameWithoutExtension(path);
        // An empty or null result is replaced by the placeholder, so the constructor never leaves
        // path empty.
        if (TextUtils.isEmpty(this.path)) {
            this.path = "path_not_found";
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PathRecord.class != obj.getClass()) {
            return false;
        }
        PathRecord pathRecord = (PathRecord) obj;
        return Objects.equals(this.id, pathRecord.id) && Objects.equals(this.path, pathRecord.path);
    }

    public final String getId() {
        return this.id;
    }

    public final String getPath() {
        return this.path;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal records get equal hashes.
        return Objects.hash(this.path, this.id);
    }

    @Override
    public final String toString() {
        return "id=" + this.id + ",path=" + this.path + "\\n";
    }
}
