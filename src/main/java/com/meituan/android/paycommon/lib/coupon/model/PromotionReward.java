/*
 * Describes rewards attached to a promotion: a raw flag string, a picture, a title, a list of
 * PromotionRewardDetail entries and a tag, all filled from JSON. The flag is only read through
 * isHaveReward, which compares it with a fixed literal via CouponUtils.isEqual; nothing here
 * checks that the flag agrees with whether rewards is empty. toString includes the list through
 * its elements' own toString.
 */
package com.meituan.android.paycommon.lib.coupon.model;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paycommon.lib.coupon.utils.CouponUtils;

import java.io.Serializable;
import java.util.List;

@JsonBean
public class PromotionReward implements Serializable {

    private static final long serialVersionUID = -323714917579490886L;

    private String haveReward;
    private String rewardPicture;
    private String title;
    /**
     * Null when the JSON omits the key; the getter returns the same list object the setter stored,
     * so changes made through it show up here.
     */
    private List<PromotionRewardDetail> rewards;
    private String rewardTag;

    static {
        PaladinResources.register("");
    }

    /**
     * Returns the comparison result directly; the raw haveReward string itself has no getter.
     */
    public boolean isHaveReward() {
        return CouponUtils.isEqual(haveReward, "");
    }

    public void setHaveReward(String haveReward) {
        this.haveReward = haveReward;
    }

    public String getRewardPicture() {
        return rewardPicture;
    }

    public void setRewardPicture(String rewardPicture) {
        this.rewardPicture = rewardPicture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PromotionRewardDetail> getRewards() {
        return rewards;
    }

    public void setRewards(List<PromotionRewardDetail> rewards) {
        this.rewards = rewards;
    }

    public String getRewardTag() {
        return rewardTag;
    }

    public void setRewardTag(String rewardTag) {
        this.rewardTag = rewardTag;
    }

    @Override
    public String toString() {
        return "PromotionReward{" +
                "haveReward=" + haveReward +
                ", rewardPicture='" + rewardPicture + '\'' +
                ", title='" + title + '\'' +
                ", rewards=" + rewards +
                ", rewardTag='" + rewardTag + '\'' +
                '}';
    }
}
