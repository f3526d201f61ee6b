package com.dianping.networklog.util;

import java.io.File;

/**
 * Called by LogCacheCleaner.traverseFiles for each directory (size 0) and file (its length).
 */
public interface FileVisitor {
    void visit(File file, boolean isDirectory, long size);
}
