/*
 * Parses a cleanup config string when built and, when run, executes its tasks unless the config
 * equals the one seen by the previous run. The static lastConfig is shared by every instance and
 * holds the last config that passed that change check. All key-value tasks run before the batch
 * tasks. The first exception stops every remaining task and is logged and reported.
 */
package com.meituan.retail.core.android.storage;

import com.meituan.retail.c.android.storage.tasks.CleanupTask;
import com.meituan.retail.core.android.storage.utils.StorageCleaner;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Iterator;

public final class ConfigCleanupRunner implements Runnable {
	public static CleanupConfig lastConfig;
	public static ChangeQuickRedirect changeQuickRedirect;
	public CleanupConfig config;

	public ConfigCleanupRunner(String config) {
		if (PatchProxy.isSupport(new Object[]{config}, this, changeQuickRedirect, 7434946)) {
			PatchProxy.accessDispatch(new Object[]{config}, this, changeQuickRedirect, 7434946);
		} else {
			this.config = CleanupConfig.parse(config);
		}
	}

	@Override
	public final void run() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 121286)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 121286);
		} else if (this.config == null || this.config.equals(lastConfig)) {
			// Skip when the config is missing or unchanged since the last run in this process
			LogUtils3.logInfo("storage_cleanup", "配置在本次应用启动以来未变更或配置不存在，不再重复运行");
		} else {
			// Stored before the enabled check, so a disabled config is remembered too, and a later
			// equal one is skipped as unchanged.
			lastConfig = this.config;
			if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6667881)) {
				PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6667881);
				return;
			}
			CleanupConfig c = this.config;
			if (c == null || !c.enabled) {
				LogUtils3.logInfo("storage_cleanup", "无存储清除配置，或未开启总开关: " + c);
				return;
			}
			// One try wraps both loops, so a failure in a key-value task also skips the whole
			// batch list.
			try {
				Iterator kvIterator = c.kvCleanupTasks.iterator();
				while (kvIterator.hasNext()) {
					CleanupTask kvTask = (CleanupTask) kvIterator.next();
					kvTask.run();
				}
				Iterator batchIterator = c.batchCleanupTasks.iterator();
				while (batchIterator.hasNext()) {
					CleanupTask batchTask = (CleanupTask) batchIterator.next();
					batchTask.run();
				}
			} catch (Exception e) {
				LogUtils3.logErrorWithCause("storage_cleanup", "清理异常", e);
				StorageCleaner.reportCleanupError();
			}
		}
	}
}
