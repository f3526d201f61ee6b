/*
 * Describes one download: source URL, destination file and whether to resume from a partial file,
 * plus headers, color tags, network type and business label that callers fill in before the task
 * runs. The id derived from URL and path is what the task and call manager use to track the
 * download, and toString renders every field for logging.
 */
package com.sankuai.meituan.retrofit2.downloader;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class DownloadRequest {
    public final File file;
    public final boolean enableBreakPoint;
    public final HashSet tags;
    public final LinkedHashMap headers;
    public final int requestId;
    public final String url;
    public NetworkType networkType;
    public String business;

    public DownloadRequest(String url, File file, boolean enableBreakPoint) {
        this.tags = new HashSet();
        this.headers = new LinkedHashMap();
        this.url = url;
        this.file = file;
        // Hashes both URL and absolute path, so the same URL saved to two files gets two ids; the
        // int arithmetic wraps on overflow, and a null url or file throws here.
        this.requestId = url.hashCode() * 31 + file.getAbsolutePath().hashCode();
        this.enableBreakPoint = enableBreakPoint;
    }

    /**
     * Returns this so tags can be chained; the set drops duplicate tags.
     */
    public final DownloadRequest addColorTag(String tag) {
        this.tags.add(tag);
        return this;
    }

    public final File getFile() {
        return this.file;
    }

    public final Set<String> getColorTags() {
        return this.tags;
    }

    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    public final int requestId() {
        return this.requestId;
    }

    public final int getRequestId() {
        return this.requestId;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public final String toString() {
        String has = "Request{url='" + this.url + '\'' + ", file=" + this.file + ", id=" + this.requestId
                + ", headers=" + this.headers
                + ", enableBreakPoint=" + this.enableBreakPoint + ", networkType=" + this.networkType;

        has = has + ", forceDownload=false, business=\'" + this.business + '\'' + '}';
        return has;
    }
}
