/*
 * Forwards LE scan start and stop requests through the invoker held by a PayFragment, tagging each
 * request with scanTag. Each call wraps its arguments in a task object and passes it to invoke,
 * along with a call id and a list of names. When the helper or its adapter is null, nothing is
 * forwarded and the call returns silently.
 */
package com.meituan.android.privacy.proxy;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Build.VERSION_CODES;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.meituan.android.privacy.interfaces.BluetoothScanner;

import java.util.List;

@RequiresApi(api = VERSION_CODES.LOLLIPOP)
public final class BluetoothScanProxy implements BluetoothScanner {
    public final String scanTag;
    public PayFragment scannerHelper;

    public BluetoothScanProxy(@NonNull String scanTag) {
        this.scanTag = scanTag;
        this.scannerHelper = new PayFragment();
    }

    @Override
    @SuppressLint("MissingPermission")
    public final void startScan(List<ScanFilter> list, ScanSettings scanSettings, ScanCallback scanCallback) {
        // The field is read once into a local, so the null check and the invoke call use the same
        // reference.
        PayFragment payFragment = this.scannerHelper;
        if (payFragment != null && payFragment.adapter != null) {
            payFragment.invoker.invoke("bluetoothlescanner.startScan_LSS", this.scanTag, new String[]{"BlueTooth.admin", "BlueTooth", "Locate.once"}, new BluetoothScanStartTask(payFragment, list, scanSettings, scanCallback), false);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public final void stopScan(ScanCallback scanCallback) {
        PayFragment payFragment = this.scannerHelper;
        if (payFragment != null && payFragment.adapter != null) {
            payFragment.invoker.invoke("bluetoothlescanner.stopScan_S", this.scanTag, new String[]{"BlueTooth.admin"}, new BluetoothScanStopTask(payFragment, scanCallback), false);
        }
    }
}
