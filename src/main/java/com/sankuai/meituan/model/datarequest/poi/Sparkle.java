/*
 * Serializable wrapper for a count and a list of SparkleData entries; the constructor zeroes count
 * but leaves the list null.
 */
package com.sankuai.meituan.model.datarequest.poi;

import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;
import java.util.List;

@NoProguard
public class Sparkle implements Serializable {
    /**
     * count : 0
     * data : [{...}]
     */
    public Integer count;
    /**
     * count is set on its own, so it need not match this list's size.
     */
    public List<SparkleData> data;
    static {
        PaladinEntry.record("a1e96ace9f6cd47056a3bb4373fa6270");
    }
    public Sparkle() {
        count = 0;
    }
}
