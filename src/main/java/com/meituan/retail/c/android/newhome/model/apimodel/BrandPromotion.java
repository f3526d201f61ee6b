/*
 * Models the brand promotion block of the home response: one brand icon address plus a list of
 * brand entries, each holding a text and an icon address from JSON. Each entry also has two
 * transient slots, a text colour and a render icon address, that client code fills after parsing.
 * Gson's default settings do not read them and Java serialization does not carry them.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrandPromotion implements Serializable {

    private static final long serialVersionUID = 2425195613372370518L;
    @SerializedName("brandIcon")
    @Expose
    private String brandIcon;
    @SerializedName("brandInfoList")
    @Expose
    private List<BrandInfoList> brandInfoList = new ArrayList<>();

    public String getBrandIcon() {
        return brandIcon;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public List<BrandInfoList> getBrandInfoList() {
        return brandInfoList;
    }

    public void setBrandInfoList(List<BrandInfoList> brandInfoList) {
        this.brandInfoList = brandInfoList;
    }

    public static class BrandInfoList implements Serializable {
        private static final long serialVersionUID = 7933163446895862881L;
        @SerializedName("iconInfo")
        @Expose
        private String iconInfo;
        @SerializedName("iconUrl")
        @Expose
        private String iconUrl;

        /**
         * Being transient, it reads 0 after parsing or a serialization round trip until
         * setTextColor runs.
         */
        private transient int textColor;

        private transient String renderIconUrl;

        public String getIconInfo() {
            return iconInfo;
        }

        public void setIconInfo(String iconInfo) {
            this.iconInfo = iconInfo;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public String getRenderIconUrl() {
            return renderIconUrl;
        }

        public void setRenderIconUrl(String renderIconUrl) {
            this.renderIconUrl = renderIconUrl;
        }
    }


}
