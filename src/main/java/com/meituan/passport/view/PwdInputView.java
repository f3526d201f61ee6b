/*
 * Password input built from an inflated layout that holds the edit field, a clear button and a
 * show-password toggle; the constructor links both controls to the field. Other methods delegate
 * to the field. For example, register passes on the enable-flag listener so a button can follow
 * the field's state, and getParamAction exposes the field's value source for click actions.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.passport.clickaction.ClickActionParamSource;
import com.meituan.passport.module.FlagChangeListener;
import com.meituan.passport.module.InputModule;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;

/*
 * 输入密码的view
 * */
public class PwdInputView extends RelativeLayout implements InputModule {

    //输入框
    public PassportEditText passwordEditText;

    //清除按钮
    public PassportClearTextView clearView;

    //是否显示密码按钮
    public PassportPasswordEye eyeView;

    public PwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // attachToRoot is true, so the inflated children are added to this view, and findViewById
        // on the returned view finds them.
        View view = LayoutInflater.from(context).inflate(R.layout.passport_layout_recommend_input, this, true);
        passwordEditText = view.findViewById(R.id.input_edit_text);//输入框
        clearView = view.findViewById(R.id.input_clear);
        eyeView = view.findViewById(R.id.input_eye);
        clearView.setControlerView(passwordEditText);
        eyeView.resetVisibility();
        eyeView.setControlerView(passwordEditText);
        // Color.BLACK is the fallback if the color string cannot be parsed.
        passwordEditText.setHintTextColor(NeoCommonUtils.parseColorOrDefault("#80999999", Color.BLACK));
        // Sets the initial hint at size 16; setHintTextSize replaces it with the same string at
        // another size.
        Utils.setHintWithSize(passwordEditText, Utils.getString(R.string.passport_enter_password), 16);
    }

    public String getEditText() {
        return passwordEditText.getText().toString();
    }

    public ClickActionParamSource<String> getParamAction() {
        return passwordEditText.getParamAction();
    }

    /**
     * 监听按钮是否可点击
     *
     * @param listener 可点击listener
     */
    @Override
    public final void register(FlagChangeListener listener) {
        passwordEditText.setFlagChangeListener(listener);
    }


    public final void setTextChangeListener(PassportEditText.TextChangeListener textChangeListener) {
        if (passwordEditText != null) {
            passwordEditText.setTextChangeListener(textChangeListener);
        }
    }


    /**
     * 设置输入错误
     *
     * @param error 错误信息
     */
    public final void showError(String error, String type, String method) {
        if (passwordEditText != null) {
            // The type and method arguments are ignored and fixed labels are passed instead; only
            // the error text comes from the caller.
            passwordEditText.showError(error, "密码", "账号密码登录");
        }
    }

    public final void focusInput() {
        passwordEditText.requestFocus();
        // Focus is requested before the keyboard is shown, so the soft input targets this field.
        Utils.showSoftInput(getContext(), passwordEditText);
    }

    public void setHintTextSize(int textSize) {
        Context context = getContext();
        if (context != null) {
            Utils.setHintWithSize(passwordEditText, context.getString(R.string.passport_enter_password), textSize);
        }
    }

    public void setTextSize(int textSize) {
        if (passwordEditText != null) {
            passwordEditText.setTextSize(textSize);
        }
    }
}
