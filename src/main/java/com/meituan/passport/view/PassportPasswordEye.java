/*
 * An eye icon that switches a linked EditText between masked and plain text. The state is kept in
 * the view tag as Integer 0 (masked) or 1 (shown). Each setter writes the tag and then calls
 * updateTransformation, which sets the icon's selected state and the field's transformation and
 * moves the cursor to the end. togglePasswordVisibility flips the tag and also updates the
 * accessibility description.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.passport.login.fragment.ViewClickDispatcher;
import com.meituan.retail.v.android.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PassportPasswordEye extends AppCompatImageView {
    /**
     * May be null until setControlerView; updateTransformation then changes only the selected
     * state.
     */
    public EditText passwordField;

    public PassportPasswordEye(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setOnClickListener(new ViewClickDispatcher(this, 1));
        // Starting at 0 means the text begins masked, and the cast in togglePasswordVisibility
        // never sees a null tag.
        setTag(Integer.valueOf(0));
        setContentDescription(context.getString(R.string.passport_accessibility_pwd_eye_hide_pwd));
    }

    public void setControlerView(EditText controlerView) {
        this.passwordField = controlerView;
        // Applies the current tag to the new field right away.
        updateTransformation();
    }

    /** Shows (tag 1) or masks (tag 0) the field's text. */
    public final void setPasswordVisible(boolean visible) {
        setTag(Integer.valueOf(visible ? 1 : 0));
        updateTransformation();
    }

    /**
     * Masks the text again but leaves the content description unchanged.
     */
    public final void resetVisibility() {
        setTag(Integer.valueOf(0));
        updateTransformation();
    }

    public final void updateTransformation() {
        Integer tag = (Integer) getTag();
        // A null tag counts as 0. Values other than 0 and 1 match no case, so nothing changes.
        int tagValue = tag == null ? 0 : tag.intValue();

        switch (tagValue) {
            case 0:
                setSelected(false);
                if (passwordField != null) {
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Puts the cursor at the end of the text; skipped when the field is empty.
                    if (!TextUtils.isEmpty(passwordField.getText())) {
                        passwordField.setSelection(passwordField.getText().length());
                    }
                }
                break;
            case 1:
                // The selected state lets the icon drawable show the revealed look.
                setSelected(true);
                if (passwordField != null) {
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    if (!TextUtils.isEmpty(passwordField.getText())) {
                        passwordField.setSelection(passwordField.getText().length());
                    }
                }
                break;
        }

    }

    public static void togglePasswordVisibility(PassportPasswordEye view) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        // Any tag other than 0 switches to masked.
        int tagValue = ((Integer) view.getTag()).intValue();
        if (tagValue == 0) {
            view.setTag(Integer.valueOf(1));
            view.setContentDescription(context.getString(R.string.passport_accessibility_pwd_eye_show_pwd));
        } else {
            view.setTag(Integer.valueOf(0));
            view.setContentDescription(context.getString(R.string.passport_accessibility_pwd_eye_hide_pwd));
        }
        view.updateTransformation();
    }
}
