/*
 * Deletes one file when run and logs whether the deletion succeeded, but only when the
 * FileCleaner's debug flag is set; any thrown exception is always logged.
 */
package com.meituan.metrics;

import android.util.Log;

import java.io.File;

public final class DeleteFileTask implements Runnable {
	public final FileCleaner manager;
	public final File file;
	public final String prefix;

	public DeleteFileTask (FileCleaner manager, File file) {
		this.manager = manager;
		this.file = file;
		this.prefix = "File: ";
	}

	@Override
	public final void run() {
		FileCleaner manager = DeleteFileTask.this.manager;
		File file = DeleteFileTask.this.file;
		String flag = DeleteFileTask.this.prefix;

		try {
			// delete() reports a missing file or a failed removal by returning false, not by
			// throwing.
			boolean ret = file.delete();
			if (manager.debug) {
				manager.log((ret ? "Delete " : "Failed Delete ") + flag + file.getAbsolutePath());
			}
		} catch (Throwable e) {
			manager.log("Delete Exception " + Log.getStackTraceString(e));
		}
	}
}
