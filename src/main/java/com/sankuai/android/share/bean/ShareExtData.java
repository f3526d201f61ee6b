package com.sankuai.android.share.bean;

/**
 * What the share panel reports back with a share: the share's id and its status ("1" shared,
 * "0" not).
 */
public class ShareExtData {
    public String shareId;
    public String status;
}
