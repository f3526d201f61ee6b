package com.meituan.passport.dialogs;

import android.view.View;

import com.meituan.passport.handler.resume.recommend.BindNewPhoneResumeHandler;

/**
 * A button of the bind-new-phone dialog that only closes it (action 1: cancel): the handler's
 * stream ends, so the login that was waiting on it ends without a user.
 */
public final class DialogClickAction implements View.OnClickListener {
    public final BindNewPhoneResumeHandler<?> handler;
    public final int action;

    public DialogClickAction(BindNewPhoneResumeHandler<?> handler, int action) {
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        handler.completeSubject.onCompleted();
    }
}
