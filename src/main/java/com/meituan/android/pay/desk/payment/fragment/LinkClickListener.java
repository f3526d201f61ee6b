/*
 * Shared click listener whose kind picks the action. Kind 0 opens a label icon's link in an
 * ActionButtonDialog's context; any other kind toggles the check state on a
 * ScreenShotFloatWindowActivity for a string. The two Object fields are cast only on click, so
 * they must match the kind given.
 */
package com.meituan.android.pay.desk.payment.fragment;

import android.view.View;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.pay.common.promotion.bean.LabelIcon;
import com.meituan.android.screenshot.ScreenShotFloatWindowActivity;

public final class LinkClickListener implements View.OnClickListener {
    public final Object firstArg;
    public final Object secondArg;
    public final int kind;

    /**
     * Argument types are not checked here, so a mismatch with kind shows up as a
     * ClassCastException on click.
     */
    public LinkClickListener(Object firstArg, Object secondArg, int i) {
        this.kind = i;
        this.firstArg = firstArg;
        this.secondArg = secondArg;

    }

    @Override
    public final void onClick(View view) {
        // kind selects which of the shared click actions this listener performs
        switch (this.kind) {
            case 0: {
                ActionButtonDialog fragment = (ActionButtonDialog) this.firstArg;
                LabelIcon labelIcon = (LabelIcon) this.secondArg;
                String link = labelIcon.getLink();
                AppUtils.openUrl(fragment.getContext(), link);
                return;
            }
            default:
                ScreenShotFloatWindowActivity.toggleCheckState((ScreenShotFloatWindowActivity) this.firstArg, (String) this.secondArg);
                return;
        }
    }

}
