/*
 * Handles a dialog button click according to the action type fixed at construction. Type 0 treats
 * the dialog as a desk-fragment callback, reports an analytics click tagged with the fragment's
 * page id and entry page, then cancels the dialog. Any other type treats the dialog as a password
 * dialog and confirms it.
 */
package com.meituan.android.pay.desk.component.fragment;

import android.text.TextUtils;
import android.view.View;

import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.dialogfragment.password.PasswordDialog;
import com.meituan.android.paybase.dialog.PayDialog;

import java.util.HashMap;

public final class DialogClickListener implements View.OnClickListener {

    public final int actionType;

    public final PayDialog dialog;

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                // The cast requires that callers pass type 0 only with a
                // DeskFragment.DeskFragmentCallback; any other dialog class throws
                // ClassCastException here.
                DeskFragment.DeskFragmentCallback deskFragmentCallback = (DeskFragment.DeskFragmentCallback) dialog;
                String pageId = DeskFragment.getPageId(deskFragmentCallback.deskFragment);
                HashMap<String, Object> tagValues = new HashMap<>();
                String entryPageId = deskFragmentCallback.deskFragment.entryPage;
                if (!TextUtils.isEmpty("entry_page") && entryPageId != null) {
                    // A null entry page is left out of the tag map instead of being reported as
                    // null.
                    tagValues.put("entry_page", entryPageId);
                }
                AnalyseReporter.reportClick(pageId, "b_pay_ic1veb3g_mc",
                        "\u65b0\u6743\u76ca\u805a\u5408\u9875\u70b9\u51fb\u786e\u8ba4\u6309\u94ae", tagValues, deskFragmentCallback.getAnalyseContext());
                deskFragmentCallback.cancel();
                break;
            default:
                // Every type other than 0 lands here, so the dialog must be a PasswordDialog.
                PasswordDialog passwordDialog = (PasswordDialog) dialog;
                PasswordDialog.onConfirm(passwordDialog);
                break;
        }
    }

    public DialogClickListener(PayDialog dialog, int type) {
        actionType = type;
        this.dialog = dialog;
    }
}
