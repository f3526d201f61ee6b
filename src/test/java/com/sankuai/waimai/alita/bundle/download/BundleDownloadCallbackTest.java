/*
 * Drives BundleDownloadCallback directly with made-up responses to check what a bundle download
 * does with its body. It saves the bytes, compares their MD5 with the bundle's expected md5,
 * unpacks the zip beside the file, and reports to the BundleDownloader through lastSuccess or
 * lastError. The helpers build an in-memory response body, a one-entry zip and a Call proxy. Each
 * DownloadInfo gets its own directory inside a TemporaryFolder.
 */
package com.sankuai.waimai.alita.bundle.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.waimai.alita.bundle.download.model.DownloadInfo;
import com.sankuai.waimai.alita.bundle.download.record.DownloadRecorder;
import com.sankuai.waimai.alita.bundle.download.update.BundleInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BundleDownloadCallbackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * contentLength equals the array length, so the size the callback sees matches the bytes it
     * reads. Each source() call returns a new stream that starts at byte 0.
     */
    private static ResponseBody body(final byte[] bytes) {
        return new ResponseBody() {
            @Override
            public String contentType() {
                return "application/zip";
            }

            @Override
            public long contentLength() {
                return bytes.length;
            }

            @Override
            public InputStream source() {
                return new ByteArrayInputStream(bytes);
            }
        };
    }

    /**
     * try-with-resources closes the ZipOutputStream, which writes the archive's central directory
     * before the bytes are taken.
     */
    private static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Only isCanceled gets an answer, the given flag. Every other method of the proxy returns
     * null.
     */
    @SuppressWarnings("unchecked")
    private static Call<ResponseBody> call(final boolean canceled) {
        return (Call<ResponseBody>) Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class},
                (proxy, method, args) -> "isCanceled".equals(method.getName()) ? canceled : null);
    }

    /**
     * Each call creates a new folder, so the two DownloadInfo objects in one test never share
     * files. The failure tests pass a null md5 because no body ever arrives there.
     */
    private DownloadInfo info(String md5) throws IOException {
        BundleInfo bundle = new BundleInfo();
        bundle.name = "rank";
        bundle.version = "1.0";
        bundle.url = "https://example.invalid/rank.zip";
        bundle.md5 = md5;
        return new DownloadInfo(bundle, folder.newFolder());
    }

    /**
     * A downloaded archive whose MD5 matches is saved, unpacked beside itself and reported as a
     * success; one whose MD5 differs is an 18007 error and is not unpacked.
     */
    @Test
    public void savesChecksAndUnpacksArchive() throws Exception {
        byte[] archive = zip("main.js", "run()");
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
        StringBuilder md5 = new StringBuilder();
        // Each byte becomes two lowercase hex digits, so 0x0a becomes "0a". The result is the
        // 32-character form compared with bundle.md5.
        for (byte b : digest.digest(archive)) {
            md5.append(String.format("%02x", b));
        }
        BundleDownloader downloader = new BundleDownloader();
        DownloadInfo info = info(md5.toString());
        DownloadRecorder recorder = new DownloadRecorder();
        new BundleDownloadCallback(downloader, info, recorder).onResponse(call(false),
                Response.success(body(archive), new RawResponse.Builder().code(200).build()));
        // assertSame shows that the downloader receives the very DownloadInfo given to the
        // callback. The recorder may be null, as in the mismatch case below.
        assertSame(info, downloader.lastSuccess);
        assertTrue(new File(info.getUnzipPath(), "main.js").exists());
        assertTrue(info.zip);

        BundleDownloader mismatch = new BundleDownloader();
        // "0000" can never equal the archive's 32-character MD5, which forces the mismatch path.
        DownloadInfo other = info("0000");
        new BundleDownloadCallback(mismatch, other, null).onResponse(call(false),
                Response.success(body(archive), new RawResponse.Builder().code(200).build()));
        assertNull(mismatch.lastSuccess);
        assertEquals(18007, mismatch.lastError.errorCode);
        assertEquals(1004, other.status);
    }

    /** A network failure is an 18003 error; a cancelled call an 18002 one. */
    @Test
    public void failuresCarryTheirCodes() throws Exception {
        BundleDownloader downloader = new BundleDownloader();
        new BundleDownloadCallback(downloader, info(null), null).onFailure(call(false), new IOException("offline"));
        assertEquals(18003, downloader.lastError.errorCode);
        // The exception type is the same as above, yet the code differs. So the code depends on
        // whether the call reports itself cancelled, not on the exception.
        new BundleDownloadCallback(downloader, info(null), null).onFailure(call(true), new IOException("stop"));
        assertEquals(18002, downloader.lastError.errorCode);
    }
}
