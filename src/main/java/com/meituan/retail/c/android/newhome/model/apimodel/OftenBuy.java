/*
 * Gson-mapped "often bought" module: a styled title and subtitle, the title's jump target and the
 * goods list, with no behaviour of its own. Fields stay null when their JSON keys are absent.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.ClickText;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

/**
 * 经常购买
 */
public class OftenBuy implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The JSON key is sndModuleTitle, not subTitle, so renaming the field does not change the name
     * on the wire.
     */
    @SerializedName("sndModuleTitle")
    public StyleText subTitle;//模块副标题

    @SerializedName("moduleTitle")
    public StyleText title;//模块标题

    @SerializedName("jumperVO")
    public ClickText jump;//标题的跳转链接

    @SerializedName("itemList")
    public List<GoodsItem> itemList;

    static {
        com.meituan.android.paladin.PaladinEntry.record("b220f0a4191984553c7a752f1c29ad6f");
    }
}
