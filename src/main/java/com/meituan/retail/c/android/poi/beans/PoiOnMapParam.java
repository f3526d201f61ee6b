/*
 * Serializable bundle of one POI's name, coordinates and delivery region, where each inner list of
 * the region is one group of DispatchAreaVertex points.
 */
package com.meituan.retail.c.android.poi.beans;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class PoiOnMapParam implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    public List<List<DispatchAreaVertex>> deliveryRegion;
    public double latitude;
    public double longitude;
    public String poiName;
}
