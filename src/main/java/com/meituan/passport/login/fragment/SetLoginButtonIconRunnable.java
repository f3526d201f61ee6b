/*
 * Puts the oauth item's icon and description on RecommendLoginFragment's login button. The icon is
 * placed by reading the button's width and text size, so the button must already be laid out when
 * this runs.
 */
package com.meituan.passport.login.fragment;

import android.graphics.drawable.Drawable;

import com.meituan.passport.utils.Utils;

public final class SetLoginButtonIconRunnable implements Runnable {
    public final RecommendLoginFragment fragment;

    public SetLoginButtonIconRunnable(RecommendLoginFragment recommendLoginFragment) {
        this.fragment = recommendLoginFragment;
    }

    @Override
    public final void run() {
        // Half of the space left after subtracting the text size, used as a rough text width, from
        // the button width. For example, a 600px button with 40px text gives (600 - 40) / 2 = 280.
        int width = (this.fragment.loginButton.getWidth() - ((int) this.fragment.loginButton.getTextSize())) / 2;
        // The icon starts 46dp left of that point; at 3x density 46dp is 138px, so 280 gives a
        // left edge of 142.
        int dp2 = width - Utils.dpToPx(this.fragment.getContext(), 46.0f);
        Drawable drawable = this.fragment.getContext().getDrawable(this.fragment.oauthItem.imageRes);
        // The bounds form a 28dp square whose left edge is the computed offset;
        // setCompoundDrawables uses these bounds as given.
        drawable.setBounds(dp2, 0, Utils.dpToPx(this.fragment.getContext(), 28.0f) + dp2, Utils.dpToPx(this.fragment.getContext(), 28.0f));
        this.fragment.loginButton.setCompoundDrawables(drawable, null, null, null);
        RecommendLoginFragment recommendLoginFragment = this.fragment;
        recommendLoginFragment.loginButton.setText(recommendLoginFragment.oauthItem.desc);
    }
}
