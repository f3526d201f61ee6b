/*
 * Handles "setSystemServiceEnable", which can only turn Bluetooth on. It gets a Bluetooth adapter
 * through the privacy layer, scoped by the caller's scene token. If Bluetooth is already on, it
 * reports success at once. Otherwise it starts the system enable-request screen, and the outcome
 * arrives later in onActivityResult. Requests to disable, and any other service name, end with an
 * error.
 */
package com.meituan.msi.api.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ActivityResultHandler;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

public class SetSystemServiceEnableApi implements IMsiApi, ActivityResultHandler {

    @MsiApiMethod(name = "setSystemServiceEnable", request = SetSystemServiceEnableParam.class)
    public void setSystemServiceEnable(SetSystemServiceEnableParam param, MsiContext context) {
        // systemServiceName must be non-null, because a switch on a null String throws
        // NullPointerException; the param's checker marks it required.
        switch (param.systemServiceName) {
            case SetSystemServiceEnableParam.SERVICE_BLUETOOTH: {
                // A missing _mt or a null sceneToken becomes "".
                String sceneToken = param._mt != null && param._mt.sceneToken != null ? param._mt.sceneToken : "";
                MtBluetoothAdapter bluetoothAdapter = Privacy.createBluetoothAdapter(sceneToken);
                // A null adapter is reported as a missing Bluetooth permission.
                if (bluetoothAdapter == null) {
                    context.onError("no bluetooth permission", ApiError.systemError(59997));
                    return;
                }
                if (param.enable) {
                    if (bluetoothAdapter.isEnabled()) {
                        context.onSuccess("");
                    } else {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // No result is reported here; the user's choice on this screen is reported
                        // by onActivityResult below.
                        context.startActivityForResult(intent, 97);
                    }
                } else {
                    context.onError("disabling bluetooth is not supported", ApiError.systemError(57896));
                }
                break;
            }
            default: {
                context.onError("unsupported systemServiceName: " + param.systemServiceName, ApiError.systemError(29999));
            }
        }
    }

    @Override
    public void onActivityResult(int resultCode, Intent data, MsiContext context) {
        // Only RESULT_OK counts as success; a cancel or any other code becomes system error 10002.
        if (resultCode == Activity.RESULT_OK) {
            context.onSuccess("");
        } else {
            context.onError("user rejected enabling bluetooth", ApiError.systemError(10002));
        }
    }
}
