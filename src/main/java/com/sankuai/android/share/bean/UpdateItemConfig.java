package com.sankuai.android.share.bean;

import java.io.Serializable;

/**
 * A replacement the share data gives for one panel item (keyed by the item's name, e.g.
 * "poster"): the id and url of what replaces it.
 */
public class UpdateItemConfig implements Serializable {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
