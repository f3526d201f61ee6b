/*
 * Represents one offline bundle at a fixed path with an expected hash, and decides whether it can
 * be read. Readability needs a compatibility check and an MD5 comparison of the file, and A/B
 * switches can turn off either one. A non-forced check caches its hash result in the available
 * flag, while a forced check always recomputes and leaves the flag untouched. Callers on the main
 * thread get the check run on a background executor through CheckAvailableTask; other threads run
 * it inline.
 */
package com.meituan.android.recce.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.recce.abtest.RecceABTestHornManager;
import com.meituan.dio.easy.DioFile;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;

public class RecceOfflineFileDiva implements RecceOfflineFile {

    private static final String TAG = "RecceOfflineFileDiva";
    private final static Handler handler = new Handler(Looper.getMainLooper());
    private final String businessId;
    private final String version;
    private final String path;
    private final String hash;
    /**
     * Set only by the non-forced path; once true, later non-forced checks return true without
     * reading the file again.
     */
    private boolean available;
    /**
     * Lazily loaded from the file path; see getRecceOfflineInfo.
     */
    private RecceOfflineInfo recceOfflineInfo;

    public RecceOfflineFileDiva(String businessId, String version, String path, String hash) {

        this.businessId = businessId;
        this.version = version;
        this.path = path;
        this.hash = hash;
    }

    /**
     * Trace with forceCheck false, the file compatible and the hash switch off: returns true but
     * leaves the flag false, so availableFlagIsTrue still reports false. With the hash switch on,
     * the MD5 result is stored and returned.
     */
    private boolean available(final Context context, boolean forceCheck) {
        if (forceCheck) {
            return compatible(context) && hashCheck();
        } else {
            if (available) {
                return true;
            }
            if (!compatible(context)) {
                return false;
            }
            if (!RecceABTestHornManager.checkRecceOfflineHash(context)) {
                return true;
            }
            available = hashCheck();
            return available;
        }
    }

    /**
     * Rejects only when the compatibility switch is on and offline info could be loaded and says
     * not compatible; a switch that is off or missing info counts as compatible.
     */
    private boolean compatible(final Context context) {

        if(!RecceABTestHornManager.checkRecceOfflineCompatible(context)) {
            return true;
        }

        final RecceOfflineInfo recceOfflineInfo = getRecceOfflineInfo(context);
        if (recceOfflineInfo == null) {
            return true;
        }
        return recceOfflineInfo.compatible(context);
    }

    /**
     * False when the path is not a regular file or when anything throws while opening or hashing
     * it; otherwise compares the expected hash with the computed MD5.
     */
    private boolean hashCheck() {
        try {
            final DioFile dioFile = new DioFile(path);
            if (!dioFile.isFile()) {
                return false;
            }
            final String fileMD5 = RecceOfflineFileUtil.getFileMD5(dioFile.getInputStream());
            return TextUtils.equals(hash, fileMD5);
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }

    @Override
    public void asyncCanRead(final Context context, final boolean getResultOnMainThread, final RecceOfflineCanReadListener callBack) {
        if (callBack == null) {
            return;
        }
        if (!isUIThread()) {
            // Off the main thread the check runs synchronously on the caller's thread, and the
            // listener fires before this method returns.
            callBack.canRead(available(context, false), RecceOfflineFileDiva.this);
        } else {
            new CheckAvailableTask(context, this, false, new ForceCheckAvailableListener() {
                @Override
                public void onResult(boolean result) {
                    // onResult arrives from onPostExecute; the runnable is posted only when
                    // main-thread delivery was requested and the current thread is not the main
                    // one, otherwise the listener is called directly.
                    if (getResultOnMainThread && !isUIThread()) {
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                callBack.canRead(result, RecceOfflineFileDiva.this);
                            }
                        };
                        handler.post(runnable);
                    } else {
                        callBack.canRead(result, RecceOfflineFileDiva.this);
                    }
                }
            }).executeOnExecutor(Jarvis.obtainExecutor(), new Void[0]);
        }
    }

    @Override
    public void asyncPrepare(Context context, String businessId, boolean getResultOnMainThread, PrepareCallBack callBack) {

    }

    @Override
    public boolean availableFlagIsTrue() {
        return this.available;
    }

    @Override
    public boolean deleteFile(Context context) {
        return false;
    }

    public boolean exists() {
        // Checks the path through java.io.File, while the hash check opens it through DioFile.
        return new File(path).exists();
    }

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public String getFilePath(Context context) {
        return path;
    }

    @Override
    public String getHash(Context context) {
        return hash;
    }

    /**
     * A null load result is not cached, so a later call tries to read the info again.
     */
    @Override
    public RecceOfflineInfo getRecceOfflineInfo(Context context) {
        if (recceOfflineInfo != null) {
            return this.recceOfflineInfo;
        }
        this.recceOfflineInfo = RecceOfflineFileUtil.getRecceOfflineInfo(context, path);
        return this.recceOfflineInfo;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    private boolean isUIThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public void setMd5(Context context, String md5) {

        //not support
    }

    @Override
    public void asyncForceCheckAvailable(final Context context, final ForceCheckAvailableListener forceCheckAvailableListener) {
        // Runs on the executor whatever the calling thread, and skips the cached flag through
        // forceCheck true.
        new CheckAvailableTask(context, this, true, forceCheckAvailableListener).executeOnExecutor(Jarvis.obtainExecutor(), new Void[0]);
    }

    @Override
    public void setRecceOfflineInfo(Context context, RecceOfflineInfo recceOfflineInfo) {

    }

    @Override
    public boolean syncCanRead(Context context) {
        return available(context, false);
    }

    @Override
    public String toString() {
        return "RecceOfflineFileDiva{" +
                "recceOfflineInfo=" + recceOfflineInfo +
                ", businessId='" + businessId + '\'' +
                ", version='" + version + '\'' +
                ", path='" + path + '\'' +
                ", hash='" + hash + '\'' +
                '}';
    }

    /**
     * Static nested task that holds the file record explicitly; it reads the private path and
     * calls the private available method of that record.
     */
    private static class CheckAvailableTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Holds the application context taken in the constructor rather than the context passed
         * in.
         */
        @SuppressLint("StaticFieldLeak")
        private final Context context;
        private final RecceOfflineFileDiva recceOfflineFileDiva;
        private final boolean forceCheck;
        private final ForceCheckAvailableListener checkAvailableListener;

        public CheckAvailableTask(Context context, RecceOfflineFileDiva recceOfflineFileDiva, boolean forceCheck, ForceCheckAvailableListener checkAvailableListener) {
            this.context = context.getApplicationContext();
            this.recceOfflineFileDiva = recceOfflineFileDiva;
            this.forceCheck = forceCheck;
            this.checkAvailableListener = checkAvailableListener;
        }

        @Override
        protected Boolean doInBackground(Void... options) {
            // A missing file yields false without the compatibility or hash checks, and without
            // touching the cached flag.
            if (new File(recceOfflineFileDiva.path).exists()) {
                return recceOfflineFileDiva.available(context, forceCheck);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("CheckAvailableTask：");

                stringBuilder.append(" recceOfflineFile is ").append(recceOfflineFileDiva);
                stringBuilder.append(" success is ").append(success);

            }
            // The listener is optional; a null one just drops the result.
            if (checkAvailableListener != null) {
                checkAvailableListener.onResult(success);
            }
        }
    }
}
