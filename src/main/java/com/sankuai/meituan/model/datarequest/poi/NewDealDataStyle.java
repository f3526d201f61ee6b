/*
 * Serializable record of one deal with over thirty public fields: text, boxed numbers, flags, and
 * nested lists of AttrJson, NewDealDataMenuStyle and NewDealDataTermsStyle entries. The
 * constructor gives each scalar field a zero, false or empty value, except campaigns. That field
 * and the four list fields start null.
 */
package com.sankuai.meituan.model.datarequest.poi;

import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;
import java.util.List;

@NoProguard
public class NewDealDataStyle implements Serializable {
    /**
     * dt : 0
     * cate :
     * range :
     * id : 0
     * isSupportAppointment : false
     * title :
     * festcanuse : 0
     * value : 0
     * rateCount : 0
     * attrJson : [{...}]
     * imgurl :
     * brandname :
     * menu : [[{...}]]
     * smstitle :
     * isHourRoom : false
     * did :
     * ctype : 0
     * subcate :
     * price : 0
     * digestion :
     * imaitonUrl :
     * slug :
     * solds : 0
     * rating : 0
     * poiids : [0]
     * terms : [{...}]
     * channel :
     * campaigns :
     * nobooking : 0
     * squareimgurl :
     * showtype :
     * deposit : 0
     */
    public Integer dt;
    public String cate;
    public String range;
    public Integer id;
    public Boolean isSupportAppointment;
    public String title;
    public Integer festcanuse;
    public Integer value;
    public Integer rateCount;
    public List<AttrJson> attrJson;
    public String imgurl;
    public String brandname;
    /**
     * Two levels of lists, each inner list holding NewDealDataMenuStyle rows. Callers must handle
     * a null outer list, an empty one, and empty inner lists.
     */
    public List<List<NewDealDataMenuStyle>> menu;
    public String smstitle;
    public Boolean isHourRoom;
    public String did;
    public Integer ctype;
    public String subcate;
    public Integer price;
    public String digestion;
    public String imaitonUrl;
    public String slug;
    /**
     * solds is a Long, so the constructor must assign the literal 0L; a plain 0 is an int and
     * would not box to Long, so it would not compile.
     */
    public Long solds;
    /**
     * rating and deposit are Double and are set with 0.0d, while price stays an Integer; unboxing
     * any of them after a null assignment throws NullPointerException.
     */
    public Double rating;
    public List<Integer> poiids;
    public List<NewDealDataTermsStyle> terms;
    public String channel;
    /**
     * Unlike the other text fields, the constructor leaves this one unset, so it starts null
     * rather than empty.
     */
    public String campaigns;
    public Integer nobooking;
    public String squareimgurl;
    public String showtype;
    public Double deposit;
    static {
        PaladinEntry.record("ec8d3f6a2d5b95a8a8fc8511d4c5d54d");
    }
    public NewDealDataStyle() {
        dt = 0;
        cate = "";
        range = "";
        id = 0;
        isSupportAppointment = false;
        title = "";
        festcanuse = 0;
        value = 0;
        rateCount = 0;
        imgurl = "";
        brandname = "";
        smstitle = "";
        isHourRoom = false;
        did = "";
        ctype = 0;
        subcate = "";
        price = 0;
        digestion = "";
        imaitonUrl = "";
        slug = "";
        solds = 0L;
        rating = 0.0d;
        channel = "";
        nobooking = 0;
        squareimgurl = "";
        showtype = "";
        deposit = 0.0d;
    }
}
