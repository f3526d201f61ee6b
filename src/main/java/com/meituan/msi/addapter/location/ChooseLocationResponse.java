/*
 * The response class named by chooseLocation's MsiApiMethod; its four public fields carry the
 * picked place.
 */
package com.meituan.msi.addapter.location;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The place the user picked.
 */
@MsiSupport
public class ChooseLocationResponse {
    public double latitude;
    public double longitude;
    public String name;
    public String address;
}
