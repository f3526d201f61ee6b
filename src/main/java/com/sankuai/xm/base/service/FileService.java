package com.sankuai.xm.base.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File access the host app may provide (for example for files of its own storage). */
public interface FileService {
    boolean deleteFile(String path);

    boolean exists(String path);

    InputStream openInputStream(String path) throws IOException;

    long getFileLength(String path);

    String getFileName(String path);

    OutputStream openOutputStream(String path, boolean append) throws IOException;
}
