/*
 * Vertical layout that builds dialog content in code from TextViews created on demand. Each add
 * method returns the layout, so calls can be chained. Buttons take the color stored in textColor
 * and are appended in call order. Messages are always inserted at index 0, so they sit above any
 * buttons already added.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;

import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PassportDialogLayout extends LinearLayout {
    /**
     * Theme color read in the constructor. Each button copies it when addButton creates it, so a
     * new value must be assigned before adding the buttons it should apply to.
     */
    public int textColor;

    public PassportDialogLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.textColor = Utils.getThemeColor(this.getContext());
    }

    public final PassportDialogLayout addButton(@StringRes int textResId, View.OnClickListener onClickListener) {
        String label = this.getContext().getResources().getString(textResId);
        TextView textView = new TextView(this.getContext());
        textView.setText(label);
        textView.setTextColor(this.textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        // The label is right-aligned with right padding from a resource, and its fixed height
        // comes from a dimension resource rather than from the text.
        textView.setGravity(Gravity.RIGHT);
        textView.setPadding(0, 0, this.getResources().getDimensionPixelOffset(R.dimen.passport_dialog_button_right_padding), 0);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelOffset(R.dimen.passport_dialog_button_height)));
        textView.setOnClickListener(onClickListener);
        this.addView(textView);
        return this;
    }

    public final PassportDialogLayout addMessage(String message) {
        TextView textView = new TextView(this.getContext());
        textView.setText(message);
        textView.setTextColor(this.getResources().getColor(R.color.passport_black2));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        textView.setPadding(this.getResources().getDimensionPixelOffset(R.dimen.passport_dialog_left_right_padding), this.getResources().getDimensionPixelOffset(R.dimen.passport_dialog_message_top_padding), this.getResources().getDimensionPixelOffset(R.dimen.passport_dialog_left_right_padding), this.getResources().getDimensionPixelOffset(R.dimen.passport_dialog_message_bottom_padding));
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Index 0 puts the message first, so two messages end up in reverse call order, with the
        // later one on top.
        this.addView(textView, 0);
        return this;
    }

    public final PassportDialogLayout addDynamicLoginTip() {
        // Adds the recommend-dynamic-login tip as a message, so it also goes to the top.
        this.addMessage(this.getContext().getResources().getString(R.string.passport_recommend_dynamic_login_tip));
        return this;
    }
}
