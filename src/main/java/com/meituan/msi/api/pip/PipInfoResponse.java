package com.meituan.msi.api.pip;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of getPipInfo: whether picture-in-picture is supported and active.
 */
@MsiSupport
public class PipInfoResponse {
    public boolean supportPip;
    public boolean isPipActive;
}
