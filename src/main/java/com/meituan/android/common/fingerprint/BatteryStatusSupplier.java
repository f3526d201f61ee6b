/*
 * Adapts one stored object to three callback interfaces, and each method casts it to the type it
 * needs. get reads the charging state through a FingerprintConfig2's context, create returns the
 * object as a retrofit Request, and onClickButton forwards a PayBaseCameraFragment to its dialog
 * handler. A given instance therefore works only through the method that matches the object it was
 * built with; wrapOcrJob builds the fragment form.
 */
package com.meituan.android.common.fingerprint;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.ocr.PayBaseCameraFragment;
import com.meituan.android.paybase.dialog.BasePayDialog.OnButtonClickListener;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestFactory;

public final class BatteryStatusSupplier implements OnButtonClickListener, RequestFactory, ValueSupplier {

    public final Object source;

    public BatteryStatusSupplier(Object source) {
        this.source = source;
    }

    public static OnButtonClickListener wrapOcrJob(PayBaseCameraFragment fragment) {
        return new BatteryStatusSupplier(fragment);
    }

    @Override
    public Object get() {
        String statusString = "unknown";

        FingerprintConfig2 fingerprintConfig = (FingerprintConfig2) source;
        // With a null receiver nothing is registered; the call only returns the last sticky
        // battery broadcast, which can be null, and in that case "unknown" is kept.
        Intent intent = fingerprintConfig.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            // -1 is the fallback when the extra is absent, so that case keeps "unknown". Any code
            // other than charging or full, such as discharging or not charging, becomes
            // "Unplugged".
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            switch (status) {
                case -1:
                    break;
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    statusString = "Charging";
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    statusString = "Fully Charged";
                    break;
                default:
                    statusString = "Unplugged";
                    break;
            }
        }
        return statusString;
    }

    @Override
    public Request create() {
        return (Request) source;
    }

    @Override
    public void onClickButton(Dialog dialog) {
        PayBaseCameraFragment.handleDialogButtonClick((PayBaseCameraFragment) source);
    }
}
