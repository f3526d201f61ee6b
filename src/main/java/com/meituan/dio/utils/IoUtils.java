package com.meituan.dio.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    

    /**
     * copy source bytes to Output stream
     *
     * @param input  The source of data. stream
     * @param output The stream writing data to.
     * @throws IOException If an I/O error has occurred.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        // Both streams are always closed, even on failure, so callers must not reuse them.
        try {
            InputStream _input = new BufferedInputStream(input);
            OutputStream _output = new BufferedOutputStream(output);
            byte[] buf = new byte[8192];
            int n;
            while (-1 != (n = _input.read(buf))) {
                _output.write(buf, 0, n);
            }

            // closeQuietly closes the raw output, not the buffered wrapper, so the last buffered
            // bytes are lost without this flush.
            _output.flush();
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    /**
     * read bytes from input stream.
     *
     * @param input The source of data. stream
     * @return byte array for input stream
     * @throws IOException If an I/O error has occurred.
     */
    public static byte[] readBytes(InputStream input) throws IOException {
        // A null stream gives null, not an empty array. The input is closed through its wrapper.
        if (input == null) {
            return null;
        }
        try (ByteArrayOutputStream output = new ByteArrayOutputStream();
             InputStream in = new BufferedInputStream(input)) {
            int n;
            byte[] buf = new byte[8192];
            while (-1 != (n = in.read(buf))) {
                output.write(buf, 0, n);
            }
            output.flush();
            return output.toByteArray();
        }
    }

    /**
     * Only IOException is swallowed; runtime exceptions from close still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null){
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            //ignore
        }
    }
}
