package com.meituan.retail.c.android.ui.main;

import android.app.Activity;

/** The older goods-detail footer's name for the badge that flies to the cart's icon. */
public class CartAnimationHelper extends BadgePopupWindow {

    /** Told when the badge has landed. */
    public interface AnimationEndListener extends Callback {
    }

    public CartAnimationHelper(Activity activity) {
        super(activity);
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        setCallback(listener);
    }
}
