package com.meituan.msi.api.caniuse;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of canIUse: whether the host serves the API.
 */
@MsiSupport
public class CanIUseApiResponse {
    public boolean result;
}
