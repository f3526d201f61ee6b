/*
 * Gson model that pairs the list of precise-marketing rules with their PushLimit frequency caps.
 */
package com.meituan.retail.c.android.model.precisemarketing;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

/**
 * 精准营销推送配置：规则列表与频次限制
 */
public final class PrecisePushConfig {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The JSON key is modelList although the field is named ruleList. The field can be renamed
     * safely, but changing the annotation breaks parsing.
     */
    @SerializedName("modelList")
    public List<PreciseRule> ruleList;

    @SerializedName("pushLimit")
    public PushLimit limits;

}
