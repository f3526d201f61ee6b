/*
 * A resource's name paired with the file that holds its contents.
 */
package com.meituan.android.common.aidata.resources.downloader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A downloaded (or cached) resource file. */
public class DownloadResult {
    public final String name;
    public final File file;

    public DownloadResult(String name, File file) {
        this.name = name;
        this.file = file;
    }

    /**
     * Loads the whole file into memory and decodes it as UTF-8. A missing or unreadable file
     * throws IOException.
     */
    public String readText() throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
