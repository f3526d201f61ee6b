/*
 * Builds the share text from the bean each time show runs and puts it in a newly created Dialog.
 * setShareData must be called first, or show does nothing. The share button dismisses the dialog
 * before opening the send chooser, so the dismiss listener runs whether the user shares or
 * cancels. release removes that listener before dismissing, so tearing the dialog down does not
 * reach the callback.
 */
package com.meituan.retail.c.android.goodsdetail.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsDetailInvitationShareBean;

/**
 * The goods' share dialog: its title and price, and a button that shares them with the poster's
 * text through the apps of the device (the share chooser). Closing it tells the callback.
 */
public class ShareDialog {

    public interface Callback {
        void onDismiss();
    }

    private final Activity activity;
    private Callback callback;
    private GoodsDetailInvitationShareBean shareData;
    private Dialog dialog;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setShareData(GoodsDetailInvitationShareBean shareData) {
        this.shareData = shareData;
    }

    /** The new goods-detail page's names for setCallback and setShareData. */
    public void setOnDismissCallback(Callback callback) {
        setCallback(callback);
    }

    public void setShareBean(GoodsDetailInvitationShareBean shareData) {
        setShareData(shareData);
    }

    public boolean isShowing() {
        // False before the first show and after release, because dialog is null then.
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // With no data there is nothing to share, and a call while the dialog is open is ignored,
        // so at most one dialog exists at a time.
        if (shareData == null || isShowing()) {
            return;
        }
        // The text is computed once so the label and the sent extra are the same string.
        final String text = shareText();
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.goods_detail_view_share_dialog);
        ((TextView) dialog.findViewById(R.id.tv_share_goods)).setText(text);
        dialog.findViewById(R.id.btn_share_goods).setOnClickListener(v -> {
            // Dismissing first makes the dismiss listener, and so the callback, run before the
            // chooser opens.
            dialog.dismiss();
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(send, null));
        });
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.onDismiss();
            }
        });
        dialog.show();
    }

    private String shareText() {
        StringBuilder text = new StringBuilder();
        // Each part is optional: title "Apple", price "5" and poster "Fresh" give "Apple
        // 5\nFresh", and without a title the text starts with the space, as in " 5".
        if (shareData.skuTitle != null && shareData.skuTitle.text != null) {
            text.append(shareData.skuTitle.text);
        }
        if (shareData.sellPrice != null && shareData.sellPrice.text != null) {
            text.append(' ').append(shareData.sellPrice.text);
        }
        if (shareData.shareMoments != null && shareData.shareMoments.posterText != null) {
            text.append('\n').append(shareData.shareMoments.posterText);
        }
        return text.toString();
    }

    public void release() {
        if (dialog != null) {
            // The listener is cleared first so a release is not reported to the callback as a user
            // dismissal.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            // Once dialog is null, isShowing returns false and the next show builds a new dialog.
            dialog = null;
        }
    }
}
