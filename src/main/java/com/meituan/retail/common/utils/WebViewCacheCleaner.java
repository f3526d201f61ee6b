/*
 * Deletes an app's WebView storage, made up of two named databases and two directories under the
 * app's data folder, and reports the outcome through a callback. clearWebViewCache wraps
 * deleteWebViewData, which removes the databases first and then hands each directory to
 * deleteRecursively. That method deletes depth-first, removing the children before the parent.
 */
package com.meituan.retail.common.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.retail.core.android.launchtask.main.io.WebViewCacheCleanupCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

public final class WebViewCacheCleaner {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Declares no methods; clearWebViewCache casts the object to WebViewCacheCleanupCallback, so a
     * caller's object must implement that type to receive the finish or fail calls.
     */
    public interface ClearCallback {
    }

    //清理WebView的数据库
    public static void clearWebViewCache(@NonNull Context context,
                                         @NonNull ClearCallback callback) {
        Object[] args = new Object[] { context, callback };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, redirect, 10264771)) {
            PatchProxy.accessDispatch(args, null, redirect, 10264771);
            return;
        }
        // An exception from deletion, or from onCleanupFinished itself, ends in onCleanupFailed, whose
        // message may be null.
        try {
            // onCleanupFinished is reached only when deletion returns without throwing.
            deleteWebViewData(context);
            ((WebViewCacheCleanupCallback) callback).onCleanupFinished();
        } catch (Exception e) {
            String msg = e.getMessage();
            ((WebViewCacheCleanupCallback) callback).onCleanupFailed(msg);
        }
    }

    public static void deleteWebViewData(Context context) throws Exception {
        Object[] args = new Object[] { context };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, redirect, 16073636)) {
            PatchProxy.accessDispatch(args, null, redirect, 16073636);
            return;
        }
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");

        // The base path is built from the package name, so it points at this app's own data
        // folder.
        File BASE_DIR = new File("/data/data/" + context.getPackageName());
        // Java resolves a child string that starts with "/" against the parent, so this becomes
        // BASE_DIR/cache/org.chromium.android_webview rather than an absolute path.
        File APP_WEBVIEW_DIR = new File(BASE_DIR, "/cache/org.chromium.android_webview");
        File APP_WEBVIEW_DIR_7 = new File(BASE_DIR, "app_webview");

        // A directory that does not exist is skipped, so running the cleanup twice is harmless.
        deleteRecursively(APP_WEBVIEW_DIR);
        deleteRecursively(APP_WEBVIEW_DIR_7);
    }

    /**
     * Directories are emptied before they are deleted because File.delete does not remove a
     * non-empty directory; the boolean results of delete are ignored, so a file that cannot be
     * removed is skipped without any signal.
     */
    public static void deleteRecursively(File file) {
        Object[] args = new Object[] { file };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, redirect, 15530925)) {
            PatchProxy.accessDispatch(args, null, redirect, 15530925);
            return;
        }
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    deleteRecursively(f);
                }
                // Runs after the loop, once the directory's entries have been removed.
                file.delete();
            }
        }
    }

}
