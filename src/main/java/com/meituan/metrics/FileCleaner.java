/*
 * Walks a directory tree in two passes. First it submits each file that shouldClean selects to a
 * fixed thread pool for deletion and waits for the pool to finish. Then it removes directories
 * that shouldClean selects once they are empty. Pattern lists are copied at construction, and the
 * debug flag is read from LaunchDefender then.
 */
package com.meituan.metrics;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

// Deletes files and empty directories whose paths are allowed by the clean/keep patterns
public final class FileCleaner {
    /**
     * Filled from the constructor argument; a null keep list makes the constructor throw, while a
     * null clean list leaves this one empty.
     */
    public final ArrayList<Pattern> keepPatterns = new ArrayList<>();
    public final ArrayList<Pattern> cleanPatterns = new ArrayList<>();
    /**
     * Set true by the constructor; when false, only clean-pattern matches are deleted.
     */
    public boolean enabled = false;
    public boolean debug = false;

    public FileCleaner(List<Pattern> keepPatterns, List<Pattern> cleanPatterns) {
        debug = LaunchDefender.getInstance().isDebug();
        enabled = true;
        this.keepPatterns.addAll(keepPatterns);
        if (cleanPatterns != null) {
            this.cleanPatterns.addAll(cleanPatterns);
        }
    }

    public final boolean shouldClean(String absolutePath) {
        // a match in the clean patterns wins over the keep patterns
        for (Pattern p : cleanPatterns) {
            if (p != null && p.matcher(absolutePath).matches()) {
                return true;
            }
        }

        boolean shouldKeep = false;
        for (Pattern p : keepPatterns) {
            if (p != null && p.matcher(absolutePath).matches()) {
                shouldKeep = true;
                break;
            }
        }
        // A path matching neither list is cleaned, so an empty keep list with enabled true cleans
        // everything under the directory.
        return !shouldKeep && enabled;
    }

    /**
     * Any error, including a failure creating the pool, is swallowed, so callers get no sign of a
     * partial clean. deleteDir runs only after awaitShutdown, so directories are examined after
     * their files are gone.
     */
    public final void clean(File dir) {
        try {
            // One thread per available processor; each matched file becomes one DeleteFileTask.
            ExecutorService executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
            cleanFile(dir, executorService);
            awaitShutdown(executorService);
            deleteDir(dir);
        } catch (Throwable e) {
        }
    }

    /**
     * Deletes a directory only if it is empty when reached. For a non-empty one it recurses into
     * its children but does not revisit the parent, so a directory emptied by that recursion stays
     * behind. Plain files met in the recursion are ignored, and a kept directory stops the
     * descent.
     */
    public final void deleteDir(File dir) {
        if (dir == null) {
            return;
        }
        if (dir.isDirectory()) {
            final String absolutePath = dir.getAbsolutePath();
            final boolean shouldClean = shouldClean(absolutePath);
            if (shouldClean) {
                File[] files = dir.listFiles();
                if (files == null || files.length == 0) {
                    try {
                        final boolean success = dir.delete();
                        if (debug) {
                            log((success ? "Delete Dir: " : "Delete Dir Failed: ") + dir.getAbsolutePath());
                        }
                    } catch (Throwable e) {
                        log("Delete Exception " + Log.getStackTraceString(e));
                    }
                } else {
                    for (File subFile : files) {
                        deleteDir(subFile);
                    }
                }
            } else {
                if (debug) {
                    log("Not Delete Dir: " + absolutePath);
                }
            }
        }
    }

    /**
     * Recurses through every directory regardless of patterns, so files under a kept directory are
     * still deleted when their own path passes shouldClean. Deletion is asynchronous, and with a
     * null executor matched files are left in place.
     */
    public final void cleanFile(File dir, final ExecutorService executorService) {
        if (dir == null) {
            return;
        }
        final String absolutePath = dir.getAbsolutePath();
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File subFile : files) {
                    cleanFile(subFile, executorService);
                }
            }
        } else {
            if (shouldClean(absolutePath)) {
                if (executorService != null)
                    executorService.submit(new DeleteFileTask(this, dir));
            } else {
                if (debug) {
                    log("Not Clean File:" + absolutePath);
                }
            }
        }
    }

    public final void log(String msg) {
        if (debug) {
            System.out.println("LD Cleaner: " + msg);
        }
    }

    public final void awaitShutdown(final ExecutorService executorService) {
        if (executorService != null) {
            executorService.shutdown();
            try {
                // Waits with no practical limit, so clean blocks until every submitted delete
                // finishes.
                boolean terminated = executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
                if (terminated) {
                    log("Clean Done");
                } else {
                    log("Clean Interrupt");
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it after the wait was
                // cut short.
                Thread.currentThread().interrupt();
                log("Clean Interrupt " + Log.getStackTraceString(e));
            }
        }
    }

}
