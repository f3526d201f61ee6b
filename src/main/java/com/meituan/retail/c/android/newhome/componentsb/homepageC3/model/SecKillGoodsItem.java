/*
 * Models a flash-sale goods item: a SpecialGoodsItem that only adds an integer secKillType and has
 * no logic of its own.
 */
package com.meituan.retail.c.android.newhome.componentsb.homepageC3.model;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.robust.ChangeQuickRedirect;

public class SecKillGoodsItem extends SpecialGoodsItem {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int secKillType;

    static {
        PaladinResources.register("b4a689afa3250d262d307d3b29dcf820");
    }
}
