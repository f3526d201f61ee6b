/*
 * Runnable that deletes files older than maxAge from the current user's media and temp
 * directories, and does nothing while the client's currentUid is 0. The constructor fixes type at
 * 0, so each run cleans media paths 2, 3, 4 and 8 and temp path 4.
 */
package com.sankuai.xm.im;

import com.sankuai.xm.base.util.FileUtils;

import java.io.File;

public final class CacheCleanupTask implements Runnable {
    public final IMClient client;
    public final int type;
    /**
     * maxAge is passed unchanged to FileUtils.deleteOlderThan for every directory cleaned.
     */
    public final long maxAge;

    public CacheCleanupTask(IMClient iMClient, long j) {
        this.client = iMClient;
        this.type = 0;
        this.maxAge = j;
    }

    @Override
    public final void run() {
        if (this.client.currentUid != 0L) {
            // type 0 cleans every known media directory
            if (this.type == 0) {
                FileUtils.deleteOlderThan(new File(this.client.getMediaPath(2)), this.maxAge);
                FileUtils.deleteOlderThan(new File(this.client.getMediaPath(3)), this.maxAge);
                FileUtils.deleteOlderThan(new File(this.client.getMediaPath(4)), this.maxAge);
                FileUtils.deleteOlderThan(new File(this.client.getMediaPath(8)), this.maxAge);
                FileUtils.deleteOlderThan(new File(this.client.getTempPath(4)), this.maxAge);
                return;
            }
            FileUtils.deleteOlderThan(new File(this.client.getMediaPath(this.type)), this.maxAge);
            FileUtils.deleteOlderThan(new File(this.client.getTempPath(this.type)), this.maxAge);
        }
    }
}
