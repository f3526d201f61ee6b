/*
 * Serializable item with an icon URL, a title and a next URL, all text; the constructor sets each
 * to an empty string, so none starts null.
 */
package com.sankuai.meituan.model.datarequest.poi;

import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;

@NoProguard
public class TopicListData implements Serializable {
    /**
     * iconUrl :
     * title :
     * nextUrl :
     */
    public String iconUrl;
    public String title;
    public String nextUrl;
    static {
        PaladinEntry.record("265e96e836a3eddaf4c214364d961a0a");
    }
    public TopicListData() {
        iconUrl = "";
        title = "";
        nextUrl = "";
    }
}
