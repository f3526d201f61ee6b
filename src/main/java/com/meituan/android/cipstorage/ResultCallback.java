package com.meituan.android.cipstorage;

/**
 * read/write io result callback.
 */
public interface ResultCallback<T> {

    /**
     * the final result.
     *
     * @param isSuccess - if save file is success.
     * @param data      - the save data.
     */
    void onResult(boolean isSuccess, Object data);

    /**
     * called when the operation is cancelled.
     */
    void onCancel();
}
