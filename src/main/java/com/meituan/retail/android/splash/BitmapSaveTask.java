/*
 * Writes a bitmap as WebP to targetFile, and optionally a metadata file beside it. Each file is
 * first written to its own "<name>.tmp" and then renamed into place, so a half-written file never
 * takes the real name. The bitmap is renamed before the metadata. If the bitmap lands but its
 * metadata does not, manager.discardSnapshot is called. The outcome goes to
 * manager.notifySaveResult: "5" when compression fails, "6" for any other failure, and success
 * with a null code. The finally block runs on every path, including the early returns: it passes
 * the bitmap to manager.recycleBitmap and deletes any leftover temp files.
 */
package com.meituan.retail.android.splash;

import android.graphics.Bitmap;
import android.os.Build;

import com.meituan.retail.common.android.utils.LogUtils3;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapSaveTask implements Runnable {
    public final HomeSnapshotManager manager;
    public final File targetFile;
    public final boolean withMetadata;
    public final Bitmap bitmap;
    public final String logPrefix;
    public final HomeSnapshotManager.SaveCallback callback;

    @Override // java.lang.Runnable
    public final void run() {
        // Bitmap and metadata are written to temp files first and then renamed into place.
        File tmpFile = new File(targetFile.getParent(), targetFile.getName() + ".tmp");
        File metadataFile = withMetadata ? manager.getMetadataFile() : null;
        File metadataTmpFile;
        if (withMetadata && metadataFile != null) {
            metadataTmpFile = new File(metadataFile.getParent(), metadataFile.getName() + ".tmp");
        } else {
            metadataTmpFile = null;
        }
        // Starts true when no metadata is wanted, so the catch block discards the snapshot only
        // when metadata was expected but never committed.
        boolean metadataCommitted = !withMetadata;
        boolean bitmapRenamed = false;
        FileOutputStream stream = null;
        try {
            // buildMetadata runs before any file is opened, so if it throws, the catch reports "6"
            // and nothing has been renamed yet.
            HomeSnapshotManager.SnapshotMetadata metadata = withMetadata
                    ? HomeSnapshotManager.buildMetadata(manager, bitmap) : null;
            stream = new FileOutputStream(tmpFile);
            // From API 30 (R), the plain WEBP format is deprecated, so lossy WebP is chosen
            // explicitly there.
            Bitmap.CompressFormat format = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP;
            // Quality is 85 on the 0–100 scale.
            if (!bitmap.compress(format, 85, stream)) {
                LogUtils3.logError("HomeSnapshot", logPrefix + " compress 返回 false，放弃存盘");
                manager.notifySaveResult(callback, false, "5");
                return;
            }
            stream.flush();
            // The stream is closed before any rename, so the bitmap bytes are complete on disk
            // first; nulling it means the finally block gets null instead of this stream.
            manager.closeQuietly(stream);
            stream = null;
            if (withMetadata && !HomeSnapshotManager.writeMetadata(manager, metadata, metadataTmpFile)) {
                LogUtils3.logError("HomeSnapshot", logPrefix + " metadata 写入失败，放弃存盘");
                manager.notifySaveResult(callback, false, "6");
                return;
            }
            // renameTo reports failure by returning false rather than throwing, so each rename is
            // checked explicitly.
            if (!tmpFile.renameTo(targetFile)) {
                LogUtils3.logError("HomeSnapshot", logPrefix + " rename 失败 file=" + targetFile.getName());
                manager.notifySaveResult(callback, false, "6");
                return;
            }
            bitmapRenamed = true;
            if (withMetadata && metadataTmpFile != null && metadataFile != null) {
                if (!metadataTmpFile.renameTo(metadataFile)) {
                    LogUtils3.logError("HomeSnapshot", logPrefix + " metadata rename 失败");
                    // At this point targetFile already holds the new bitmap but the metadata did
                    // not arrive, so the pair is discarded.
                    manager.discardSnapshot("metadata rename 失败");
                    manager.notifySaveResult(callback, false, "6");
                    return;
                }
                metadataCommitted = true;
            }
            if (withMetadata) {
                LogUtils3.logDebug("HomeSnapshot", "saveBitmap success size=" + targetFile.length() + " bytes");
            }
            manager.notifySaveResult(callback, true, null);
        } catch (Throwable e) {
            LogUtils3.logErrorWithCause("HomeSnapshot", logPrefix + " 失败", e);
            // Discard only when the new bitmap is in place without its metadata; earlier failures
            // left targetFile untouched.
            if (bitmapRenamed && !metadataCommitted) {
                manager.discardSnapshot("metadata 写入异常");
            }
            manager.notifySaveResult(callback, false, "6");
        } finally {
            manager.closeQuietly(stream);
            manager.recycleBitmap(bitmap);
            // After a successful rename the temp file no longer exists; on failure this removes
            // partial output.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            if (metadataTmpFile != null && metadataTmpFile.exists()) {
                metadataTmpFile.delete();
            }
        }
    }

    public BitmapSaveTask(HomeSnapshotManager manager, File targetFile, boolean withMetadata,
                          Bitmap bitmap, HomeSnapshotManager.SaveCallback callback) {
        this.manager = manager;
        this.targetFile = targetFile;
        this.withMetadata = withMetadata;
        this.bitmap = bitmap;
        this.logPrefix = "saveBitmap";
        this.callback = callback;
    }
}
