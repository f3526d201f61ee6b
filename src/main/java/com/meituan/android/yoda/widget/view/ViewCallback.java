package com.meituan.android.yoda.widget.view;

import java.io.File;

/** The page a recorder works for: told of each finished recording to send. */
public interface ViewCallback {
    void uploadRecord(File file);
}
