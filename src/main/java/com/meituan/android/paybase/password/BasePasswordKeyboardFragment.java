/*
 * Base fragment for a password screen: a secure keyboard feeds digits into a password view, with a
 * tip line below them. Key presses and deletes are forwarded only while the view is unlocked.
 * Before each one, the tip line is reset to the stored tip message. Subclasses get the finished
 * password through onPasswordComplete. They can also show a serious error or a neutral tip, shake
 * the view, or clear it.
 */
package com.meituan.android.paybase.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.android.paybase.widgets.keyboard.SafeKeyBoardView;
import com.meituan.android.paybase.widgets.password.SafePasswordView;
import com.meituan.retail.v.android.R;

public abstract class BasePasswordKeyboardFragment extends PayBaseFragment implements
        SafeKeyBoardView.KeyboardListener, SafePasswordView.PasswordInputListener, View.OnClickListener {

    public SafeKeyBoardView keyboard;

    public SafePasswordView passwordView;

    @MTPaySuppressFBWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
    public TextView topMessageView;

    @MTPaySuppressFBWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
    public TextView subMessageView;

    public TextView errorTipView;

    //默认显示的错误提示信息
    public String errorMessage;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All five views are looked up by id in the inflated layout. Every other method here
        // reaches keyboard or passwordView without a null check, so none of them may run before
        // this.
        topMessageView = (TextView) view.findViewById(R.id.top_message);
        subMessageView = (TextView) view.findViewById(R.id.sub_message);
        keyboard = (SafeKeyBoardView) view.findViewById(R.id.safe_keyboard);
        passwordView = (SafePasswordView) view.findViewById(R.id.safe_password);
        errorTipView = (TextView) view.findViewById(R.id.error_tip);

        // Registering this fragment with both views closes the loop. Keyboard presses come back
        // through onKeyInput and onDeleteKey, and the password view reports completion through
        // onInputFinished.
        keyboard.setListener(this);
        passwordView.setListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.paybase__password_keyboard, container, false);
    }

    @Override
    public final void onClick(View v) {
        return;
    }

    /**
     * 键盘删除按钮点击事件，密码数字去除
     */
    @Override
    public final void onDeleteKey() {
        // A locked view ignores the key entirely, and the tip line is left untouched too.
        if (!passwordView.isInputLocked()) {
            //password view 输入前N-1位，当前密码不超过当前输入框上限，显示当前最新的错误提示信息
            refreshErrorTip();
            passwordView.deleteKey();
        }
    }

    /**
     * 键盘数字按钮的输入事件，数字加到password view上面
     */
    @Override
    public final void onKeyInput(String key) {
        if (!passwordView.isInputLocked()) {
            //password view 输入前N-1位，直接实时更新新消息
            refreshErrorTip();
            passwordView.inputKey(key);
        }
    }

    /**
     * 输入状态回调，需要子类实现，对输入的密码内容做进一步处理
     *
     * @param password    输入的密码
     */
    public abstract void onPasswordComplete(String password);

    /**
     * 清理密码输入框中缓存的密码内容
     */
    public final void clearPasswordInput() {
        passwordView.clearPassword();
    }

    public final void setAnimationFinishListener(SafePasswordView.AnimationFinishListener listener) {
        passwordView.setOnAnimationFinish(listener);
    }

    @Override
    public final void onInputFinished(String password, boolean isPlaintext) {
        // Only plaintext results reach the subclass; a result reported with isPlaintext false is
        // dropped here.
        if (isPlaintext) {
            onPasswordComplete(password);
        }
    }

    /**
     * 刷新错误消息内容，用于在出错情况下点击键盘刷新消息。
     * 如果errorMessage有值使用最新的error message显示；如果没有，隐藏提示
     */
    public final void refreshErrorTip() {
        // This acts only while the tip line is visible. For example, after showTipMessage("A") and
        // then showErrorMessage("B"), the line shows B in the error colour. The next key press
        // shows A again in the normal colour. If no tip was stored, the line is hidden instead.
        if (errorTipView != null && errorTipView.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(errorMessage)) {
                //没有提示信息时隐藏提示
                errorTipView.setVisibility(View.INVISIBLE);
            } else {
                // The colour is reset as well as the text, because showErrorMessage may have left
                // the line in the serious-error colour.
                errorTipView.setText(errorMessage);
                errorTipView.setTextColor(getResources().getColor(R.color.paybase__text_color_3));
            }
        }
    }

    public final void showErrorMessage(String msg) {
        // This leaves errorMessage unchanged, so the error is transient: the next key press puts
        // the stored tip back through refreshErrorTip. An empty msg is ignored.
        if (errorTipView != null && !TextUtils.isEmpty(msg)){
            errorTipView.setText(msg);
            errorTipView.setTextColor(getResources().getColor(R.color.paybase__serious_error_text_color));
            errorTipView.setVisibility(View.VISIBLE);
        }
    }

    public final void showTipMessage(String msg) {
        // The tip is stored even when it is null or empty. A later refreshErrorTip then hides the
        // line instead of bringing back an older tip, while the display step below is skipped.
        errorMessage = msg;
        if (errorTipView != null && !TextUtils.isEmpty(errorMessage)) {
            errorTipView.setText(errorMessage);
            errorTipView.setTextColor(getResources().getColor(R.color.paybase__text_color_3));
            errorTipView.setVisibility(View.VISIBLE);
        }
    }

    public final void shakePasswordView() {
        passwordView.shake();
    }
}
