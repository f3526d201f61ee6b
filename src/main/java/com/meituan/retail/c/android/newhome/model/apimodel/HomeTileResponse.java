package com.meituan.retail.c.android.newhome.model.apimodel;

import java.io.Serializable;
import java.util.List;

/** The home's tile row (page A): two or three tiles. */
public class HomeTileResponse implements Serializable {
    public List<TileItem> tileList;
}
