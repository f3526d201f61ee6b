/*
 * Serializable wrapper for a count and a list of TopicListData entries; the constructor zeroes
 * count but leaves the list null.
 */
package com.sankuai.meituan.model.datarequest.poi;

import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;
import java.util.List;

@NoProguard
public class TopicList implements Serializable {
    /**
     * count : 0
     * data : [{...}]
     */
    public Integer count;
    /**
     * count is set on its own, so it need not match this list's size.
     */
    public List<TopicListData> data;
    static {
        PaladinEntry.record("0b483e15b5bbf3fec4ebebe620e44769");
    }
    public TopicList() {
        count = 0;
    }
}
