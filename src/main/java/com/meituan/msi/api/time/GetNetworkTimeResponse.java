package com.meituan.msi.api.time;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Network-corrected time in milliseconds.
 */
@MsiSupport
public class GetNetworkTimeResponse {
    public long timestamp;
}
