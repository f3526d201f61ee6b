// Stand-in for a class of the UnionPay SDK (not served; shrunk name as the callers use it): the
// SDK's session that relays its results (4001 result, 4002 error, 4004 ...) as messages to the
// Handler it was opened with.
package com.unionpay.b;

import android.os.Handler;

public class b_2 {

    private final Handler handler;

    public b_2(Handler handler) {
        this.handler = handler;
    }

    /** The Handler the session's result messages go to, or null when it has none. */
    public static Handler b(b_2 session) {
        return session.handler;
    }
}
