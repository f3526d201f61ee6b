package com.dianping.titans.offline.entity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/*
 * Stand-in for an offline-package resource of the titans web container (an engine not in this
 * tree): the project it belongs to and the file, mime type and headers it is served with.
 */
public class OfflineRuleItem {
    private final String project;
    private final File file;
    private final String mime;
    private final Map<String, String> headers;

    public OfflineRuleItem(String project, File file, String mime, Map<String, String> headers) {
        this.project = project;
        this.file = file;
        this.mime = mime;
        this.headers = headers;
    }

    public String getProject() {
        return project;
    }

    public String getMime() {
        return mime;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The resource's content, null when its file is gone. */
    public InputStream getResourceStream() throws IOException {
        return file != null && file.isFile() ? new FileInputStream(file) : null;
    }

    /** Where the resource is read from: its file's path, null when it has none. */
    public Object getResourcePath() {
        return file != null ? file.getAbsolutePath() : null;
    }
}
