/*
 * Serializable holder of three public fields with no constructor, so the boxed Integer fields key
 * and status start as null, not zero.
 */
package com.sankuai.meituan.model.datarequest.poi;

import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;

@NoProguard
public class AttrJson implements Serializable {
    public String iconname;
    public Integer key;
    public Integer status;
    static {
        PaladinEntry.record("1f6ffa05a8aaa8b48f988624940ced8d");
    }
}
