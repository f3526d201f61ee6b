package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.utils.ThreadPriorityManager;

/** Told when a JS thread priority boost has run (null) or was skipped (the reason). */
public interface JsPriorityCallback extends ThreadPriorityManager.JsPriorityListener {
    void onPriorityChanged(String reason);
}
