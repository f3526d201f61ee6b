package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * STAND-IN for the Android-PullToRefresh library's loading layout (see PullToRefreshBase): the
 * header or footer shown while pulling, with a line that tells the state. Its content size is the
 * pull needed to refresh.
 */
public class LoadingLayout extends FrameLayout {

    protected final PullToRefreshBase.Mode mode;
    protected final TextView label;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation, TypedArray attrs) {
        super(context);
        this.mode = mode;
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xFF666666);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, getContentSize(), Gravity.CENTER));
        setState(PullToRefreshBase.State.RESET);
    }

    /** The height of the layout's content, 48dp. */
    public int getContentSize() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
    }

    /** Shows the refreshing line, as a refresh started without a pull does. */
    public void refreshing() {
        setState(PullToRefreshBase.State.REFRESHING);
    }

    public void setState(PullToRefreshBase.State state) {
        boolean start = mode == PullToRefreshBase.Mode.PULL_FROM_START;
        switch (state) {
            case RELEASE_TO_REFRESH:
                label.setText("Release to refresh");
                break;
            case REFRESHING:
                label.setText(start ? "Refreshing..." : "Loading...");
                break;
            default:
                label.setText(start ? "Pull to refresh" : "Pull to load more");
                break;
        }
    }
}
