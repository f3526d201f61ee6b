package com.meituan.android.cashier.dialog;

import android.app.Dialog;
import android.content.Context;

import com.meituan.android.paybase.common.activity.PayBaseActivity;

import java.util.Map;

/**
 * A promotion or guide dialog of the cashier's home page. Its close button (CloseButtonListener)
 * closes it and reports under its extra params; a follow-up posted for it tells the owner of the
 * action.
 */
public final class WebViewProgressView extends Dialog {

    /** The one that shows the dialog. */
    public interface Owner {
        void onDialogAction();
    }

    private final Owner owner;

    /** The values every report of the dialog carries. */
    public Map<String, ?> extraParams;

    /** The guide's data: set when the dialog guides to binding more cards. */
    public String guideData;

    public WebViewProgressView(Context context, Owner owner) {
        super(context);
        this.owner = owner;
    }

    public Owner getOwner() {
        return owner;
    }

    /** A follow-up posted for the view tells its dialog of the action. */
    public static void runPosted(WebViewProgressView view) {
        view.owner.onDialogAction();
    }

    /** The cashier the dialog sits on, as its reports name it. */
    public String getUniqueId() {
        return getOwnerActivity() instanceof PayBaseActivity ? ((PayBaseActivity) getOwnerActivity()).getUniqueId() : null;
    }
}
