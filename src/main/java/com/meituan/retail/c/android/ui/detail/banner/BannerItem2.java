package com.meituan.retail.c.android.ui.detail.banner;

import java.util.ArrayList;

/**
 * The older goods-detail page's picture banner as one list item: the goods' pictures and, where
 * the goods has a video, the video's place among them, its address and its cover.
 */
public class BannerItem2 {
    public ArrayList<String> picUrls;
    /** False until the goods detail has been loaded into the item. */
    public boolean hasData;
    public int videoIndex;
    public String videoUrl;
    public String videoIconUrl;
}
