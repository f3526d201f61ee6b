/*
 * Carries one piece of display text together with a style id, a numeric type, an icon URL and an
 * iretail string, filled by Gson or built directly through the two-argument constructor.
 * getTagColor turns the type field into a color resource for service tags.
 */
package com.meituan.retail.c.android.model.style;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class StyleText implements Serializable {

    public static final long serialVersionUID = 1L;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final int TAG_STYLE_BUSINESS = 1; // 业务样式
    public static final int TAG_STYLE_PROMOTION = 2; // 活动样式
    public static final int TAG_STYLE_OPERATE = 3;

    /**
     * These color codes reuse the values 1 to 3 of the tag-style codes above, and getTagColor
     * reads the same type field, so a type of TAG_STYLE_PROMOTION (2) renders pink and
     * TAG_STYLE_OPERATE (3) renders dark gold.
     */
    public static final int TAG_STYLE_LIGHT_PURPLE = 1;
    public static final int TAG_STYLE_PINK = 2;
    public static final int TAG_STYLE_DARK_GOLD = 3;

    @SerializedName("text")
    public String text;
    @SerializedName("styleId")
    public String styleId;
    @SerializedName("type")
    public int type;

    @SerializedName("iretail")
    public String iretail;

    @SerializedName("iconUrl")
    public String iconUrl;

    /**
     * Sets only text and styleId; type stays 0, so getTagColor returns light purple, and iconUrl
     * and iretail stay null.
     */
    public StyleText(String text, String styleId) {
        if (PatchProxy.isSupport(new Object[]{text, styleId}, this, changeQuickRedirect, false, "f9aaef261df5d1353c4363af9226c5ef", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{text, styleId}, this, changeQuickRedirect, false, "f9aaef261df5d1353c4363af9226c5ef");
            return;
        }
        this.text = text;
        this.styleId = styleId;
    }

    public int getTagColor() {
        // Starting at light purple means any type outside 1 to 3, including the default 0, keeps
        // that color; for example, type 5 matches no case and returns the light purple resource.
        int textColor = NewHomeResources.ColorResources.maicai_service_tag_color_light_purple;
        switch (type) {
            case TAG_STYLE_LIGHT_PURPLE:
                textColor = NewHomeResources.ColorResources.maicai_service_tag_color_light_purple;
                break;
            case TAG_STYLE_PINK:
                textColor = NewHomeResources.ColorResources.maicai_service_tag_color_pink;
                break;
            case TAG_STYLE_DARK_GOLD:
                textColor = NewHomeResources.ColorResources.maicai_service_tag_color_dark_gold;
                break;
        }
        return textColor;
    }
}
