/*
 * Scan input: a camera-only flag and a list of accepted scan types.
 */
package com.meituan.msi.api.scancode;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ScanCodeApiParam {

    public boolean onlyFromCamera;

    public String[] scanType;
}
