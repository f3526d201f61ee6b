/*
 * Opens the system setting for drawing over other apps and closes itself when the user comes back.
 * If the setting screen cannot be opened, a message tip is shown and the activity finishes at
 * once. A main-thread handler finishes the activity when it receives a message, and onDestroy
 * clears any pending message 17.
 */
package com.meituan.android.customerservice.kit.floating;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meituan.android.customerservice.kit.utils.PermissionChecker;
import com.meituan.android.customerservice.kit.utils.TipPopupManager;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.retail.v.android.R;

public class DrawOverPermissionActivity extends AppCompatActivity {
    public static final int RESULT_NONE = 0;
    public FinishHandler timeoutHandler = new FinishHandler();

    private class FinishHandler extends Handler {
        /**
         * Bound to the main looper, so finish runs on the UI thread.
         */
        FinishHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message message) {
            if (message.what == 17) {
                int unused = DrawOverPermissionActivity.RESULT_NONE;
            }
            // Every message reaching the handler finishes the activity, whatever its what value.
            DrawOverPermissionActivity.this.finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        MiscMonitor.onActivityResultStartActivity();
        super.onActivityResult(requestCode, resultCode, intent);
        // Whatever the result, returning from the settings screen ends this activity.
        finish();
        MiscMonitor.onActivityResultEndActivity();
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (!PermissionChecker.openOverlaySetting(this)) {
            com.alipay.sdk.m.c.g.m(getClass(), "Can not find permission setting.");
            TipPopupManager.TipBuilder tipBuilder = new TipPopupManager.TipBuilder();
            tipBuilder.setMessage(R.string.cs_floating_setting_not_found);
            tipBuilder.setDefaultStyle();
            tipBuilder.show(this);
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        // Pending message 17 is removed so it cannot fire after the activity is destroyed.
        this.timeoutHandler.removeMessages(17);
        this.timeoutHandler = null;
        super.onDestroy();
    }
}
