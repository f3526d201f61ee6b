package com.meituan.retail.elephant.initimpl.router.action.share;

import java.util.List;

/** The share route's "data" parameter: one model for each channel, and the extra data. */
public class ShareResponse {
    public List<ShareModel> models;
    public ShareExtra extra;
}
