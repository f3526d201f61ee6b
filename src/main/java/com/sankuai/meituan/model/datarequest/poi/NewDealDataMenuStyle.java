/*
 * Serializable row of five text fields: content, total, price, specification and type. Price and
 * total are text too, not numbers, and the constructor sets each field to an empty string, so none
 * starts null.
 */
package com.sankuai.meituan.model.datarequest.poi;

import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;

@NoProguard
public class NewDealDataMenuStyle implements Serializable {
    /**
     * content :
     * total :
     * price :
     * specification :
     * type :
     */
    public String content;
    public String total;
    public String price;
    public String specification;
    public String type;
    static {
        PaladinEntry.record("c37310d439db63f1f0f3da21f834a5b0");
    }
    public NewDealDataMenuStyle() {
        content = "";
        total = "";
        price = "";
        specification = "";
        type = "";
    }
}
