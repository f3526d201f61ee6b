/*
 * Builds a title bar in code and ties it to an activity. setActivity and its aliases set the
 * activity whose onBackPressed the back button calls. create and its aliases build the row and add
 * it to the parent. Every other setter works on a view made by create, so create must run first or
 * those setters throw. applySession and its aliases pass the bundle's title bar style and color,
 * with the bar's root, to ListenerRegistry.
 */
package com.sankuai.xm.imui.common.view.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sankuai.xm.imui.session.ChatBundle;
import com.sankuai.xm.imui.session.ListenerRegistry;

/**
 * The IM UI screens' title bar: a back button, a title and a right-hand text button (hidden until
 * showRightButton) and a close button shown once it has a listener. create/inflate builds it into the screen's toolbar container.
 */
public class ToolbarView {
    /**
     * Read when back is tapped, not when the bar is built, so it can be set before or after
     * create. A null activity makes the default back tap do nothing.
     */
    private Activity activity;
    private LinearLayout root;
    private TextView back;
    private TextView title;
    private TextView close;
    private TextView right;
    private ProgressBar loading;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void bind(Activity activity) {
        setActivity(activity);
    }

    public void attachActivity(Activity activity) {
        setActivity(activity);
    }

    public void attach(Activity activity) {
        setActivity(activity);
    }

    public void bindActivity(Activity activity) {
        setActivity(activity);
    }

    /**
     * Each call builds new views and repoints every field at them. Calling it twice leaves the
     * first bar in its parent while the setters change only the second.
     */
    public View create(Context context, ViewGroup parent) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        back = new TextView(context);
        back.setText("<");
        // Padding here is in raw pixels, not dp, so it looks smaller on dense screens.
        back.setPadding(24, 0, 24, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        // The close button stays hidden until setOnCloseClickListener gives it a listener.
        close = new TextView(context);
        close.setText("\u00d7");
        close.setPadding(24, 0, 24, 0);
        close.setVisibility(View.GONE);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        right = new TextView(context);
        right.setPadding(24, 0, 24, 0);
        right.setVisibility(View.GONE);
        // The views are placed in this order, left to right: back, close, title, right, loading.
        // Only the title has weight 1, so it takes the leftover width and its text is centered
        // within that space.
        root.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(right, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context);
        loading.setVisibility(View.GONE);
        root.addView(loading, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With no parent, the bar is only returned, and the caller must add it to a view.
        if (parent != null) {
            parent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return root;
    }

    public View inflate(Context context, ViewGroup parent) {
        return create(context, parent);
    }

    public View initView(Context context, ViewGroup parent) {
        return create(context, parent);
    }

    public View attachTo(Activity activity, ViewGroup parent) {
        return create(activity, parent);
    }

    /**
     * Calling any title setter before create throws, because title is still null.
     */
    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        title.setOnClickListener(listener);
    }

    public void setTitleClickable(boolean clickable) {
        title.setClickable(clickable);
    }

    /** A spinning wheel at the bar's end while the screen loads. */
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    public void setTitleRes(int resId) {
        setTitle(resId);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void showRightButton() {
        right.setVisibility(View.VISIBLE);
    }

    public void showRightView() {
        showRightButton();
    }

    public void setRightText(int resId) {
        right.setText(resId);
    }

    /** An icon in place of the right-hand text. */
    public void setRightImage(int resId) {
        // The text is cleared so only the drawable shows, placed at the left of the view. A later
        // setRightText brings back text but keeps the icon, since setText leaves compound
        // drawables alone.
        right.setText(null);
        right.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setRightEnabled(boolean enabled) {
        right.setEnabled(enabled);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        // This replaces the default back tap that called onBackPressed; a null listener leaves
        // back with no action.
        back.setOnClickListener(listener);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        setBackClickListener(listener);
    }

    /** Shows the close button, which runs the listener. */
    public void setOnCloseClickListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
        // Passing a null listener hides the close button again.
        close.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        setBackClickListener(listener);
    }

    /**
     * Returns the view itself, so callers can style it beyond what the setters here offer.
     */
    public TextView getRightTextView() {
        return right;
    }

    /** The session's title bar background on the bar itself. */
    public void applySession(ChatBundle chatBundle) {
        // This passes root, so it must follow create. What the bar then looks like is decided by
        // ListenerRegistry.register.
        ListenerRegistry.register(chatBundle.getTitleBarStyle(), chatBundle.getTitleBarColor(), root);
    }

    /**
     * applyTheme, bind, applyChatBundle and applyConfig all end in applySession, so each screen
     * can call the step by whichever name it uses.
     */
    public void applyTheme(ChatBundle chatBundle) {
        applySession(chatBundle);
    }

    public void bind(ChatBundle chatBundle) {
        applySession(chatBundle);
    }

    public void applyChatBundle(ChatBundle chatBundle) {
        applySession(chatBundle);
    }

    public void applyConfig(ChatBundle chatBundle) {
        applySession(chatBundle);
    }
}
