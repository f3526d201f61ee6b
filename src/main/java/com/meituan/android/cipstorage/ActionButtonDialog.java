/*
 * Prunes cache storage on an idle schedule. run2 takes the parent of each of the two cache
 * directories from DirectorySizeUtil, builds one CacheCleaner per parent from the provider's
 * default LRU config, and cleans them in turn. A cleaner deletes files by age, by total size
 * oldest first, or by age and then size when what remains is still over the limit, and skips
 * whitelisted paths. With reporting on, clean sends per-directory byte counts to
 * CIPSGlobals.report and notifies the CleanListener when the size pass deleted files under an
 * /msc/ path. The owner's cancel() is called before each directory and on every directory a
 * duration scan enters.
 */
package com.meituan.android.cipstorage;

import com.meituan.android.common.metricx.utils.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class ActionButtonDialog extends IdleTaskManager.IdleTask {

    @Override
    public final String getName() {
        return "clean.cache";
    }

    @Override
    public final long getIntervalSeconds() {
        // 720 minutes: 43,200 seconds, or 12 hours, between runs.
        return 720 * 60;
    }

    @Override
    public final void run2(CacheConfigProvider cacheConfigProvider) {
        this.cancel();
        String primaryDir = DirectorySizeUtil.getCacheDirPath(false);
        String secondaryDir = DirectorySizeUtil.getCacheDirPath(true);

        // The cleaners walk the parent of each cache directory, so everything beside the cache
        // directory under that parent falls under the same rules.
        String parentPrimaryDir = (new File(primaryDir)).getParent();
        String parentSecondaryDir = (new File(secondaryDir)).getParent();

        CIPSStrategy.LRUConfig config = CIPSStrategy.getLRUConfigByCategory(cacheConfigProvider.getDefaultLruConfig());

        new ActionButtonDialog.CacheCleaner(parentPrimaryDir, config, this).clean(true);
        this.cancel();
        new ActionButtonDialog.CacheCleaner(parentSecondaryDir, config, this).clean(true);
    }

    @Override
    public final boolean isEnabled(CacheConfigProvider cacheConfigProvider) {
        return true;
    }
    public static final class CacheCleaner {

        public final String dir;
        // seconds
        public long minInterval;
        // bytes
        public long maxSize;
        // 4: max size, 5: duration, 6: duration then max size
        public int strategy;
        /**
         * Seconds since the epoch, fixed at construction; every file age in cleanByDuration is
         * measured from this instant.
         */
        public final long startTime;
        /**
         * Paths that isCleanable treats as not deletable; left null when the config has no
         * whitelist or an empty one.
         */
        public List<String> whitelist;
        /**
         * May be null; cleanByDuration checks before calling cancel().
         */
        public final IdleTaskManager.IdleTask owner;

        /**
         * maxSize stays -1 and strategy stays 5, so this cleaner only runs the duration pass, with
         * minInterval in seconds.
         */
        public CacheCleaner(String dir, long minInterval, List<String> whitelist, IdleTaskManager.IdleTask owner) {
            this.minInterval = 86400L;
            this.maxSize = -1L;
            this.strategy = 5;
            this.startTime = System.currentTimeMillis() / 1000L;
            this.dir = dir;
            this.minInterval = minInterval;
            this.whitelist = whitelist;
            this.owner = owner;
        }

        /**
         * A null config or an unknown strategy code leaves the defaults: duration strategy with a
         * one-day interval. Config sizes are megabytes and durations days, so maxSize 200 becomes
         * 209,715,200 bytes and duration 7 becomes 604,800 seconds.
         */
        public CacheCleaner(String dir, CIPSStrategy.LRUConfig lruConfig, IdleTaskManager.IdleTask owner) {
            this.minInterval = 86400L;
            this.maxSize = -1L;
            this.strategy = 5;
            this.startTime = System.currentTimeMillis() / 1000L;
            this.dir = dir;
            if (lruConfig != null) {
                if (lruConfig.whitelist != null && lruConfig.whitelist.size() > 0) {
                    this.whitelist = new ArrayList(lruConfig.whitelist);
                }

                if (lruConfig.strategy == 4) {
                    this.maxSize = lruConfig.maxSize * 1024L * 1024L;
                    this.strategy = 4;
                } else if (lruConfig.strategy == 5) {
                    this.minInterval = lruConfig.duration * 24 * 60 * 60;
                    this.strategy = 5;
                } else if (lruConfig.strategy == 6) {
                    this.maxSize = lruConfig.maxSize * 1024L * 1024L;
                    this.minInterval = lruConfig.duration * 24 * 60 * 60;
                    this.strategy = 6;
                }
            }

            this.owner = owner;
        }

        /**
         * Returns the bytes deleted; a strategy other than 4, 5 or 6 deletes nothing and returns
         * 0. The flag only decides whether results are reported and the listener called.
         */
        public final long clean(boolean isMainThread) {
            long cleanSize = 0L;
            Map<String, Long> resultMap = new HashMap();
            List<CIPSStrategy.CleanItem> cleanItems = new ArrayList();
            if (this.strategy == 4) {
                resultMap = this.cleanBySize(cleanItems);
                resultMap.put("maxSize", this.maxSize);
                Long maxDelSize = resultMap.get("maxDelSize");
                Logger2.infoFormat("CIPSCacheCleanTask", "startClean max_size_lru策略，目录", this.dir, "共清理:", maxDelSize);
                cleanSize = maxDelSize != null ? maxDelSize : 0L;
            } else if (this.strategy == 5) {
                resultMap = this.cleanByDuration();
                resultMap.put("cleanMinInterval", this.minInterval);
                Long durationDelSize = resultMap.get("durationDelSize");
                Logger2.infoFormat("CIPSCacheCleanTask", "startClean duration_lru策略，目录", this.dir, "共清理:", durationDelSize);
                cleanSize = durationDelSize != null ? durationDelSize : 0L;
            } else if (this.strategy == 6) {
                resultMap = this.cleanByDuration();
                resultMap.put("cleanMinInterval", this.minInterval);
                Long durationDelSize = resultMap.get("durationDelSize");
                cleanSize = durationDelSize == null ? 0L : durationDelSize;
                Long notDelSize = resultMap.get("durationNotDelSize");
                if (notDelSize != null && notDelSize > this.maxSize) {
                    Map<String, Long> maxSizceResultMap = this.cleanBySize(cleanItems);
                    Long maxDelSize = maxSizceResultMap.get("maxDelSize");
                    Long maxNotDelSize = maxSizceResultMap.get("maxNotDelSize");
                    resultMap.put("maxSize", this.maxSize);
                    resultMap.put("maxDelSize", maxDelSize == null ? 0L : maxDelSize);
                    resultMap.put("maxNotDelSize", maxNotDelSize == null ? 0L : maxNotDelSize);
                    cleanSize += maxDelSize == null ? 0L : maxDelSize;
                    Logger2.infoFormat("CIPSCacheCleanTask", "startClean duration_size_lru策略，目录", this.dir, "duration清理未达到maxSize:", this.maxSize, "以下，继续执行maxSize清理，duration共清理:", durationDelSize, "，maxSize共清理:", maxDelSize);
                } else {
                    Logger2.infoFormat("CIPSCacheCleanTask", "startClean duration_size_lru策略，目录", this.dir, "duration清理达到maxSize:", this.maxSize, "以下，共清理大小:", cleanSize);
                }
            }

            // cleanItems is only filled by cleanBySize, so the listener fires only after a size
            // pass removed /msc/ files.
            if (isMainThread) {
                ((Map) resultMap).put(this.dir, cleanSize);
                ((Map) resultMap).put("strategy", (long) this.strategy);
                CIPSGlobals.report("cache", cleanSize, (Map) resultMap);
                CleanListener listener = CleanListenerManager.getInstance().getListener();
                if (listener != null && !cleanItems.isEmpty()) {
                    listener.onCleaned();
                }
            }

            return cleanSize;
        }

        /**
         * Deletes each cleanable file whose timestamp lies at least minInterval seconds from
         * startTime, in either direction since the gap is absolute. With minInterval 86,400 and
         * startTime 1,000,000, a file stamped 950,000 (gap 50,000) is kept and one stamped 900,000
         * (gap 100,000) is deleted. One-element arrays let the anonymous visitor add to the byte
         * totals.
         */
        public final Map<String, Long> cleanByDuration() {
            final long[] durationDelSize = new long[1];
            final long[] durationNotDelSize = new long[1];
            FileSizeCollector.scanFiles(new File(this.dir), new FileScanVisitor() {
                public boolean onEnterDirectory(File dir) {
                    if (ActionButtonDialog.CacheCleaner.this.owner != null) {
                        ActionButtonDialog.CacheCleaner.this.owner.cancel();
                    }

                    return ActionButtonDialog.CacheCleaner.this.isCleanable(dir);
                }

                public void visit(File dir, Map<File, FileEntry> cleanMap) {
                    // Counts down once per deleted file; at zero the directory itself is removed,
                    // which also happens when it is handed over with no entries.
                    int fileCount = cleanMap.size();

                    for (Map.Entry<File, FileEntry> item : cleanMap.entrySet()) {
                        FileEntry repairBean = item.getValue();
                        if (Math.abs(ActionButtonDialog.CacheCleaner.this.startTime - repairBean.getTime()) < ActionButtonDialog.CacheCleaner.this.minInterval) {
                            // Kept files add to the total that strategy 6 compares with maxSize.
                            durationNotDelSize[0] += item.getKey().length();
                        } else {
                            File file = item.getKey();
                            if (ActionButtonDialog.CacheCleaner.this.isCleanable(file)) {
                                durationDelSize[0] += file.length();
                                --fileCount;
                                file.delete();
                            } else {
                                durationNotDelSize[0] += item.getKey().length();
                            }
                        }
                    }

                    if (fileCount <= 0) {
                        FileUtils.deleteFile(dir);
                    }

                }
            });
            Map<String, Long> resultMap = new HashMap();
            resultMap.put("durationDelSize", durationDelSize[0]);
            resultMap.put("durationNotDelSize", durationNotDelSize[0]);
            return resultMap;
        }

        /**
         * Sorts every cleanable file by timestamp and deletes from the oldest until the total
         * falls to maxSize or no cleanable file is left. The total includes whitelisted files, so
         * the result can stay above maxSize. Example: 120 MB total, maxSize 100 MB, oldest files
         * 15 MB and 10 MB: both go and the loop stops at 95 MB.
         */
        public final Map<String, Long> cleanBySize(List<CIPSStrategy.CleanItem> cleanItems) {
            TreeSet<ActionButtonDialog.CacheCleaner.CleanEntry> cleanList = new TreeSet();
            long absoluteSize = this.collectSize(new File(this.dir), cleanList, true);
            long cutSize = absoluteSize;

            while(absoluteSize > this.maxSize) {
                ActionButtonDialog.CacheCleaner.CleanEntry entry = cleanList.pollFirst();
                if (entry == null) {
                    break;
                }

                File file = entry.file;
                // Only deleted files with /msc/ in their absolute path are recorded for the
                // listener.
                if (file.getAbsolutePath().contains("/msc/")) {
                    CIPSStrategy.CleanItem cleanItem = new CIPSStrategy.CleanItem();
                    cleanItem.key = file.getAbsolutePath();
                    cleanItem.size = file.length();
                    cleanItems.add(cleanItem);
                }

                // The length is read before delete(), since a deleted file reports 0.
                absoluteSize -= file.length();
                file.delete();
                // A parent directory left empty by this deletion is removed too.
                File parentFile = file.getParentFile();
                if (parentFile != null && parentFile.isDirectory()) {
                    String[] pathList = parentFile.list();
                    if (pathList != null && pathList.length == 0) {
                        FileUtils.deleteFile(parentFile);
                    }
                }
            }

            cutSize -= absoluteSize;
            Map<String, Long> resultMap = new HashMap();
            resultMap.put("maxDelSize", cutSize);
            resultMap.put("maxNotDelSize", absoluteSize);
            return resultMap;
        }

        /**
         * Sums regular file sizes under dir recursively; an unlistable directory counts as 0. A
         * whitelisted directory turns canDel off for its whole subtree, whose files are still
         * counted but never queued for deletion.
         */
        public final long collectSize(File dir, Set<ActionButtonDialog.CacheCleaner.CleanEntry> cleanList, boolean canDel) {
            long absoluteSize = 0L;
            File[] subdirList = dir.listFiles();
            if (subdirList == null) {
                return 0L;
            }
            for (File subdir : subdirList) {
                long dirSize;
                if (subdir.isFile()) {
                    if (canDel && this.isCleanable(subdir)) {
                        cleanList.add(new ActionButtonDialog.CacheCleaner.CleanEntry(FileEntry.of(subdir).getTime(), subdir));
                    }

                    dirSize = subdir.length();
                } else if (subdir.isDirectory()) {
                    dirSize = this.collectSize(subdir, cleanList, canDel && this.isCleanable(subdir));
                } else {
                    continue;
                }

                absoluteSize += dirSize;
            }

            return absoluteSize;
        }

        public final boolean isCleanable(File file) {
            return !FileUtils.isInList(this.whitelist, file);
        }

        /**
         * Orders by timestamp, then path, so two files with the same timestamp still compare
         * unequal and both stay in the TreeSet.
         */
        public static final class CleanEntry implements Comparable {
            public long time;
            public File file;

            public CleanEntry(long time, File file) {
                this.time = time;
                this.file = file;
            }

            @Override
            public final int compareTo(Object o) {
                ActionButtonDialog.CacheCleaner.CleanEntry second = (ActionButtonDialog.CacheCleaner.CleanEntry)o;
                int result = Long.compare(this.time, second.time);
                if (result == 0) {
                    result = this.file.getPath().compareTo(second.file.getPath());
                }

                return result;
            }
        }
    }
}
