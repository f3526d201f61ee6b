package com.meituan.android.recce.offline;

import android.content.Context;

/** Keeps a bundle's info with the offline file it describes. */
public interface RecceOfflineInfoWriter {
    void writeOfflineInfo(Context context, RecceOfflineInfo recceOfflineInfo);
}
