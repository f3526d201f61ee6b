/*
 * Click listener shared by two kinds of view that branches on the integer view type given at
 * construction. Type 0 expects the target to be a dynamic login input holder: it clears the
 * holder's fragment code input and writes a statistic. Any other type casts the target to a
 * password eye and toggles its visibility.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.view.PassportPasswordEye;

public final class ViewClickDispatcher implements View.OnClickListener {
    public final int viewType;
    public final Object target;

    @Override
    public void onClick(final View view) {
        switch (viewType) {
            case 0: {
                DynamicAccountLoginFragment.InputHolder holder = (DynamicAccountLoginFragment.InputHolder) target;
                holder.fragment.inputView.clearCode();
                StatisticsWriter.writeModelClick2(holder.fragment,
                        "b_b3t1tsbz", "c_ph4yzc83");
                break;
            }
            default: {
                PassportPasswordEye.togglePasswordVisibility((PassportPasswordEye) target);
            }
        }
    }

    public ViewClickDispatcher(Object target, int viewType) {
        this.viewType = viewType;
        this.target = target;
    }
}
