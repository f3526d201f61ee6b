/*
 * Base fragment for the payment password-verify dialog: a dimmed background, a window with title,
 * tip and error line, and a secure keyboard that slides up. onViewCreated binds the views, replays
 * any saved input, and builds a show animator set and a hide animator set that share one listener.
 * onResume then either starts the show animation or restores visibility from the persisted state
 * field. Key events reach the password view only while it is unlocked, and a finished plaintext
 * password goes to onPasswordSubmit. playHideAnimation lets a caller run code once the panel has
 * folded away.
 */
package com.meituan.android.paybase.password;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.paybase.activity.BaseActivity;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.android.paybase.utils.MTPayNeedToPersist;
import com.meituan.android.paybase.widgets.keyboard.SafeKeyBoardView;
import com.meituan.android.paybase.widgets.password.SafePasswordView;
import com.meituan.retail.v.android.R;

/**
 * 支付模块的密码键盘页
 */
public abstract class BasePasswordVerifyFragment extends PayBaseFragment implements
    SafeKeyBoardView.KeyboardListener, SafePasswordView.PasswordInputListener, View.OnClickListener {

    public SafeKeyBoardView keyboard;

    public SafePasswordView passwordView;

    public TextView forgetPswView;

    public ImageView cancelView;

    public TextView errorTipView;

    /**
     * These are the values of state. Because state is persisted, onResume after recreation can
     * tell whether to animate in or only restore visibility.
     */
    private static final int STATE_NORMAL = 0;

    private static final int STATE_SHOWING = 1;

    private static final int STATE_HIDING = 2;

    /**
     * Both sets stay null until onViewCreated builds them, and remain null if getView() was null
     * there. In that case the play methods and onResume do nothing.
     */
    public AnimatorSet showAnimator;

    public AnimatorSet hideAnimator;

    /**
     * One listener serves both sets. Every show clears its callback, and every hide replaces it.
     */
    public VerifyAnimatorListener animatorListener;

    /**
     * 0: 初始状态
     * 1: 展开动画状态
     * 2: 折叠动画状态
     */
    @MTPayNeedToPersist
    public int state = STATE_NORMAL;

    /**
     * The start handler makes the three panels visible, since they may be INVISIBLE after a resume
     * in STATE_HIDING. The end handler fires the callback only for the hide set.
     */
    public final class VerifyAnimatorListener implements Animator.AnimatorListener {

        public VerifyAnimationEndCallback callback;

        @Override
        public final void onAnimationStart(Animator animation) {
            // 动画开始时显示页面控件
            if (getView() != null) {
                getView().findViewById(R.id.verify_psw_bg).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.verify_psw_window).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.safe_keyboard).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            // 折叠动画结束后回调
            if (isAdded() && hideAnimator == animation && callback != null) {
                callback.onVerifyAnimationEnd();
            }
        }

        @Override
        public final void onAnimationCancel(Animator animation) {
            // No-op
        }

        @Override
        public final void onAnimationRepeat(Animator animation) {
            // No-op
        }
    }

    public abstract void onPasswordSubmit(String password);

    public abstract void onForgetPassword();

    public abstract void onCancel();

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        keyboard = (SafeKeyBoardView) view.findViewById(R.id.safe_keyboard);
        passwordView = (SafePasswordView) view.findViewById(R.id.safe_password);
        forgetPswView = (TextView) view.findViewById(R.id.forget_psw);
        cancelView = (ImageView) view.findViewById(R.id.cancel);
        errorTipView = (TextView) view.findViewById(R.id.error_tip);

        keyboard.setListener(this);
        passwordView.setListener(this);
        forgetPswView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // The saved digits are replayed one at a time through inputKey, so the password view
        // rebuilds its state as if they had been typed.
        if (savedInstanceState != null) {
            // 恢复输入密码
            String tempInput = savedInstanceState.getString("finalPassword");
            if (!TextUtils.isEmpty(tempInput)) {
                int inputLength = tempInput.length();
                for (int i = 0; i < inputLength; i++) {
                    passwordView.inputKey(String.valueOf(tempInput.charAt(i)));
                }
            }
        }

        // An override returning empty text keeps whatever title the layout already shows.
        String titleText = getTitleText();
        if (!TextUtils.isEmpty(titleText)) {
            ((TextView) view.findViewById(R.id.title)).setText(titleText);
        }

        String tipText = getTipText();
        if (!TextUtils.isEmpty(tipText)) {
            TextView tipView = (TextView) view.findViewById(R.id.tip);
            tipView.setText(tipText);
            tipView.setVisibility(View.VISIBLE);
        }

        if (getView() != null) {
            TimeInterpolator ti = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
            View bgView = getView().findViewById(R.id.verify_psw_bg);
            View windowView = getView().findViewById(R.id.verify_psw_window);
            View keyboardView = getView().findViewById(R.id.safe_keyboard);

            // A spec of 0 is UNSPECIFIED with size 0, so the keyboard reports its natural height
            // before any layout pass. That height becomes the slide distance.
            keyboardView.measure(0, 0);
            getView().measure(0, 0); //测量view的高度

            // For example, if the keyboard measures 600 px, show moves translationY from 600 to 0
            // and hide moves it from 0 to 600, so the keyboard sits exactly below its resting
            // place.
            int keyboardHidden = keyboardView.getMeasuredHeight();

            showAnimator = new AnimatorSet();
            // The background and window fade over 200 ms while the keyboard slides for 300 ms, so
            // the set ends after 300 ms. The set's interpolator is passed to every child.
            showAnimator.playTogether(
                    ObjectAnimator.ofFloat(bgView, "alpha", 0, 1).setDuration(200),
                    ObjectAnimator.ofFloat(windowView, "alpha", 0, 1).setDuration(200),
                    ObjectAnimator.ofFloat(keyboardView, "translationY", keyboardHidden, 0)
                            .setDuration(300)
            );
            animatorListener = new VerifyAnimatorListener();
            showAnimator.addListener(animatorListener);
            showAnimator.setInterpolator(ti);

            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(
                    ObjectAnimator.ofFloat(bgView, "alpha", 1, 0).setDuration(200),
                    ObjectAnimator.ofFloat(windowView, "alpha", 1, 0).setDuration(200),
                    ObjectAnimator.ofFloat(keyboardView, "translationY", 0, keyboardHidden)
                            .setDuration(300)
            );
            hideAnimator.addListener(animatorListener);
            hideAnimator.setInterpolator(ti);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (getView() != null) {
            // STATE_NORMAL is seen only before any show or hide has started. It starts the show
            // and moves to SHOWING, so a later resume does not replay it. SHOWING and HIDING only
            // set the final visibility, without animation.
            switch (state) {
                case STATE_SHOWING:
                    getView().findViewById(R.id.verify_psw_bg).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.verify_psw_window).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.safe_keyboard).setVisibility(View.VISIBLE);
                    break;
                case STATE_HIDING:
                    getView().findViewById(R.id.verify_psw_bg).setVisibility(View.INVISIBLE);
                    getView().findViewById(R.id.verify_psw_window).setVisibility(View.INVISIBLE);
                    getView().findViewById(R.id.safe_keyboard).setVisibility(View.INVISIBLE);
                    break;
                case STATE_NORMAL:
                    if (showAnimator != null) {
                        state = STATE_SHOWING;
                        // The callback is cleared so that a callback left over from an earlier
                        // hide cannot fire.
                        animatorListener.callback = null;
                        showAnimator.start();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public final void onClick(View v) {
        // Both buttons were registered in onViewCreated, and they are told apart only by view id.
        if (v.getId() == R.id.forget_psw) {
            onForgetPassword();
        } else if (v.getId() == R.id.cancel) {
            onCancel();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.paybase__password_verify_dialog_fragment, container, false);
    }

    public String getTitleText() {
        return getString(R.string.paybase__password_verify_title);
    }

    public String getTipText() {
        // Returning null leaves the tip view at its layout visibility; an override that returns
        // text makes it visible.
        return null;
    }

    /**
     * 展开密码键盘页的动画
     */
    public final void playShowAnimation() {
        if (showAnimator == null) {
            return;
        }
        // This mirrors the STATE_NORMAL branch of onResume and can bring the panel back after a
        // hide.
        state = STATE_SHOWING;
        animatorListener.callback = null;
        showAnimator.start();
    }

    /**
     * 折叠密码键盘页的动画
     */
    public final void playHideAnimation(VerifyAnimationEndCallback callback) {
        if (hideAnimator == null) {
            return;
        }
        // State is set before the start, so a resume during or after the hide keeps the panels
        // invisible instead of replaying the show.
        state = STATE_HIDING;
        // The callback runs from onAnimationEnd only if the fragment is still added at that point.
        animatorListener.callback = callback;
        hideAnimator.start();
    }

    public final void clearPasswordInput() {
        passwordView.clearPassword();
    }

    public final void setAnimationFinishListener(SafePasswordView.AnimationFinishListener listener) {
        passwordView.setOnAnimationFinish(listener);
    }

    public interface VerifyAnimationEndCallback {
        void onVerifyAnimationEnd();
    }

    /**
     * 键盘数字按钮的输入事件，数字加到password view上面
     */
    @Override
    public final void onKeyInput(String key) {
        if (!passwordView.isInputLocked()) {
            // Any visible error is hidden with GONE on the next key, which also removes the space
            // it took up.
            if (errorTipView != null && errorTipView.getVisibility() == View.VISIBLE) {
                errorTipView.setVisibility(View.GONE);
            }
            passwordView.inputKey(key);
        }
    }

    /**
     * 键盘删除按钮点击事件，密码数字去除
     */
    @Override
    public final void onDeleteKey() {
        if (!passwordView.isInputLocked()) {
            //password view 输入前N-1位，当前密码不超过当前输入框上限，就隐藏错误提示信息
            if (errorTipView != null && errorTipView.getVisibility() == View.VISIBLE) {
                errorTipView.setVisibility(View.GONE);
            }
            passwordView.deleteKey();
        }
    }

    @Override
    public final void onInputFinished(String password, boolean isPlain) {
        // Non-plaintext results are dropped and never reach onPasswordSubmit.
        if (isPlain) {
            onPasswordSubmit(password);
        }
    }

    public final void showError(String msg) {
        // msg is shown as given, even if it is empty, and stays until the next key or delete hides
        // it.
        if (errorTipView != null) {
            errorTipView.setText(msg);
            errorTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 密码键盘页密码框抖动
     */
    public final void shakePasswordView() {
        passwordView.shake();
    }
}
