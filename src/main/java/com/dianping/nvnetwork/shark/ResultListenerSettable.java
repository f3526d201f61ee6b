/*
 * Declares one method for installing a listener for tunnel results.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.TunnelListener;

public interface ResultListenerSettable {

    void setResultListener(TunnelListener listener);

}
