package com.meituan.msi.api.common;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of getLivePhotoSupportSync: whether the device can take live photos.
 */
@MsiSupport
public class LivePhotoSupportResponse {
    public boolean support;
}
