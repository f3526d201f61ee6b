/*
 * Carries a promotion ad block from JSON: a flag string, an ad type and an image URL. The flag is
 * stored raw and only exposed through isHaveAd, which turns it into a boolean by comparing it with
 * a fixed literal via CouponUtils.isEqual; toString prints all three fields for logging.
 */
package com.meituan.android.paycommon.lib.coupon.model;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paycommon.lib.coupon.utils.CouponUtils;

import java.io.Serializable;

@JsonBean
public class PromotionAd implements Serializable {
    private static final long serialVersionUID = -6422185698845234397L;

    private String haveAd;
    private String adType;

    private String imgUrl;

    static {
        PaladinResources.register("");
    }

    /**
     * No plain getter exists for haveAd; the result depends on how CouponUtils.isEqual treats the
     * stored value, including null when the key was absent.
     */
    public boolean isHaveAd(){
       return (CouponUtils.isEqual(this.haveAd,"")) ? true : false;
    }

    public void setHaveAd(String haveAd) {
        this.haveAd = haveAd;
    }


    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        return "PromotionAd{" +
                "haveAd=" + haveAd +
                ", adType='" + adType + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
