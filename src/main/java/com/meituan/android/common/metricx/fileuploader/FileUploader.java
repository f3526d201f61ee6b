/*
 * Once per instance, start marks itself started and hands uploadAll to ThreadManager, with the
 * upload folder fixed at that moment. uploadAll reads the server base when the task runs, goes
 * through the folder's regular files and calls upload for each one. upload streams the file as the
 * POST body and reports success only for a 2xx answer, which is the one case where the file is
 * deleted.
 */
package com.meituan.android.common.metricx.fileuploader;

import android.content.Context;

import com.meituan.android.common.metricx.task.ThreadManager;
import com.meituan.android.common.metricx.utils.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads the files the monitors left for upload (files/metricx/upload) once the metrics start,
 * each as one POST to the upload server named by the system property "metricx.upload.url"; a file
 * is deleted once the server took it, and kept for the next start otherwise.
 */
public final class FileUploader {

    public static final String URL_PROPERTY = "metricx.upload.url";

    private static final FileUploader INSTANCE = new FileUploader();

    /**
     * Set before the task is posted and never cleared here, so later start calls do nothing.
     */
    public volatile boolean started;

    public static FileUploader getInstance() {
        return INSTANCE;
    }

    public static File uploadDir(Context context) {
        return new File(context.getFilesDir(), "metricx/upload");
    }

    public void start(Context context) {
        if (started || context == null) {
            return;
        }
        started = true;
        File dir = uploadDir(context);
        ThreadManager.getInstance().post(() -> uploadAll(dir));
    }

    public static void uploadAll(File dir) {
        // With no property, or an empty one, nothing is sent and every file stays.
        String base = System.getProperty(URL_PROPERTY);
        File[] files = dir.listFiles();
        if (base == null || base.isEmpty() || files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are skipped, and a failed upload leaves the file in place for a later
            // pass.
            if (file.isFile() && upload(base, file)) {
                file.delete();
            }
        }
    }

    public static boolean upload(String base, File file) {
        HttpURLConnection connection = null;
        try {
            // For base "X" and file "a.bin", the request goes to "X/a.bin".
            connection = (HttpURLConnection) new URL(base + "/" + file.getName()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // The body stream is already closed here; any status outside 200 to 299 counts as a
            // failure.
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Logger2.info("FileUploader", "upload failed: " + file.getName() + " " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
