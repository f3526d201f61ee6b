/*
 * Builds a pop window from the PopDetailInfo of the CashierPopWindowBean stored in its arguments.
 * withWindow is the one place the bean is stored, and the subclasses' factories use it too.
 * createContentView reads the bean back when the dialog is created. Both buttons close the window
 * with state loss allowed, and the right one also opens the info's redirect URL.
 */
package com.meituan.android.cashier.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.meituan.android.cashier.model.bean.CashierPopWindowBean;
import com.meituan.android.cashier.model.bean.PopDetailInfo;
import com.meituan.android.loader.impl.utils.AppUtils;

/**
 * A cashier pop window that introduces a pay function: its title and text, a button that opens the
 * function's page and one that closes it.
 */
public class FunctionGuideDialogFragment extends CashierDialogFragment {
    /**
     * The tag under which showDialog adds the fragment.
     */
    public static final String TAG = "function_guide";

    public static FunctionGuideDialogFragment newInstance(CashierPopWindowBean window) {
        return withWindow(new FunctionGuideDialogFragment(), window);
    }

    /**
     * Generic so the subclass factories get their own type back while sharing the argument key
     * "pop_window".
     */
    static <T extends FunctionGuideDialogFragment> T withWindow(T fragment, CashierPopWindowBean window) {
        Bundle args = new Bundle();
        args.putSerializable("pop_window", window);
        fragment.setArguments(args);
        return fragment;
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Showing after the manager has saved its state would throw, so in that case the window is
        // not shown.
        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, TAG);
        }
    }

    public final PopDetailInfo getDetailInfo() {
        // Throws when there are no arguments; the bean must have been stored through withWindow.
        return ((CashierPopWindowBean) requireArguments().getSerializable("pop_window")).getPopDetailInfo();
    }

    @Override
    public View createContentView(Context context) {
        PopDetailInfo info = getDetailInfo();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(info.getTitle());
        content.addView(title);
        TextView detail = new TextView(context);
        detail.setText(info.getDetail());
        content.addView(detail);
        Button open = new Button(context);
        open.setText(info.getRightBtn());
        open.setOnClickListener(v -> {
            // The window closes first, then the page opens from the dialog's context.
            dismissAllowingStateLoss();
            AppUtils.openUrlOrPage(context, info.getRedirectUrl(), false);
        });
        content.addView(open);
        Button close = new Button(context);
        close.setText(info.getLeftBtn());
        // The left button only closes the window.
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        content.addView(close);
        return content;
    }
}
