package com.meituan.retail.c.android.model.home;

import com.meituan.retail.c.android.model.style.StyleText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One tile of the older home tile grid (TileGroup): its show type picks the layout (1-5), with a
 * title, tag, subtitle and picture, the links it opens, and for the two-goods tiles the goods.
 */
public class HomeTile implements Serializable {
    public int tileId;
    public int showType;
    public String title;
    public String tag;
    public String subTitle;
    public String imgUrl;
    public String jumpUrl;
    public String appletJumpUrl;
    public List<TileItem> itemList = new ArrayList<>();

    /** A goods of a tile: its picture, tag and the struck-out and selling prices. */
    public static class TileItem implements Serializable {
        public String imgUrl;
        public String tag;
        public StyleText dashPrice;
        public StyleText sellPrice;
    }
}
