package com.meituan.retail.c.android.ui.detail;

import android.app.Activity;
import android.content.Intent;

import com.meituan.retail.c.android.model.goods.GoodsDetailInvitationShareBean;

/**
 * Shares the goods of the older goods-detail page: its title, price and the poster's text go to
 * the apps of the device (the share chooser).
 */
public class ShareHelper {

    private Activity activity;
    private GoodsDetailInvitationShareBean shareBean;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setShareBean(GoodsDetailInvitationShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public void share() {
        if (activity == null || shareBean == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (shareBean.skuTitle != null && shareBean.skuTitle.text != null) {
            text.append(shareBean.skuTitle.text);
        }
        if (shareBean.sellPrice != null && shareBean.sellPrice.text != null) {
            text.append(' ').append(shareBean.sellPrice.text);
        }
        if (shareBean.shareMoments != null && shareBean.shareMoments.posterText != null) {
            text.append('\n').append(shareBean.shareMoments.posterText);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(send, null));
    }

    /** The page is gone: nothing is shared from it any more. */
    public void destroy() {
        activity = null;
        shareBean = null;
    }
}
