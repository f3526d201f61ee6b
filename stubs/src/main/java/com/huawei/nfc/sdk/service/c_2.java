// Stand-in for a callback interface of Huawei's wallet NFC SDK (not served; shrunk name as the
// callers use it): the SDK hands the result code of an NFC card operation to it.
package com.huawei.nfc.sdk.service;

public interface c_2 {
    void onResult(int result);
}
