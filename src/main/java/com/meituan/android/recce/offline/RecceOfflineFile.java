package com.meituan.android.recce.offline;

import android.content.Context;

/**
 * One offline bundle of a business on this device (from Horn's list or from Diva): its id,
 * version, file, hash and info, and the checks that it can be read.
 */
public interface RecceOfflineFile {
    String getBusinessId();

    String getVersion();

    String getFilePath(Context context);

    String getHash(Context context);

    void setMd5(Context context, String md5);

    RecceOfflineInfo getRecceOfflineInfo(Context context);

    void setRecceOfflineInfo(Context context, RecceOfflineInfo recceOfflineInfo);

    boolean availableFlagIsTrue();

    boolean syncCanRead(Context context);

    void asyncCanRead(Context context, boolean callBackOnMainThread, RecceOfflineCanReadListener listener);

    void asyncForceCheckAvailable(Context context, ForceCheckAvailableListener listener);

    void asyncPrepare(Context context, String source, boolean callBackOnMainThread, PrepareCallBack callBack);

    boolean deleteFile(Context context);
}
