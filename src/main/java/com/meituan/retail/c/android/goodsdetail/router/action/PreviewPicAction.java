/*
 * Router action that opens GoodsCommentPreviewPicActivity with the string list stored under the
 * "list" extra. The start position comes from "index" and defaults to 0 when that key is absent,
 * and the action returns null.
 */
package com.meituan.retail.c.android.goodsdetail.router.action;

import android.content.Context;
import android.os.Bundle;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.android.router.action.RouterAction;
import com.meituan.retail.c.android.goodsdetail.ui.comment.GoodsCommentPreviewPicActivity;

public class PreviewPicAction implements RouterAction {

    public PreviewPicAction() {
    }

    @Override
    public RouterResult action(RouterRequest routerRequest) {
        Context context = routerRequest.getContext();
        Bundle bundle = routerRequest.getExtras();
        GoodsCommentPreviewPicActivity.start(context, bundle.getStringArrayList("list"),
                bundle.getInt("index", 0));
        return null;
    }
}
