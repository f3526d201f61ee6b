package com.dianping.nvtunnelkit.ext;

/**
 * Told when a tunnel service has reset its connections.
 */
public interface ResetListener {
    void onServiceReset();
}
