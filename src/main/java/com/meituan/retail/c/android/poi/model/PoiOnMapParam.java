package com.meituan.retail.c.android.poi.model;

import java.io.Serializable;
import java.util.List;

/** A store shown on the map: its place, its name and the outline of the area it delivers to. */
public class PoiOnMapParam implements Serializable {
    private static final long serialVersionUID = 1;

    /** Each inner list is one closed outline of vertices. */
    public List<List<DispatchAreaVertex>> deliveryRegion;
    public double latitude;
    public double longitude;
    public String poiName;
}
