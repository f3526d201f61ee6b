/*
 * Gson fills id and name from the JSON keys of the same names, and the two getters hand them to
 * TagPageView as a Tag.
 */
package com.meituan.retail.c.android.cookbook.model;

import com.google.gson.annotations.SerializedName;

import com.meituan.retail.c.android.cookbook.TagPageView;

import java.io.Serializable;

/** A tag that filters cookbooks: its id and name. */
public class CookbookTag implements Serializable, TagPageView.Tag {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
