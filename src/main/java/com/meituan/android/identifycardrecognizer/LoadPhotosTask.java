/*
 * Loads photo folders through PhotoFolderLoader in doInBackground and hands the resulting list to
 * a listener in onPostExecute. The Context arrives wrapped in a WeakReference, so the task itself
 * does not keep it from being collected.
 */
package com.meituan.android.identifycardrecognizer;

import android.content.Context;

import com.meituan.android.identifycardrecognizer.adapter.PhotoFolderLoader;
import com.meituan.android.paybase.asynctask.PayAsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

public final class LoadPhotosTask extends PayAsyncTask {
    public final PhotoSelectorActivity.FolderLoadListener listener;

    public LoadPhotosTask(PhotoSelectorActivity.FolderLoadListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        WeakReference[] context = (WeakReference[]) objects;
        // Only the first argument is read. A null array, a null element or a cleared reference
        // yields null, and that null still reaches the listener.
        return context != null && context[0] != null && context[0].get() != null
                ? PhotoFolderLoader.loadFolders((Context) context[0].get())
                : null;
    }

    @Override
    public final void onPostExecute(Object result) {
        List list = (List) result;
        PhotoSelectorActivity.FolderLoadListener listener = this.listener;
        if (listener != null) {
            listener.onFoldersLoaded(list);
        }
    }
}
