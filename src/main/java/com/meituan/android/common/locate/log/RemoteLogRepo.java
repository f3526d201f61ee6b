/*
 * Uploads log files from the local log directory to a server and deletes each file once the server
 * confirms it. The two public entry points differ only in the size threshold they pass to
 * doUploadFileBySize. That method holds LocalLogRepo.currentLock, picks files with
 * findFilesReachMaxLimited and sends each one through processSingleFile. Each file is
 * Base32-encoded, wrapped twice in JSON models and gzipped, then posted through the
 * RetrofitNetworkRequester if one was given, otherwise through the OkHttpClient. The ALogStrategy
 * decides whether uploading over mobile data is still allowed, and it is told about each
 * successful file and the end of each batch.
 */
package com.meituan.android.common.locate.log;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.locate.log.model.LogServerUploadBodyModel;
import com.meituan.android.common.locate.log.model.LogUploadContentModel;
import com.meituan.android.common.locate.log.utils.FileUtils;
import com.meituan.android.common.locate.remote.RetrofitNetworkRequester;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteLogRepo {
    /**
     * Patch hook checked at the top of every method here; when PatchProxy.isSupport returns true,
     * the result comes from PatchProxy.accessDispatch and the rest of that method is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used by doUploadFileBySize to locate the log directory and to check whether the device is on
     * mobile data without Wi-Fi.
     */
    private Context context;
    private static final String TAG = "Alog remote ";
    private static final String URL_HTTPCLIENT = "https://logs.example/locate/v2/sdk/error";
    /**
     * Preferred upload path: while this is non-null, httpClient is never used for uploads.
     */
    private RetrofitNetworkRequester requester;
    private OkHttpClient httpClient;
    /**
     * Gates uploads over mobile data and receives per-file upload sizes and the end-of-batch
     * signal.
     */
    private ALogStrategy mStrategy;

    /**
     * Any argument may be null here; a null requester sends uploads through httpClient, and if
     * both are null every upload reports failure.
     */
    public RemoteLogRepo(Context context, RetrofitNetworkRequester requester, OkHttpClient httpClient, ALogStrategy strategy) {
        if (PatchProxy.isSupport(new Object[]{context, requester, httpClient, strategy}, this, changeQuickRedirect, false, "1a2b3c5e94edbc6fcbf46391db53b809", 4611686018427387904L, new Class[]{Context.class, RetrofitNetworkRequester.class, OkHttpClient.class, ALogStrategy.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, requester, httpClient, strategy}, this, changeQuickRedirect, false, "1a2b3c5e94edbc6fcbf46391db53b809", new Class[]{Context.class, RetrofitNetworkRequester.class, OkHttpClient.class, ALogStrategy.class}, Void.TYPE);
            return;
        }
        this.context = context;
        this.requester = requester;
        this.mStrategy = strategy;
        this.httpClient = httpClient;
    }

    /**
     * A threshold of 0 sends every file, including the newest one once it holds at least one byte;
     * only an empty newest file stays behind.
     */
    public void uploadFileCompulsory() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "57f1be2471fe47def5da3286cadc15f5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "57f1be2471fe47def5da3286cadc15f5", new Class[0], Void.TYPE);
        } else {
            doUploadFileBySize(this.context, 0L);
        }
    }

    /**
     * The newest file is held back until it exceeds 524288 bytes (512 KiB); for example, a 300 KB
     * newest file stays local while all older files are sent.
     */
    public void uploadFileReachedLimited() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d6ba430086a98e1291a1d945ecb266d7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d6ba430086a98e1291a1d945ecb266d7", new Class[0], Void.TYPE);
        } else {
            doUploadFileBySize(this.context, 524288L);
        }
    }

    /**
     * Returns quietly if the log directory is missing or not a directory, or when
     * findFilesReachMaxLimited returns null; in those cases the strategy is not told that a batch
     * ended.
     */
    private void doUploadFileBySize(Context context, long sizeMax) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(sizeMax)}, this, changeQuickRedirect, false, "729255a9093a503c652da3a5ae1561c3", 4611686018427387904L, new Class[]{Context.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(sizeMax)}, this, changeQuickRedirect, false, "729255a9093a503c652da3a5ae1561c3", new Class[]{Context.class, Long.TYPE}, Void.TYPE);
            return;
        }
        boolean isMobiledata = false;
        LogUtils.d(TAG + "doUploadFileBySize:" + sizeMax);
        File storeParentDirObj = LocalLogRepo.getStoreParentDirObj(context);
        if (storeParentDirObj == null || !storeParentDirObj.exists() || !storeParentDirObj.isDirectory()) {
            return;
        }
        // Holding LocalLogRepo.currentLock for the whole batch serializes listing, reading and
        // deleting with any other code that synchronizes on the same lock.
        synchronized (LocalLogRepo.currentLock) {
            try {
                ArrayList<File> files = findFilesReachMaxLimited(storeParentDirObj, sizeMax);
                if (files == null) {
                    return;
                }
                // The network type is sampled once per batch, so every file in it is counted as
                // mobile or not by that one reading.
                isMobiledata = LocationUtils.isMobileDataConnAndNoWifi(context);
                for (File file : files) {
                    processSingleFile(file, isMobiledata);
                }
            } catch (Throwable e) {
                // A throwable escaping the loop stops the rest of the batch but is only logged, so
                // onReportBatchFilesOK below still runs.
                LogUtils.log(e);
            }
        }
        this.mStrategy.onReportBatchFilesOK();
    }

    /**
     * Returns true only after the server accepted the upload and a delete was attempted. Returns
     * false and leaves the file in place when the file is null or gone, when on mobile data and
     * the strategy says the allowance is used up, when the report fails, or when anything throws.
     */
    public boolean processSingleFile(File file, boolean isMobiledata) {
        if (PatchProxy.isSupport(new Object[]{file, new Byte(isMobiledata ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "b6f92930c211e591dfb62d92a535ff29", 4611686018427387904L, new Class[]{File.class, Boolean.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{file, new Byte(isMobiledata ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "b6f92930c211e591dfb62d92a535ff29", new Class[]{File.class, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
        }
        LogUtils.d(TAG + "processSingleFile. ismobile:" + isMobiledata);
        if (file == null || !file.exists()) {
            return false;
        }
        if (isMobiledata && !this.mStrategy.isMobileDataRemainsOK()) {
            return false;
        }
        long uploadedFileLength = 0;
        try {
            byte[] originalBytes = FileUtils.readFile(file);
            byte[] finalBytes = processByteAndWrapShell(originalBytes);
            boolean result = doNetworkReport(finalBytes);
            if (!result) {
                LogUtils.d(TAG + "upload failed.response failed");
                return false;
            }
            LogUtils.d(TAG + "upload" + file.getName() + "ok");
            // Deleting only after a confirmed upload means a failed send leaves the file for a
            // later batch to pick up.
            file.delete();
            LogUtils.d(TAG + "upload ok,del local file");
            uploadedFileLength = finalBytes.length;
        } catch (Throwable e) {
            LogUtils.log(e);
            return false;
        }
        // The strategy is credited with the compressed payload size (finalBytes.length), not the
        // original file size, together with the network type.
        this.mStrategy.onReportOneFileSuccess(uploadedFileLength, isMobiledata);
        return true;
    }

    /**
     * Returns the largest positive number among the file names as a string, or null when no name
     * parses above 0. For example, names 100, 250 and tmp give "250", and a directory holding only
     * tmp gives null.
     */
    private static String findLatestFileName(File[] allFiles) {
        long tmpFileNumber;
        if (PatchProxy.isSupport(new Object[]{allFiles}, null, changeQuickRedirect, true, "55d3106f467e86a944e989eeeea481d0", 4611686018427387904L, new Class[]{File[].class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{allFiles}, null, changeQuickRedirect, true, "55d3106f467e86a944e989eeeea481d0", new Class[]{File[].class}, String.class);
        }
        long compareResultLong = 0;
        for (File file : allFiles) {
            try {
                tmpFileNumber = Long.parseLong(file.getName());
            } catch (NumberFormatException e2) {
                // Falling back to the running maximum turns an unparsable name into a no-op in the
                // comparison below.
                tmpFileNumber = compareResultLong;
            }
            compareResultLong = tmpFileNumber > compareResultLong ? tmpFileNumber : compareResultLong;
        }
        return compareResultLong != 0 ? String.valueOf(compareResultLong) : null;
    }

    /**
     * Picks every file except the newest-named one, which is added only when it is longer than
     * sizeMax bytes. Returns null when listFiles yields null or nothing, or when no name is
     * numeric. Example: files 100 and 250 (300 KB) with sizeMax 524288 give just [100]; with
     * sizeMax 0 they give both.
     */
    private ArrayList<File> findFilesReachMaxLimited(File parentDirObj, long sizeMax) {
        File[] allFiles;
        String latestFileName;
        if (PatchProxy.isSupport(new Object[]{parentDirObj, new Long(sizeMax)}, this, changeQuickRedirect, false, "f39552169b4635cbc1fe6bbba0775da9", 4611686018427387904L, new Class[]{File.class, Long.TYPE}, ArrayList.class)) {
            return (ArrayList) PatchProxy.accessDispatch(new Object[]{parentDirObj, new Long(sizeMax)}, this, changeQuickRedirect, false, "f39552169b4635cbc1fe6bbba0775da9", new Class[]{File.class, Long.TYPE}, ArrayList.class);
        } else if (parentDirObj == null || (allFiles = parentDirObj.listFiles()) == null || allFiles.length == 0 || (latestFileName = findLatestFileName(allFiles)) == null) {
            return null;
        } else {
            ArrayList<File> retList = new ArrayList<>();
            for (File file : allFiles) {
                if (!latestFileName.equals(file.getName()) || file.length() > sizeMax) {
                    retList.add(file);
                }
            }
            return retList;
        }
    }

    /**
     * Tries requester first; an IOException there gives false without falling back to httpClient.
     * If both are null the result is false.
     */
    private boolean doNetworkReport(byte[] compressBytes) {
        if (PatchProxy.isSupport(new Object[]{compressBytes}, this, changeQuickRedirect, false, "381f289be2047896599c6cd885c2ed3f", 4611686018427387904L, new Class[]{byte[].class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{compressBytes}, this, changeQuickRedirect, false, "381f289be2047896599c6cd885c2ed3f", new Class[]{byte[].class}, Boolean.TYPE)).booleanValue();
        }
        boolean result = false;
        if (this.requester != null) {
            try {
                result = this.requester.sendAlogRecord(compressBytes);
            } catch (IOException e2) {
                LogUtils.d(TAG + "network report failed" + e2.getMessage());
            }
        } else if (this.httpClient != null) {
            result = sendByHttpClient(compressBytes);
        }
        return result;
    }

    /**
     * Converts the file bytes to Base32 text, wraps it with LogUploadContentModel.getJson, wraps
     * that with LogServerUploadBodyModel.getJson, then gzips the result. An empty string at any
     * stage, or a null gzip result, makes the method return null.
     */
    private byte[] processByteAndWrapShell(byte[] originalBytes) {
        if (PatchProxy.isSupport(new Object[]{originalBytes}, this, changeQuickRedirect, false, "7dc32b9027890471912b9af190d9c6d3", 4611686018427387904L, new Class[]{byte[].class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{originalBytes}, this, changeQuickRedirect, false, "7dc32b9027890471912b9af190d9c6d3", new Class[]{byte[].class}, byte[].class);
        }
        String data = new String(FileUtils.encodeBase32(originalBytes));
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        LogUploadContentModel contentModel = new LogUploadContentModel(data);
        String content = contentModel.getJson();
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        LogServerUploadBodyModel bodyModel = new LogServerUploadBodyModel(content);
        String uploadStr = bodyModel.getJson();
        if (TextUtils.isEmpty(uploadStr)) {
            return null;
        }
        byte[] compressBytes = FileUtils.compressForGzip(uploadStr);
        if (compressBytes != null) {
            // The "raw" length logged is the inner content string, not the outer body that was
            // compressed.
            LogUtils.d(TAG + "upload body raw byte length:" + content.getBytes().length);
            LogUtils.d(TAG + "upload body byte length:" + compressBytes.length);
            return compressBytes;
        }
        return null;
    }

    /**
     * Posts the bytes as application/octet-stream with header gzipped: 1 and blocks on execute().
     * Success is decided from the response body by isResponseOK; the HTTP status is not checked.
     * An IOException is logged and gives false.
     */
    private boolean sendByHttpClient(byte[] compressBytes) {
        if (PatchProxy.isSupport(new Object[]{compressBytes}, this, changeQuickRedirect, false, "865ee13e4e04dc903d4a6cf04c74050d", 4611686018427387904L, new Class[]{byte[].class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{compressBytes}, this, changeQuickRedirect, false, "865ee13e4e04dc903d4a6cf04c74050d", new Class[]{byte[].class}, Boolean.TYPE)).booleanValue();
        }
        boolean isOkReturned = false;
        if (this.httpClient != null) {
            MediaType type = MediaType.parse("application/octet-stream");
            Request okRequest = new Request.Builder().url("https://logs.example/locate/v2/sdk/error").post(RequestBody.create(type, compressBytes)).header("gzipped", "1").build();
            try {
                Response okResponse = this.httpClient.newCall(okRequest).execute();
                isOkReturned = isResponseOK(okResponse.body().string());
            } catch (IOException e2) {
                LogUtils.log(RemoteLogRepo.class, e2);
            }
        }
        return isOkReturned;
    }

    /**
     * True only if the body parses as a JSON object whose success field is true. For example,
     * {"success":true} gives true, while {"success":false}, {} or non-JSON text give false.
     */
    private static boolean isResponseOK(String response) {
        if (PatchProxy.isSupport(new Object[]{response}, null, changeQuickRedirect, true, "d76c299e7bf61f5dee78b3160ee5de8c", 4611686018427387904L, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{response}, null, changeQuickRedirect, true, "d76c299e7bf61f5dee78b3160ee5de8c", new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        boolean ret = false;
        try {
            JSONObject retObj = new JSONObject(response);
            ret = retObj.optBoolean("success", false);
        } catch (JSONException e) {
        }
        return ret;
    }
}
