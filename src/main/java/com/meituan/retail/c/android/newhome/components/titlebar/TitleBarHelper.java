package com.meituan.retail.c.android.newhome.components.titlebar;

import com.meituan.retail.c.android.newhome.model.apimodel.PoiHomeData;

/**
 * What page A's title bar takes from the store's home data: the link of its message entry. The
 * home's load hands the data here; the bar reads the link when it refreshes.
 */
public final class TitleBarHelper {
    private static final TitleBarHelper INSTANCE = new TitleBarHelper();

    private String messageJumpUrl;

    public static TitleBarHelper getInstance() {
        return INSTANCE;
    }

    public void setHomeData(PoiHomeData data) {
        messageJumpUrl = data == null ? null : data.getImJumpUrl();
    }

    public String getMessageJumpUrl() {
        return messageJumpUrl;
    }
}
