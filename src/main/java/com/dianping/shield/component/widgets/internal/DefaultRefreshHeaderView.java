/*
 * Swaps three child views as a pull goes on: setPullProgress turns the image and switches the line
 * between pull and release texts, startRefreshing hides the image behind the spinner, and
 * stopRefreshing, also used by showLoadingComplete, brings the image back with the pull text. The
 * texts start from string resources; the label setters only replace stored texts, which show at
 * the next state change.
 */
package com.dianping.shield.component.widgets.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

/**
 * The pull-to-refresh header a page gets by default: an image that turns as the page is pulled, a
 * spinner while it refreshes, and a line that tells the user what to do.
 */
public class DefaultRefreshHeaderView extends RefreshHeaderView {
    private final ImageView frameImage;
    private final ProgressBar loading;
    private final TextView label;
    private String pullLabel;
    private String releaseLabel;
    private String refreshingLabel;

    public DefaultRefreshHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        frameImage = new ImageView(context);
        loading = new ProgressBar(context);
        // The spinner starts hidden; startRefreshing and stopRefreshing swap it with the image.
        loading.setVisibility(GONE);
        label = new TextView(context);
        addView(frameImage);
        addView(loading);
        addView(label);
        pullLabel = context.getString(R.string.shield_refresh_pull);
        releaseLabel = context.getString(R.string.shield_refresh_release);
        refreshingLabel = context.getString(R.string.shield_refresh_refreshing);
        label.setText(pullLabel);
    }

    /**
     * The image turns a full circle over a full pull; past it the line asks to let go.
     */
    @Override
    public void setPullProgress(float percent) {
        // Progress is capped at 1 so the turn stops at 360 degrees: 0.5 gives 180 and 1.4 gives
        // 360; values below 0 are not capped.
        frameImage.setRotation(360f * Math.min(percent, 1f));
        // At exactly 1 the release text already shows.
        label.setText(percent >= 1f ? releaseLabel : pullLabel);
    }

    @Override
    public void startRefreshing() {
        frameImage.setVisibility(GONE);
        loading.setVisibility(VISIBLE);
        label.setText(refreshingLabel);
    }

    @Override
    public void stopRefreshing() {
        loading.setVisibility(GONE);
        frameImage.setVisibility(VISIBLE);
        label.setText(pullLabel);
    }

    @Override
    public void onRelease() {
        // Only the text changes here; the image and spinner keep their state.
        label.setText(releaseLabel);
    }

    @Override
    public void showLoadingComplete() {
        stopRefreshing();
    }

    @Override
    public void setFrameImageVisibility(int visibility) {
        frameImage.setVisibility(visibility);
    }

    @Override
    public void setFrameImageBackground(Drawable drawable) {
        frameImage.setBackground(drawable);
    }

    @Override
    public void setPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setRefreshingLabel(String refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }
}
