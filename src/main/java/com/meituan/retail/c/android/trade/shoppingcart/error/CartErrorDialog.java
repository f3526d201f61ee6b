package com.meituan.retail.c.android.trade.shoppingcart.error;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.retail.c.android.trade.bean.order.ResponseErrorReason;
import com.meituan.retail.c.android.trade.bean.order.ResponseViewContent;

/**
 * The choices the order preview's error offers (e.g. how to go on without some goods): the
 * person picks one, which the callback hears; the reason's contentSelect is chosen first.
 */
public class CartErrorDialog extends DialogFragment {

    /** Hears the choice picked. */
    public interface Callback {
        void onSelected(ResponseViewContent content);
    }

    private ResponseErrorReason reason;
    private Callback callback;

    public static void show(FragmentManager manager, ResponseErrorReason reason, Callback callback) {
        CartErrorDialog dialog = new CartErrorDialog();
        dialog.reason = reason;
        dialog.callback = callback;
        dialog.show(manager, CartErrorDialog.class.getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] choices = new String[reason.viewContent.size()];
        for (int i = 0; i < choices.length; i++) {
            choices[i] = reason.viewContent.get(i).desc;
        }
        return new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(choices, reason.contentSelect, (dialog, which) -> {
                    callback.onSelected(reason.viewContent.get(which));
                    dialog.dismiss();
                })
                .create();
    }
}
