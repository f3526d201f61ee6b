/*
 * Opens the often-bought goods list screen, ignoring the routed URI.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.c.android.newhome.components.oftenbuy.OftenBuyGoodsListActivity;

public class OftenBuyGoodsListPageJumpAction extends JumpAction {
    @Override
    public void jump(Context context, Uri uri) {
        OftenBuyGoodsListActivity.start(context);
    }
}
