/*
 * Serializable holder for one image message's display data: thumbnail size, path and URL, the
 * remote and local image locations, a token, and details of the original image.
 */
package com.sankuai.xm.ui.adapter;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

/**
 * img message信息
 */
public class UIImageInfo implements Serializable {

    /**
     * Static hook read by the Robust patch library.
     */
    public static ChangeQuickRedirect patchRedirect;
    // 缩略图大小
    public int thumbnailHeight;
    public int thumbnailWidth;

    // 图片类别
    public String type;
    // 图片http地址，是图片资源的http地址
    public String normalUrl;
    // 图片token
    public String token;
    /**
     * 两个path，一个是本地路径，一个是缩略图路径
     */
    public String localPath;
    public String thumbnailPath;
    /**
     * 缩略图的http地址
     */
    public String thumbnailUrl;
    /**
     * 原图的地址
     * originSize代表原图的大小
     * uploadOrigin代表是否上传的是原图
     */
    public String originUrl;
    public int originSize;
    /**
     * Starts false, so an instance counts as not having uploaded the original until a caller sets
     * it.
     */
    public boolean uploadOrigin = false;

}
