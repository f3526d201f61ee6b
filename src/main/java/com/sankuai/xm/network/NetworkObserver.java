/*
 * Declares two callbacks that each receive a Request2, one on attach and one on detach.
 */
package com.sankuai.xm.network;

import com.sankuai.xm.network.net.Request2;

public interface NetworkObserver {
    void onAttached(Request2 request2);

    void onDetached(Request2 request2);
}
