/*
 * Handles a click on an InputMobileView in three steps: it forwards the click to the view's
 * listener, stores the typed number with spaces removed, and then signals completion, so the
 * handler can read the cleaned inputText.
 */
package com.meituan.passport.view;

import android.view.View;

import com.meituan.passport.MobileInputCompleteHandler;
import com.meituan.passport.clickaction.ClickAction;

public final class MobileInputClickAction implements ClickAction {
    public final InputMobileView inputMobileView;

    public MobileInputClickAction(InputMobileView forgetPwdView) {
        inputMobileView = forgetPwdView;
    }

    @Override
    public final void onClick(View view) {
        InputMobileView inputMobileView = this.inputMobileView;
        View.OnClickListener onClickListener = inputMobileView.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(inputMobileView.clickedView);
        }
        // Example: "138 0013 8000" becomes "13800138000"; only space characters are removed.
        inputMobileView.inputText = inputMobileView.inputEditText.getText().toString().replace(" ", "");

        InputMobileView.InputCompleteListener onCompleteListener = inputMobileView.completeListener;
        if (onCompleteListener != null) {
            // A completeListener that is not a MobileInputCompleteHandler throws
            // ClassCastException here.
            MobileInputCompleteHandler handler = (MobileInputCompleteHandler) onCompleteListener;
            handler.onInputComplete();
        }
    }
}
