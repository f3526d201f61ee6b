/*
 * Click handler whose action depends on kind. Kind 0 hides the keyboard and shows an options
 * dialog for a bank factor on a BankInfoItemView. Any other kind reports an OAuth item click to
 * its OAuthItemsView. The owner and item must have the types that their kind expects.
 */
package com.meituan.android.pay.widget.bankinfoitem;

import android.view.View;

import com.meituan.android.pay.model.bean.BankFactor;
import com.meituan.android.pay.widget.dialog.OptionsDialog;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.OAuthItemsView;

public final class ItemClickListener implements View.OnClickListener {
    // Selects which of the shared click actions this instance performs
    public final int kind;
    public final Object owner;
    public final Object item;

    public final void onClick(View view) {
        switch(kind) {
            case 0:
                BankInfoItemView owner = (BankInfoItemView) this.owner;
                BankFactor bankFactor = (BankFactor) item;
                // The keyboard is hidden only when a controller exists and is currently showing.
                if (owner.keyboardController != null && owner.keyboardController.showing)
                  owner.keyboardController.hide();
                // The dialog is built once, from the first click's factor options, and later
                // clicks reuse it unchanged.
                if (owner.dialog == null)
                  owner.dialog = new OptionsDialog(owner.getContext(), owner, bankFactor.getOptions());
                owner.dialog.show();
                break;
            default:
                OAuthItemsView.notifyItemClick((OAuthItemsView) this.owner, (OAuthItem) item);
                break;
        }
    }

    public ItemClickListener(Object owner, Object item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }
}
