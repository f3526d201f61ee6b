package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.videoimage;

import java.util.List;

/** The goods' pictures (and its video's cover, first when it has one), the banner at the top of the content. */
public class VideoImageItem {
    public List<String> picUrls;
}
