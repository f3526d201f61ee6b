/*
 * Item click listener for OAuthItemsView that passes the clicked item's type to
 * onOAuthItemSelected on the owning OAuthDialog.
 */
package com.meituan.passport.dialogs;

import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.OAuthItemsView;

import java.util.Objects;

public final class OAuthItemSelector implements OAuthItemsView.OnItemClickListener {
    public final OAuthDialog owner;

    @Override // com.meituan.passport.utils.OAuthItemsView.OnItemClickListener
    public final void onItemClick(OAuthItem oAuthItem) {
        OAuthDialog oAuthDialog = this.owner;
        int i = OAuthDialog.DEFAULT_STATE;
        // With a null owner this throws NullPointerException at click time, before
        // onOAuthItemSelected is reached.
        Objects.requireNonNull(oAuthDialog);
        oAuthDialog.onOAuthItemSelected(oAuthItem.type);
    }

    public OAuthItemSelector(OAuthDialog oAuthDialog) {
        this.owner = oAuthDialog;
    }
}
