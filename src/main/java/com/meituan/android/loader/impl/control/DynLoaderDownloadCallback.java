/*
 * Receives the outcome of one resource fetch and feeds it back into the owning storage config's
 * manager. On success it refreshes the matching dynamic file, sends a report entry and passes the
 * resource on for further handling. On failure it hands the exception to the manager's failure
 * reporting. Either way it counts the shared latch down once, so a thread awaiting the latch can
 * move on.
 */
package com.meituan.android.loader.impl.control;

import androidx.annotation.Nullable;

import com.meituan.android.loader.impl.DynFile;
import com.meituan.android.loader.impl.DynGlobals;
import com.meituan.android.loader.impl.DynLog;
import com.meituan.android.loader.impl.DynReporter;
import com.meituan.android.loader.impl.DynUtils;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.ResourceLoadCallback;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public final class DynLoaderDownloadCallback implements ResourceLoadCallback {
    public final StorageConfig owner;
    public final Map dynFiles;
    public final Set names;
    /**
     * Decremented exactly once per callback, on both the success and the failure path.
     */
    public final CountDownLatch latch;

    public DynLoaderDownloadCallback(StorageConfig owner1, Map dynFiles1, Set names1, CountDownLatch latch1) {
        this.owner = owner1;
        this.dynFiles = dynFiles1;
        this.names = names1;
        this.latch = latch1;
    }

    @Override
    public final void onSuccess(@Nullable DDResource resource) {
        StorageConfig owner = this.owner;
        Map dynFiles = this.dynFiles;
        Set names = this.names;
        // Locking on the owner serializes success handling across callbacks that share it, so
        // updates to the shared file map and name set do not interleave.
        synchronized (owner) {
            if (resource == null) {
                // A null resource is only reported as empty; no file is updated.
                DynReporter.getInstance().reportEmpty(null, "DynLoaderDownload");
            } else {
                DynLog.log(">>>Dynloader blockingFetchResources success," + resource.getName());
                // Refresh the matching file with the fetched resource, report it, then hand it on.
                DynFile file = (DynFile) dynFiles.get(resource.getName());
                file.updateStaticFile(resource);
                String envInfo = DynUtils.getEnvInfo(DynGlobals.appContext);
                DynReporter reporter = DynReporter.getInstance();
                DynReporter.Entry entry = new DynReporter.Entry();
                entry.setFile(file, "DynLoaderDownload");
                entry.setScene(owner.manager.scene);
                entry.setConfigVersion(owner.manager.config.version);
                entry.setEnvInfo(envInfo);
                reporter.report(entry, 1);
                owner.manager.handleFetchedResource(dynFiles, resource, names);
            }
        }
        // Counted down outside the lock and after the null check, so the latch is released even
        // when nothing was fetched.
        this.latch.countDown();
    }

    @Override
    public final void onFail(Exception e) {
        // Runs without the owner lock and passes the same file map and name set on, so the manager
        // can attribute the error.
        this.owner.manager.reportFetchFailure(this.dynFiles, this.names, e, 1);
        this.latch.countDown();
    }
}
