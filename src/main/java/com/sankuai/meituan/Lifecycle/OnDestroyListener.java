/*
 * Callback run when an activity is destroyed with none started.
 */
package com.sankuai.meituan.Lifecycle;

public interface OnDestroyListener {
    void onDestroy();
}
