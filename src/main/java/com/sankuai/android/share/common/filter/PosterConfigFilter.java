/*
 * Hides the flag 8192 item in three cases: the base check fails, posters are disabled, or there is
 * no poster config and the update config map has no usable "poster" entry. Other flags pass.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.bean.UpdateItemConfig;

import java.util.HashMap;

/**
 * 海报分享渠道过滤
 */
public final class PosterConfigFilter extends BaseShareFilter {

    public PosterConfigFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (item != null) {
            if (item.getFlags() == 8192) {
                if (super.accept(item)) {
                    return true;
                }
                if (!shareBean.isPosterEnable()) {
                    return true;
                }
                // A non-null poster config keeps the item without looking at the map.
                if (shareBean.getPosterConfig() == null) {
                    HashMap<String, UpdateItemConfig> posterMap = shareBean.getUpdateConfigMap();
                    // Starts as hidden and flips only when a "poster" entry has both an id and a
                    // URL. A missing map, a missing key, a null entry, or an empty id or URL all
                    // leave it hidden.
                    boolean invalid = true;
                    if (posterMap != null && posterMap.containsKey("poster")) {
                        UpdateItemConfig posterConfig = posterMap.get("poster");
                        if (posterConfig != null && !TextUtils.isEmpty(posterConfig.getId())
                                && !TextUtils.isEmpty(posterConfig.getUrl())) {
                            invalid = false;
                        }
                    }
                    return invalid;
                }
            }
        }
        return false;
    }
}
