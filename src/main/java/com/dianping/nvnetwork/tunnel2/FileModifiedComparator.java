/*
 * Sorts files by last-modified time, oldest first, through one shared stateless instance. Before
 * comparing, it reads TunnelConnection.scheduler so that TunnelConnection is loaded first.
 */
package com.dianping.nvnetwork.tunnel2;

import java.io.File;
import java.util.Comparator;

import rx.Scheduler;

public final class FileModifiedComparator implements Comparator {
    public static final FileModifiedComparator INSTANCE = new FileModifiedComparator();

    @Override
    public final int compare(Object left, Object right) {
        File file = (File) left;
        File otherFile = (File) right;
        // reading the field makes sure TunnelConnection is initialized
        Scheduler scheduler = TunnelConnection.scheduler;
        // The long difference is mapped to -1, 0 or 1 rather than cast to int, so large time gaps
        // keep their sign. For example, 5000 ms against 3000 ms gives 2000, which returns 1.
        long lastModified = file.lastModified() - otherFile.lastModified();
        if (lastModified >= 0) {
            return lastModified > 0 ? 1 : 0;
        }
        return -1;
    }
}
