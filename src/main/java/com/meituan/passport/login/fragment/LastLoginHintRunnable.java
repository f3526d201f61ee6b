package com.meituan.passport.login.fragment;

import android.view.View;

/**
 * Runs once a multi-account row with the "last login" hint is laid out: the hint is kept only
 * where it fits beside the row's shown button; a hint that would run into the button is hidden.
 */
public final class LastLoginHintRunnable implements Runnable {
    public final RecommendUserAdapter.RecommendViewHolder holder;

    public LastLoginHintRunnable(RecommendUserAdapter.RecommendViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        View button = holder.loginButton.getVisibility() == View.VISIBLE ? holder.loginButton : holder.deleteButton;
        if (button.getVisibility() == View.VISIBLE && holder.lastLoginText.getRight() > button.getLeft()) {
            holder.lastLoginText.setVisibility(View.INVISIBLE);
        }
    }
}
