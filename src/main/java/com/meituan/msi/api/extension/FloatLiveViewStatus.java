/*
 * Carries one boolean status value for a floating live view.
 */
package com.meituan.msi.api.extension;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class FloatLiveViewStatus {
    public boolean status;
}
