/*
 * Downloads the collector jar into a per-process directory and reports whether a usable copy
 * arrived. fetchCollectorFile uses the Retrofit path when MtRetrofitFactory is valid; otherwise it
 * uses a plain HTTP client with a URL built from the config preferences. Both paths stream the
 * body through writeResponseDataToFile into collectUpdateReport.jar. A response whose Content-Type
 * contains application/json is rejected before anything is written. After a download,
 * fetchCollectorFile checks that the upgrade file is non-empty before passing it to
 * MegrezNativeLibManager and clearing the CollectorJarManager marker.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.common.locate.megrez.MegrezNativeLibManager;
import com.meituan.android.common.locate.provider.LocateSdkVersionProvider;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.remote.IJarDownloadApi;
import com.meituan.android.common.locate.remote.MtRetrofitFactory;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import okhttp3.u;
import okhttp3.w;
import okhttp3.y;

public class CollectorJarDownloader {

    /**
     * Prefix for log lines; its trailing space separates it from the file length appended in
     * needUpdateJar.
     */
    public static final String TAG = "CollectorJarDownloader ";
    /**
     * Base name of the jar whose size needUpdateJar checks.
     */
    public static final String COLLECT_JAR_NAME = "collectReport";
    /**
     * Base name of the file that each download overwrites and that fetchCollectorFile measures
     * afterwards.
     */
    public static final String COLLECT_JAR_UPDATE_NAME = "collectUpdateReport";
    public static final String COLLECT_JAR_SUFFIX_NAME = ".jar";
    /**
     * Every method except closeQuietly passes this to PatchProxy.isSupport; when support is
     * reported, the PatchProxy.accessDispatch result is returned instead of the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 根据请求参数获得下载链接
     */
    private static URL createDownloadUrl(Context context) {
        URL downloadUrl = null;
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "bb14f30077945ae8894577d794d1a8a1", 4611686018427387904L, new Class[]{Context.class}, URL.class)) {
            return (URL) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "bb14f30077945ae8894577d794d1a8a1", new Class[]{Context.class}, URL.class);
        } else {
            // The base comes from repo_url_new in the config preferences, and the package name,
            // short SDK version and app version are appended as query parameters after any query
            // the base already has.
            SharedPreferences sharedPreferences = ConfigCenter.getConfigSharePreference(context);
            String baseUrl = sharedPreferences.getString("repo_url_new", "");
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
            LocateSdkVersionProvider localSdkVersionProvider = LocateSdkVersionProvider.getInstance();
            builder.appendQueryParameter("appPackageName", localSdkVersionProvider.getAppPackageName());
            builder.appendQueryParameter("locationSDKVersion", localSdkVersionProvider.getShortSdkVersion());
            builder.appendQueryParameter("appVersion", localSdkVersionProvider.getAppVersion());
            Uri uri = builder.build();
            // An unparsable string is only logged, so callers can receive null.
            try {
                downloadUrl = new URL(uri.toString());
            } catch (Exception e) {
                LogUtils.d("Create download URL error");
            }
            return downloadUrl;
        }
    }

    /**
     * Built from MtRetrofitFactory's HTTPS Retrofit on first use and reused afterwards; while no
     * Retrofit is available it stays null, so each later call tries to create it again.
     */
    private static IJarDownloadApi retrofitJarDownloadApi;

    public static boolean fetchCollectorFile(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "0ebe20527392406252a04dd399d9970e", 4611686018427387904L, new Class[]{Context.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "0ebe20527392406252a04dd399d9970e", new Class[]{Context.class}, Boolean.TYPE);
        } else {
            // A null context returns false before any network work.
            if (context == null) {
                return false;
            }
            LogUtils.d("CollectorJarDownloader start fetchCollectorFile");
            boolean hasDownloaded;
            // Any Throwable from either path, including one raised while building the request,
            // counts as a failed download.
            try {
                if (MtRetrofitFactory.isValid()) {
                    hasDownloaded = downloadNewJarByRetrofit(context);
                } else {
                    hasDownloaded = downloadNewJarByClient(context);
                }
            } catch (Throwable throwable) {
                LogUtils.log(throwable);
                hasDownloaded = false;
            }
            // writeResponseDataToFile swallows its own errors and deletes the partial file, so a
            // true result alone does not prove the file is there; this check turns a failed or
            // empty write into false.
            if (hasDownloaded) {

                File megrezFile = getCollectJarUpgradeFile(context);
                if (!megrezFile.exists() || megrezFile.length() == 0) {
                    return false;
                }
                // Only a non-empty upgrade file reaches MegrezNativeLibManager, and the
                // CollectorJarManager marker is cleared only on this path.
                MegrezNativeLibManager.onNewZipDownloaded(context, megrezFile);
                CollectorJarManager.getInstance(context).removeDeleteCollectFileMarker();
            }
            return hasDownloaded;
        }
    }

    private static boolean downloadNewJarByRetrofit(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "5698e78dc22a9b25af7b21c9f7ce5adc", 4611686018427387904L, new Class[]{Context.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "5698e78dc22a9b25af7b21c9f7ce5adc", new Class[]{Context.class}, Boolean.TYPE);
        } else {
            if (retrofitJarDownloadApi == null) {
                Retrofit retrofit = MtRetrofitFactory.getMtHttpsRetrofit();
                if (retrofit == null) {
                    return false;
                }
                retrofitJarDownloadApi = retrofit.create(IJarDownloadApi.class);
            }
            if (retrofitJarDownloadApi == null) {
                return false;
            }
            LocateSdkVersionProvider localSdkVersionProvider = LocateSdkVersionProvider.getInstance();
            LogUtils.d("CollectorJarDownloader downloadNewJarByRetrofit");
            // The request carries the same three values that createDownloadUrl appends, but its
            // path is whatever IJarDownloadApi.downloadMegrezJar declares rather than the
            // repo_url_new preference.
            Call<ResponseBody> call = retrofitJarDownloadApi.downloadMegrezJar(localSdkVersionProvider.getAppPackageName(), localSdkVersionProvider.getShortSdkVersion(), localSdkVersionProvider.getAppVersion());
            Response<ResponseBody> response = null;
            try {
                // execute() runs the request synchronously on the calling thread; if it throws,
                // response stays null and the method returns false just below.
                response = call.execute();
            } catch (Throwable throwable) {
                LogUtils.log(throwable);
            }
            if (response == null) {
                return false;
            }
            if (response.isSuccessful()) {
                // Among successful codes only exactly 200 is accepted, so a 204 or 206 has its
                // body closed and returns false.
                if (response.code() != 200) {
                    closeQuietly(response.body() != null ? response.body().source() : null);
                    return false;
                }
                // A JSON Content-Type means the server answered with JSON rather than a file body,
                // so the body is closed and nothing is written.
                if (isCollectJarNotConfiged(response)) {
                    closeQuietly(response.body() != null ? response.body().source() : null);
                    LogUtils.d("CollectorJarDownloader not configed,download failed");
                    return false;
                }
            }
            try {
                // The stream is closed by writeResponseDataToFile; an exception here, such as from
                // a null body, returns false.
                InputStream responseBodySource = response.body().source();
                writeResponseDataToFile(context, responseBodySource);
                LogUtils.d("CollectorJarDownloader retrofit download ok");
            } catch (Throwable throwable) {
                LogUtils.log(throwable);
                return false;
            }
            return true;
        }
    }

    private static boolean isCollectJarNotConfiged(y okHttpResponse) {
        if (PatchProxy.isSupport(new Object[]{okHttpResponse}, null, changeQuickRedirect, true, "1bbe69e71afd0969f7a673cb1c250a4e", 4611686018427387904L, new Class[]{y.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{okHttpResponse}, null, changeQuickRedirect, true, "1bbe69e71afd0969f7a673cb1c250a4e", new Class[]{y.class}, Boolean.TYPE);
        } else {
            // The value looked up under "Content-Type" is matched by substring, so
            // "application/json; charset=utf-8" also counts as not configured.
            String contentType = okHttpResponse.a("Content-Type");
            return !TextUtils.isEmpty(contentType) && contentType.contains("application/json");
        }

    }

    private static boolean isCollectJarNotConfiged(Response<ResponseBody> response) {
        if (PatchProxy.isSupport(new Object[]{response}, null, changeQuickRedirect, true, "d291fc06a04b759b17bc1ffb32e1edd0", 4611686018427387904L, new Class[]{Response.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{response}, null, changeQuickRedirect, true, "d291fc06a04b759b17bc1ffb32e1edd0", new Class[]{Response.class}, Boolean.TYPE);
        } else {
            // Header names are compared ignoring case and null entries are skipped; the first
            // Content-Type value containing application/json returns true without checking later
            // headers.
            List<Header> headers = response.headers();
            for (Header header : headers) {
                if (header != null && "Content-Type".equalsIgnoreCase(header.getName())) {
                    String contentType = header.getValue();
                    if (!TextUtils.isEmpty(contentType) && contentType.contains("application/json")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private static boolean downloadNewJarByClient(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "7b68d380b11b6d3932a1c0aee7731ca3", 4611686018427387904L, new Class[]{Context.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "7b68d380b11b6d3932a1c0aee7731ca3", new Class[]{Context.class}, Boolean.TYPE);
        } else {
            // Uses the client shared from LocationInfoReporter; without one, no request is made.
            u httpClient = LocationInfoReporter.getThreadSafeClient();
            if (httpClient == null) {
                LogUtils.d("httpclient null");
                return false;
            }
            try {
                // If createDownloadUrl returned null, toString throws here and the Throwable catch
                // below turns that into false.
                URL downloadUrl = createDownloadUrl(context);
                LogUtils.d("CollectorJarDownloader fetch new Jar from " + downloadUrl.toString());
                // The request targets the built URL string and adds the "parse"/"false" pair
                // before being executed synchronously.
                w request = new w.a_2().a(downloadUrl.toString())
                        .b("parse", "false").b();
                y response = httpClient.a(request).b();
                // The body is considered only when response.c() is true; otherwise it is closed
                // and response.b() is logged.
                if (response.c()) {
                    // Same JSON test as the Retrofit path, using the overload that takes y.
                    if (isCollectJarNotConfiged(response)) {
                        closeQuietly(response.g() != null ? response.g().c() : null);
                        return false;
                    }
                    //write input stream to a file
                    InputStream responseInputStream = response.g().c();
                    writeResponseDataToFile(context, responseInputStream);
                    // writeResponseDataToFile does not rethrow, so true here still depends on
                    // fetchCollectorFile's later size check.
                    return true;
                } else {
                    closeQuietly(response.g() != null ? response.g().c() : null);
                    LogUtils.d("CollectorJarDownloader HttpClient return status code is: " + response.b());
                }
            } catch (Throwable e) {
                LogUtils.log(CollectorJarDownloader.class, e);
            }
            return false;
        }
    }

    /**
     * 写文件逻辑
     */
    private static void writeResponseDataToFile(Context context, InputStream input) {
        if (PatchProxy.isSupport(new Object[]{context, input}, null, changeQuickRedirect, true, "c07c2eed284da71fec4313f9900a16ec", 4611686018427387904L, new Class[]{Context.class, InputStream.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, input}, null, changeQuickRedirect, true, "c07c2eed284da71fec4313f9900a16ec", new Class[]{Context.class, InputStream.class}, Void.TYPE);
        } else {
            FileOutputStream fos = null;
            try {
                // Opening without append truncates any earlier upgrade file, so each download
                // replaces it entirely.
                fos = new FileOutputStream(getCollectJarUpgradeFile(context));
                byte[] buffer = new byte[4096];
                int bytesReaded;
                // Copies in chunks of up to 4096 bytes until read returns -1; with full reads, a
                // 10,000-byte body is written as 4096, 4096 and 1808 bytes.
                while ((bytesReaded = input.read(buffer, 0, buffer.length)) != -1) {
                    fos.write(buffer, 0, bytesReaded);
                }
                fos.close();
                input.close();
            } catch (Exception e) {
                LogUtils.d("Write Jar to file error");
                closeQuietly(fos);
                getCollectJarUpgradeFile(context).delete();
            } finally {
                // closeQuietly ignores any error, so closing streams already closed in the try
                // block does not throw.
                closeQuietly(fos);
                closeQuietly(input);
            }
        }
    }

    /**
     * Closes a possibly null resource and ignores every Throwable, so cleanup never replaces the
     * caller's own result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Asks for an update when the active jar is missing or empty, or when the stored update_time
     * is newer than last_update_time, both defaulting to 0. For example, last 100 and update 200
     * gives true, while equal values with a non-empty jar give false.
     */
    public static boolean needUpdateJar(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "6e388d4fe2415e24d3e77340d62325cb", 4611686018427387904L, new Class[]{Context.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "6e388d4fe2415e24d3e77340d62325cb", new Class[]{Context.class}, Boolean.TYPE);
        } else {
            SharedPreferences sharedPreferences = ConfigCenter.getConfigSharePreference(context);
            long jarCurrentUpdateTime = sharedPreferences.getLong("update_time", 0);
            long jarLastUpdateTime = sharedPreferences.getLong("last_update_time", 0);
            long size = getCollectJarFile(context).length();
            if (size == 0 || jarLastUpdateTime < jarCurrentUpdateTime) {
                LogUtils.d(TAG + getCollectJarFile(context).length() + " lastJarUpdateTime: " + jarLastUpdateTime + " updateTime: " + jarCurrentUpdateTime);
                return true;
            }
            return false;
        }

    }

    /**
     * Points to collectReport.jar in the per-process output directory, the copy that needUpdateJar
     * measures.
     */
    public static File getCollectJarFile(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "92237639ed278f77216d13e0d7e773c5", 4611686018427387904L, new Class[]{Context.class}, File.class)) {
            return (File) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "92237639ed278f77216d13e0d7e773c5", new Class[]{Context.class}, File.class);
        } else {
            return getFileObj(context, COLLECT_JAR_NAME, COLLECT_JAR_SUFFIX_NAME);
        }
    }

    /**
     * Points to collectUpdateReport.jar, the target of every download write.
     */
    public static File getCollectJarUpgradeFile(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "c807ec7715dff414d8a8bca72ac2eb98", 4611686018427387904L, new Class[]{Context.class}, File.class)) {
            return (File) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "c807ec7715dff414d8a8bca72ac2eb98", new Class[]{Context.class}, File.class);
        } else {
            return getFileObj(context, COLLECT_JAR_UPDATE_NAME, COLLECT_JAR_SUFFIX_NAME);
        }
    }

    /**
     * Only the directory is created, through mkdirs with its result ignored, so the returned File
     * may not exist yet, for example <filesDir>/repo/report/<process>/collectReport.jar.
     */
    public static File getFileObj(Context context, String name, String suffix) {
        if (PatchProxy.isSupport(new Object[]{context, name, suffix}, null, changeQuickRedirect, true, "2c130a0f525a76999f0f606852f93175", 4611686018427387904L, new Class[]{Context.class, String.class, String.class}, File.class)) {
            return (File) PatchProxy.accessDispatch(new Object[]{context, name, suffix}, null, changeQuickRedirect, true, "2c130a0f525a76999f0f606852f93175", new Class[]{Context.class, String.class, String.class}, File.class);
        } else {
            File outputDir = new File(getOutputDirPath(context));
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            File file = new File(outputDir, name + suffix);
            return file;
        }
    }

    public static String getOutputDirPath(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "acdb61827eaae0f67bcc178d512fddd6", 4611686018427387904L, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "acdb61827eaae0f67bcc178d512fddd6", new Class[]{Context.class}, String.class);
        } else {
            // Each process name gets its own directory under the app's files directory, so
            // processes keep separate downloads; the path always ends with a slash.
            return context.getFilesDir() + "/repo/report/" + ProcessInfoProvider.getInstance(context).getDirSafeProcessName() + "/";
        }
    }

    /**
     * Builds one line per call, each file written as name:<name>:<size in whole KiB> plus a space,
     * so a 1500-byte file shows 1 through integer division; a missing directory yields "no dir
     * exist".
     */
    public static String getOutputDirInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "7b5027315277c71dc1c96ca0eaaa5717", 4611686018427387904L, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "7b5027315277c71dc1c96ca0eaaa5717", new Class[]{Context.class}, String.class);
        } else {
            File dir = new File(getOutputDirPath(context));
            if (dir == null || !dir.exists()) {
                return "no dir exist";
            } else {
                File[] files = dir.listFiles();
                StringBuilder builder = new StringBuilder();
                for (File file : files) {
                    builder.append("name:").append(file.getName()).append(":").append(file.length() / 1024).append(" ");
                }
                return builder.toString();
            }
        }

    }

    /**
     * The class holds no instance state; the constructor only gives PatchProxy its chance to
     * dispatch.
     */
    public CollectorJarDownloader() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "02ad00a379c950fe08d59ee994924ad8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "02ad00a379c950fe08d59ee994924ad8", new Class[0], Void.TYPE);
        }
    }
}
