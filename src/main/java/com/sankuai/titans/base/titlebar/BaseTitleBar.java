/*
 * Draws a title bar as a white vertical strip: a centred, single-line black title 44dp tall, above
 * a 2dp horizontal progress bar that starts hidden. The container drives it only through the title
 * bar interface's text and progress calls.
 */
package com.sankuai.titans.base.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sankuai.titans.protocol.webcompat.elements.ITitleBar;

/**
 * The web container's plain title bar: the page title on one line and a thin loading line under
 * it that hides when the page has loaded.
 */
public class BaseTitleBar extends LinearLayout implements ITitleBar {
    private final TextView titleView;
    private final ProgressBar progressBar;

    public BaseTitleBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(context, 44)));
        // The horizontal style attribute gives a flat bar instead of a spinner, and a max of 100
        // matches the WebView's 0 to 100 progress values.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(context, 2)));
    }

    @Override
    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // Any value below 100 shows the bar: 40 shows it 40 percent full, while 100 hides it.
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setProgressColor(int colorRes) {
        // Takes a color resource id, not a color value, and resolves it against the view's
        // context.
        progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
    }

    private static int dp(Context context, float dp) {
        // Converts dp to pixels for this screen and truncates the result: 44dp at density 2.0
        // gives 88, and 2dp at density 1.5 gives 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
