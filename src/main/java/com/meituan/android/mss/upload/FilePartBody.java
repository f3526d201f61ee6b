/*
 * A request body that streams one slice of a file. Part n covers the bytes from (n-1)*partSize up
 * to partSize further, or to the end of the file, copied in chunks of at most 1 KB. contentLength
 * comes from the caller and is both the reported size and the byte count at which writing stops.
 */
package com.meituan.android.mss.upload;

import com.sankuai.meituan.retrofit2.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FilePartBody implements RequestBody {

    public final File file;

    public final long fileLength;

    public final long contentLength;

    public final String contentType;

    public final int partNumber;

    public final long partSize;

    public FilePartBody(File file, long contentLength, String contentType, int partNumber, long partSize) {
        this.file = file;
        this.contentLength = contentLength;
        this.contentType = contentType;
        this.fileLength = file.length();
        this.partNumber = partNumber;
        this.partSize = partSize;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        InputStream inputStream = new FileInputStream(this.file);

        try {
            // Example: partNumber 3 with partSize 5242880 starts at 10485760 and ends at 15728640,
            // or at the file length if that is smaller.
            long lStartPos = (partNumber - 1) * partSize;
            long lEndPos = Math.min(partSize + lStartPos, fileLength);

            inputStream.skip(lStartPos);

            int BUFFER_LIMIT = 1024;
            byte[] arrByte = new byte[BUFFER_LIMIT];

            int nTotal = 0;

            do {
                // Each read asks for at most 1024 bytes, fewer only when the whole slice is under
                // 1 KB. The loop ends at end of file or once nTotal equals contentLength.
                int nRead = inputStream.read(arrByte, 0, Math.min(BUFFER_LIMIT, (int) (lEndPos - lStartPos)));
                if (nRead <= 0) {
                    return;
                }
                outputStream.write(arrByte, 0, nRead);
                nTotal += nRead;
            } while (nTotal != contentLength);
        } finally {
            inputStream.close();
        }
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public String contentType() {
        return contentType;
    }
}
