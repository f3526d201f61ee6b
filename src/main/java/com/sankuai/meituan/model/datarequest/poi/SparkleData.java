/*
 * Serializable item with a main title, a subtitle, a picture URL and a next URL, all text; the
 * constructor sets each to an empty string, so none starts null.
 */
package com.sankuai.meituan.model.datarequest.poi;

import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;

@NoProguard
public class SparkleData implements Serializable {
    /**
     * primeTitle :
     * subTitle :
     * picUrl :
     * nextUrl :
     */
    public String primeTitle;
    public String subTitle;
    public String picUrl;
    public String nextUrl;
    static {
        PaladinEntry.record("03aa8a4683dd6db2aa5150c667075129");
    }
    public SparkleData() {
        primeTitle = "";
        subTitle = "";
        picUrl = "";
        nextUrl = "";
    }
}
