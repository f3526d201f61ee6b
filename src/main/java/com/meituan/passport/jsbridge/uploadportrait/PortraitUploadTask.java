/*
 * AsyncTask that runs its owner's background step off the main thread, then its finish step on the
 * main thread; both calls cast the owner to UploadPortraitJSHandler.PortraitTaskHandler.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.os.AsyncTask;

public final class PortraitUploadTask extends AsyncTask<Object, Object, Object> {
    public TaskOwner owner;

    /**
     * Has no methods; it only types the owner field.
     */
    public interface TaskOwner {
    }

    public PortraitUploadTask(TaskOwner taskOwner) {
        this.owner = taskOwner;
    }

    @Override
    public final Object doInBackground(Object... objArr) {
        if (this.owner != null) {
            ((UploadPortraitJSHandler.PortraitTaskHandler) this.owner).runInBackground();
            return null;
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        // AsyncTask calls onCancelled instead of this after a cancel, so a cancelled task never
        // reaches onTaskFinished.
        if (this.owner != null) {
            ((UploadPortraitJSHandler.PortraitTaskHandler) this.owner).onTaskFinished();
        }
    }

    @Override
    public final void onCancelled() {
        super.onCancelled();
    }
}
