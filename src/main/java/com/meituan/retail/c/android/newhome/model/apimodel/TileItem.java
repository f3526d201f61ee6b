package com.meituan.retail.c.android.newhome.model.apimodel;

import java.io.Serializable;

/** One tile of the home's tile row: its titles, icon and where a tap leads (a mini-program first). */
public class TileItem implements Serializable {
    public String title;
    public String subTitle;
    public String iconUrl;
    public String jumpUrl;
    public String appletJumpUrl;
}
