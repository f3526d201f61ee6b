/*
 * Serializable pair of a title and a list of text lines; the empty constructor sets neither field,
 * so both start null.
 */
package com.sankuai.meituan.model.datarequest.poi;

import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;
import java.util.List;

@NoProguard
public class NewDealDataTermsStyle implements Serializable {
    /**
     * title :
     * content : ["string"]
     */
    public String title;
    public List<String> content;
    static {
        PaladinEntry.record("424d2d713c7d20701219f61c00245ce0");
    }
    public NewDealDataTermsStyle() {
    }
}
