package com.meituan.retail.c.android.model.precisemarketing;

import com.google.gson.annotations.SerializedName;

/**
 * One precise-marketing push rule of the backend's config: the rule itself as a JSON text.
 */
public final class PreciseRule {

    @SerializedName("rule")
    public String rule;
}
