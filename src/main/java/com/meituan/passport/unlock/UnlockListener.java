/*
 * A receiver callback that also takes an unlock Intent through onUnlockIntent.
 */
package com.meituan.passport.unlock;

import android.content.Intent;

import com.meituan.passport.ReceiverRegistry;

public interface UnlockListener extends ReceiverRegistry.ReceiverCallback {

    void onUnlockIntent(Intent intent);

}
