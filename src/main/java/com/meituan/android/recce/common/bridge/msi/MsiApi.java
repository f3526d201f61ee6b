package com.meituan.android.recce.common.bridge.msi;

import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.bridge.RecceInterface;
import com.meituan.android.recce.bridge.RecceInterfaceCallback;
import com.meituan.msi.MsiBridge;
import com.meituan.msi.api.MsiApiCallback;
import com.meituan.msi.bean.EventRecord;

/**
 * Recce.MSI(request): runs an MSI API call given as JSON (name and args) through the MSI bridge;
 * the answer is MSI's JSON result. A Recce page hands MSI no container of its own.
 */
public class MsiApi extends RecceCustomApi {
    private final MsiBridge msiBridge = new MsiBridge(null);

    @RecceInterface(paramsList = {"request"}, resultList = {"statusCode", "statusMsg", "data"})
    public void invoke(String request, RecceInterfaceCallback callback) {
        EventRecord record = new EventRecord();
        record.eventName = "MSI";
        record.timestamp = System.currentTimeMillis();
        record.source = "recce";
        record.requestData = request;
        msiBridge.invoke(record, new MsiApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String result) {
                callback.onFail(result);
            }
        });
    }
}
