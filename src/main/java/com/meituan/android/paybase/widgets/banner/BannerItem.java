/*
 * Holds one banner entry read from JSON: a source tag, a link, an image URL and a trace id, each
 * kept as a plain getter/setter pair. It implements BannerView.BannerItem, whose getImgUrl
 * contract lets a banner view read the image address, and Serializable so instances can travel in
 * serialized form.
 */
package com.meituan.android.paybase.widgets.banner;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class BannerItem implements BannerView.BannerItem, Serializable {

    /**
     * Fixed so Java serialization stays compatible; changing it makes previously serialized
     * instances fail to load.
     */
    private static final long serialVersionUID = -4692720760964018595L;

    /**
     * Gson reads and writes this field under the JSON key fromABTest rather than its field name.
     */
    @SerializedName(value = "fromABTest")
    private String from;
    private String link;
    private String imgUrl;
    private String traceId;

    static {
        PaladinResources.register("");
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
