/*
 * Copies and probes content URIs through the privacy-aware content resolver from
 * Privacy.createContentResolver. Also builds and recognizes URIs for this app's own FileProvider,
 * whose authority is the package name plus a fixed suffix. Every method works from the application
 * context returned by PageRenderUtils.getAppContext.
 */
package com.meituan.passport.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msc.modules.page.render.PageRenderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

public final class FileUriUtils {

    /**
     * targetFile's path must have a parent directory. Missing parent directories and the file are
     * created, then the whole URI content is streamed in with Okio. Existing content is
     * overwritten, because FileOutputStream opens without append. Failures surface as IOException,
     * and both streams are closed in finally either way.
     */
    public static void copyUriToFile(Uri uri, File targetFile) throws IOException {
        ContentResolverProxy mtContentResolver = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            TextUtils.isEmpty("YOUR_PRIVACY_TOKEN");
            mtContentResolver = Privacy.createContentResolver(PageRenderUtils.getAppContext(), "YOUR_PRIVACY_TOKEN");
            if (mtContentResolver == null) {
                throw new IOException("MtContentResolver is null");
            }
            // Each step tests existence first, because mkdirs and createNewFile return false when
            // the directory or file already exists, which would otherwise be taken as failure.
            if (!targetFile.getParentFile().exists() && !targetFile.getParentFile().mkdirs()) {
                throw new IOException("创建文件夹失败, path = " + targetFile.getParent());
            }
            if (!targetFile.exists() && !targetFile.createNewFile()) {
                throw new IOException("创建文件失败, path = " + targetFile.getAbsolutePath());
            }
            inputStream = mtContentResolver.openInputStream(uri);
            if (inputStream == null) {
                throw new IOException("copyUri InputStream is null");
            }
            fos = new FileOutputStream(targetFile);
            // readAll pulls the source to its end and writes it through a sink over fos, which the
            // finally block closes.
            final BufferedSource source = Okio.buffer(Okio.source(inputStream));
            final Sink sink = Okio.sink(fos);
            source.readAll(sink);
        } finally {
            Utils.closeQuietly(inputStream);
            Utils.closeQuietly(fos);
        }
    }

    /**
     * Whether the content behind the URI can be opened, through the same privacy content resolver
     * that copyUriToFile reads with. A null URI or any failure counts as missing.
     */
    public static boolean isUriFileExist(Uri uri) {
        if (uri == null) {
            return false;
        }
        InputStream inputStream = null;
        try {
            ContentResolverProxy resolver = Privacy.createContentResolver(PageRenderUtils.getAppContext(), "YOUR_PRIVACY_TOKEN");
            // A null resolver counts as missing, the same case copyUriToFile reports as an
            // IOException.
            inputStream = resolver == null ? null : resolver.openInputStream(uri);
            return inputStream != null;
        } catch (Exception e) {
            return false;
        } finally {
            Utils.closeQuietly(inputStream);
        }
    }

    /**
     * 自定义FileProvider的authority
     */
    public static String getFileProviderAuthority() {
        return PageRenderUtils.getAppContext().getPackageName() + ".MeituanPassportFileProvider";
    }

    /**
     * 是否为自定义FileProvider包名的URI
     */
    public static boolean isFileProviderUri(@NonNull final Uri uri) {
        String authority = getFileProviderAuthority();
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && TextUtils
                .equals(authority, uri.getAuthority());
    }

    /**
     * FileProvider throws IllegalArgumentException when the file lies outside the paths configured
     * for this authority.
     */
    public static Uri getUriForFile(final File file) {
        return FileProvider
                .getUriForFile(PageRenderUtils.getAppContext(), getFileProviderAuthority(), file);
    }
}
