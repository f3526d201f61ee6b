/*
 * Receives each Intent delivered to a LifecycleBroadcastManager receiver.
 */
package com.meituan.android.paybase.lifecycle;

import android.content.Intent;

public interface IntentCallback {
    void onIntent(Intent intent);
}
