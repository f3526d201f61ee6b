package com.meituan.android.cipstorage;

import java.io.File;
import java.util.Map;

/** Walks a folder with FileSizeCollector.scanFiles: which folders to enter, the files of each. */
public interface FileScanVisitor extends FileSizeCollector.ScanCallback {
    boolean onEnterDirectory(File dir);

    void visit(File dir, Map<File, FileEntry> files);
}
