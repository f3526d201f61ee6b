// Stand-in for a type of the UnionPay SDK (not served; shrunk name as the callers use it): the
// callback of the SDK's query of the phone's SE pay (the phone maker's card wallet).
package com.unionpay;

import android.os.Bundle;

public interface a_2 {

    /** The phone has an SE pay: its name, type and the SDK's result code. */
    void b(String name, String type, int resultCode, Bundle extras);

    /** The query failed: error "01" unsupported, "02" no card, "03" no permission. */
    void a(String name, String type, String error, String message);
}
