package com.meituan.passport.clickaction;

import android.view.View;

/**
 * What a passport button or text does when it is clicked.
 */
public interface ClickAction {
    void onClick(View view);
}
