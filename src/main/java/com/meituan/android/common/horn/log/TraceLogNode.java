/*
 * Enumerates the trace points a TraceLogBuilder can log, each mapped to the camelCase label
 * printed after node= in its output.
 */
package com.meituan.android.common.horn.log;

public enum TraceLogNode {
    SDK_INIT("sdkInit"),
    INIT_SYNC_CONFIGS("initSyncConfigs"),
    CONST_QUERY("constQuery"),
    LOAD_FROM_DISK("loadFromDisk"),
    REGISTER("register"),
    ACCESS_CACHE("accessCache"),
    ACCESS_CACHE_ASYNC("accessCacheAsync"),
    ACCESS_BINARY("accessBinary"),
    APPLY_FROM_CACHE("applyFromCache"),
    APPLY_FROM_NET("applyFromNet"),
    SHARK_PUSH_RECEIVE("sharkPushReceive"),
    SINGLE_FETCH_SYNC("singleFetchSync"),
    SINGLE_FETCH("singleFetch"),
    SINGLE_FETCH_SYNC_BACKUP("singleFetchSyncBackup"),
    MERGE_FETCH_SYNC("mergeFetchSync"),
    MERGE_FETCH_SYNC_BACKUP("mergeFetchSyncBackup"),
    MERGE_FETCH("mergeFetch"),
    SINGLE_FETCH_NET("singleFetchNet"),
    BATCH_FETCH_NET("batchFetchNet"),

    PIKE_START_CONFIG_SYNC("pikeStartConfigSync"),
    PIKE_SYNC_SUCCESS("pikeSyncSuccess"),
    PIKE_SYNC_FAILED("pikeSyncFailed"),
    PIKE_MSG_NOTIFY("pikeMsgNotify"),
    PIKE_MSG_NOTIFY_FROM_RESYNC("pikeMsgNotifyFromReSync"),
    PIKE_VERSION_UPGRADE("pikeVersionUpgrade"),
    PIKE_RECEIVE_MSG("pikeReceiveMsg"),
    PIKE_ACK_MSG("pikeAckMsg"),
    PIKE_VERSION_UPGRADE_BACKUP("pikeVersionUpgradeBackup"),

    /**
     * This label does not follow the constant's own wording: it reads pikeConfigCleanSyncComplete,
     * so search the logs by the label.
     */
    PIKE_CLEAN_SYNC_COMPLETE("pikeConfigCleanSyncComplete"),
    PIKE_CLEAN_CACHE("pikeCleanCache"),

    SYNC_PULL_MERGE_RESULT("syncPullMergeResult"),
    SYNC_FAIL("syncFail"),
    SYNC_SUCCESS("syncSuccess"),

    REQUEST_DEBOUNCE("requestDebounce"),

    HORN_LOCK("hornLock");

    /**
     * This field, not Enum.name(), supplies the printed label: SDK_INIT.name is sdkInit while
     * SDK_INIT.name() returns SDK_INIT. It is public and not final, so assigning it changes every
     * later log line for that constant.
     */
    public String name;

    TraceLogNode(String s) {
        this.name = s;
    }
}
