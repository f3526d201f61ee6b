/*
 * Full-screen feedback popup placed over an activity: a tappable mask behind a container that
 * holds a column of questions and a submit button, later replaced by a completion view. The
 * constructor inflates the layout, adds bottom padding for the navigation bar, and takes focus so
 * back presses reach it. On MSC pages it also replaces the window's soft input mode, which
 * onDetachedFromWindow restores. showSubmitView is what adds the submit button, starts
 * FeedbackMenuView and registers the foreground listener. The back key, close icon and mask all go
 * through dismissOnBack, which reports to FeedBackMenuManager2 and then either removes the view or
 * hides it.
 */
package com.meituan.android.ptexperience.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meituan.android.cashier.widget.CompleteCallback;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.android.ptexperience.callback.CallbackList;
import com.meituan.android.ptexperience.core.FeedBackMenuManager2;
import com.meituan.android.ptexperience.utils.NavigationBarUtils;
import com.meituan.android.ptexperience.utils.SoftInputConfig;
import com.meituan.android.ptexperience.utils.UiUtils;
import com.meituan.android.ptexperience.view.menu.CompleteView;
import com.meituan.android.ptexperience.view.menu.FeedbackMenuView;
import com.meituan.android.ptexperience.view.menu.TextAreaQuestionView;
import com.meituan.android.ptexperience.view.menu.TextQuestionView;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.Lifecycle.ForegroundMonitor;

import java.util.List;

/**
 * CEM 反馈弹框视图
 *
 */
@SuppressLint("ViewConstructor")
public final class FeedbackContainerView extends RelativeLayout implements View.OnClickListener {
    public View maskView;
    public FrameLayout containerView;
    public LinearLayout contentView;

    public FeedbackMenuView feedbackMenuView;

    /**
     * Callbacks notified on every hideMask call; null skips notification.
     */
    public CallbackList hiddenPostMan;
    /**
     * Set by showCompleteView. dismissOnBack uses it to choose between removing the whole view and
     * only hiding the mask.
     */
    public boolean contentComplete = false;
    public Button submitButton;
    /**
     * True only when the constructor actually replaced the soft input mode; onDetachedFromWindow
     * restores originalSoftInputMode only in that case.
     */
    public boolean softInputModeChanged;
    public int originalSoftInputMode;
    public Activity activity;
    /**
     * A single instance is kept so that the listener added in showSubmitView is the same one
     * removed in onDetachedFromWindow.
     */
    public FeedbackLifecycleListener lifecycleListener = new FeedbackLifecycleListener();

    public FeedbackContainerView(Activity activity) {
        super(activity, null, -1);
        this.activity = activity;
        View view = View.inflate(activity, R.layout.ptcem_feedback_container_view2, this);
        this.maskView = view.findViewById(R.id.feedback_mask);
        this.containerView = view.findViewById(R.id.fl_feedback_container);
        this.contentView = view.findViewById(R.id.ll_feedback_content);
        ImageView closeView = view.findViewById(R.id.iv_close_menu);
        closeView.setOnClickListener(this);
        maskView.setOnClickListener(this);


        double navigationHeight = NavigationBarUtils.getNavigationBarHeight(this.activity);
        // The bottom padding keeps the content above a visible navigation bar; the cast truncates
        // the double height.
        if (navigationHeight > 0d) {
            containerView.setPadding(containerView.getPaddingLeft(), containerView.getPaddingTop(), containerView.getPaddingRight(), (int) navigationHeight);
        }
        //获取焦点
        setFocusableInTouchMode(true);
        // Focus lets dispatchKeyEventPreIme receive the back key before the input method consumes
        // it.
        requestFocus();
        //小程序页面下替换软键盘模式，移除时还原
        softInputModeChanged = (activity instanceof MSCActivity) && SoftInputConfig.isSoftInputModeSwitchEnabled();
        if (softInputModeChanged) {
            // The current mode is saved before it is replaced with ADJUST_PAN plus STATE_HIDDEN,
            // so detaching can put it back.
            originalSoftInputMode = activity.getWindow().getAttributes().softInputMode;
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        if (UiUtils.isKeyboardShowing(activity)) {
            //键盘显示时延迟隐藏键盘
            UiUtils.postHideKeyboard(activity);
        }

    }

    public void showSubmitView(boolean disable, View.OnClickListener onClickListener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with a root attaches the layout to contentView and returns contentView, so the
        // findViewById below searches the whole content column.
        View view = inflater.inflate(R.layout.ptcem_submit_view, contentView);
        submitButton = view.findViewById(R.id.btn_feedback_submit);
        submitButton.setOnClickListener(onClickListener);

        // The parameter means disabled, so it is inverted for setSubmitBtnStatue, which takes an
        // enabled flag.
        setSubmitBtnStatue(!disable);
        feedbackMenuView = new FeedbackMenuView(activity, this, contentView, contentView);
        feedbackMenuView.setup();
        feedbackMenuView.start();

        //注册生命周期监听
        ForegroundMonitor.getInstance().addListener(lifecycleListener);
        // The survey id is reported now and again on each return to the foreground through
        // lifecycleListener.
        FeedBackMenuManager2.getInstance().reportSurveyId();
    }

    public void showCompleteView(List<String> infos) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // With attachToRoot set to true, inflate returns containerView itself, so this local
        // variable holds the container, not the completion view.
        View feedbackMenuView = inflater.inflate(R.layout.ptcem_feedback_complete, containerView, true);
        CompleteView completeView = feedbackMenuView.findViewById(R.id.ll_feedback_success_module);
        completeView.showWithCountdown(infos, new CompleteCallback(this));
        // The question column is hidden, and the flag makes a later dismiss only hide the mask
        // instead of removing this view.
        contentView.setVisibility(GONE);
        contentComplete = true;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The back key is consumed on both down and up, but acts only on up, so one press
        // dismisses once. Other keys pass through normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismissOnBack();
            }
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public TextQuestionView findMenuItemView() {
        // Only direct children are searched. The first match is returned, or null when none is
        // found.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View child = contentView.getChildAt(i);
            if (child instanceof TextQuestionView) {
                return (TextQuestionView) contentView.getChildAt(i);
            }
        }
        return null;
    }

    public TextAreaQuestionView findMenuOptionView() {
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View child = contentView.getChildAt(i);
            if (child instanceof TextAreaQuestionView) {
                return (TextAreaQuestionView) contentView.getChildAt(i);
            }
        }
        return null;
    }

    public void dismissOnBack() {
        // While the keyboard is showing, a back press or tap only posts the delayed keyboard task;
        // a later press then dismisses.
        if (UiUtils.isKeyboardShowing(activity)) {
            UiUtils.postHideKeyboard(activity);
        } else {
            // The action is reported before the view is removed or hidden.
            FeedBackMenuManager2.getInstance().reportMenuAction(false, contentComplete, this);
            if (!contentComplete) {
                FeedBackMenuManager2.getInstance().removeView2(this);
            } else {
                this.hideMask(true);
            }
        }
    }

    public void hideMask(boolean animate) {
        MiscMonitor.log("hiddenMask：" + animate);
        // The mask and container are hidden, the callbacks are notified, and only then is the
        // manager asked to dismiss this view.
        maskView.setVisibility(GONE);
        containerView.setVisibility(GONE);
        if (hiddenPostMan != null) {
            hiddenPostMan.notifyCallbacks();
        }
        FeedBackMenuManager2.getInstance().dismissView(animate, this);
    }

    public void toggleMask() {
        // Each view flips on its own: GONE becomes VISIBLE and any other state becomes GONE.
        maskView.setVisibility(maskView.getVisibility() == GONE ? VISIBLE : GONE);
        containerView.setVisibility(containerView.getVisibility() == GONE ? VISIBLE : GONE);
    }

    public static void hideContainer(FeedbackContainerView containerView) {
        containerView.hideMask(true);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The close icon and the mask share the same dismiss path as the back key.
        if (viewId == R.id.iv_close_menu || viewId == R.id.feedback_mask) {
            dismissOnBack();
        }
    }

    /**
     * 从窗口移除时进行清理工作
     */
    @Override
    public void onDetachedFromWindow() {
        // This is null when showSubmitView never ran, so there is no menu to stop.
        if (feedbackMenuView != null) {
            feedbackMenuView.stop();
            feedbackMenuView.release();
        }

        //取消生命周期回调监听
        ForegroundMonitor.getInstance().removeListener(lifecycleListener);
        // The saved mode is restored only if the constructor changed it; otherwise the window's
        // mode is left alone.
        if (softInputModeChanged) {//还原软键盘模式
            activity.getWindow().setSoftInputMode(originalSoftInputMode);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 设置提交按钮的可用状态
     *
     * @param enable 是否可用
     */
    public void setSubmitBtnStatue(boolean enable) {
        if (contentView != null) {
            // When enabled, the button gets the focused background and darker text. If the color
            // string fails to parse, the text falls back to white.
            submitButton.setBackgroundResource(enable ? R.drawable.feedback_submit_focused : R.drawable.feedback_submit_normal);
            submitButton.setTextColor(NeoCommonUtils.parseColorOrDefault(enable ? "#B3000000" : "#59000000", Color.WHITE));
        }
    }

    /**
     * 添加反馈视图
     *
     * @param feedbackView 反馈视图
     */
    public void addFeedbackView(View feedbackView) {
        // A null view is ignored instead of being added.
        if (feedbackView == null) {
            return;
        }
        contentView.addView(feedbackView);
    }

    /**
     * 内容视图是否存在
     *
     * @return 若满足条件返回 true，否则返回 false
     */
    public boolean hasFeedbackContent() {
        // True once any child exists in the content column, including the inflated submit view.
        return getFeedbackContent().getChildCount() != 0;
    }

    /**
     * 获取反馈内容视图
     *
     * @return 反馈内容视图
     */
    public ViewGroup getFeedbackContent() {
        return contentView;
    }

    public void setHiddenPostMan(CallbackList hiddenPostMan) {
        this.hiddenPostMan = hiddenPostMan;
    }
}
