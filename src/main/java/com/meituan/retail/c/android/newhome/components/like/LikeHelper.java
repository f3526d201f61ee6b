package com.meituan.retail.c.android.newhome.components.like;

import com.meituan.retail.c.android.newhome.model.apimodel.ContentBlackList;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTabListBody;

import java.util.ArrayList;
import java.util.List;

/**
 * What the home's feed tabs share: the goods already shown, sent as the content black list with
 * every page so that another tab doesn't show them again. A new set of tabs starts it afresh.
 */
public final class LikeHelper {
    private static final HomeTabListBody BODY = new HomeTabListBody();

    static {
        BODY.blackList = new ContentBlackList();
    }

    private LikeHelper() {
    }

    public static synchronized void reset() {
        BODY.blackList.clear();
    }

    public static synchronized void addShown(List<Long> skuIds) {
        List<Long> shown = new ArrayList<>(BODY.blackList.skuId);
        shown.addAll(skuIds);
        BODY.blackList.update(shown);
    }

    static synchronized HomeTabListBody getRequestBody() {
        HomeTabListBody body = new HomeTabListBody();
        body.blackList = new ContentBlackList();
        body.blackList.skuId.addAll(BODY.blackList.skuId);
        return body;
    }
}
