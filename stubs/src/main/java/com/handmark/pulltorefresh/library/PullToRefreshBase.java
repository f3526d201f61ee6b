package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * STAND-IN for the Android-PullToRefresh library's base view, which no registry serves: written
 * from the app's callers. It stacks a header loading layout, the refreshable view in a wrapper and
 * a footer loading layout; pulling the view down at its start (or up at its end) by more than the
 * loading layout's height and letting go refreshes: the listener is told, and onRefreshComplete
 * ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** Told when the user pulls the view down at its start or up at its end and lets go. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told each time the pull state changes, with the direction of the pull. */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** Told when a scroll started by smoothScrollTo has ended. */
    public interface OnSmoothScrollFinishedListener {
        void onSmoothScrollFinished();
    }

    private final FrameLayout wrapper;
    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private Mode mode;
    private Mode currentMode;
    private State state = State.RESET;
    private OnRefreshListener2<T> listener;
    private OnPullEventListener<T> pullEventListener;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode;
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, null);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, null);
        wrapper = new FrameLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    public abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract boolean isReadyForPullStart();

    public abstract boolean isReadyForPullEnd();

    /** The header (PULL_FROM_START) or footer (PULL_FROM_END) shown while pulling. */
    public LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new LoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final FrameLayout getRefreshableViewWrapper() {
        return wrapper;
    }

    public final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public final int getFooterSize() {
        return footerLayout.getContentSize();
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        this.pullEventListener = listener;
    }

    /** Opens the header (negative) or footer (positive) by the given size at once, then tells the listener. */
    public final void smoothScrollTo(int size, OnSmoothScrollFinishedListener finished) {
        showPull(size < 0 ? Mode.PULL_FROM_START : size > 0 ? Mode.PULL_FROM_END : null, Math.abs(size));
        if (finished != null) {
            finished.onSmoothScrollFinished();
        }
    }

    /** Starts a refresh from code: the header opens in its refreshing state and the listener is told. */
    public final void setRefreshing() {
        state = State.REFRESHING;
        currentMode = Mode.PULL_FROM_START;
        showPull(Mode.PULL_FROM_START, headerLayout.getContentSize());
        headerLayout.refreshing();
        if (listener != null) {
            listener.onPullDownToRefresh(this);
        }
    }

    /** Ends a refresh: the loading layouts close and the view is back at rest. */
    public final void onRefreshComplete() {
        state = State.RESET;
        showPull(null, 0);
    }

    private void showPull(Mode from, int size) {
        if (pullEventListener != null) {
            pullEventListener.onPullEvent(this, state, from == null ? mode : from);
        }
        headerLayout.getLayoutParams().height = from == Mode.PULL_FROM_START ? size : 0;
        footerLayout.getLayoutParams().height = from == Mode.PULL_FROM_END ? size : 0;
        headerLayout.setState(from == Mode.PULL_FROM_START ? state : State.RESET);
        footerLayout.setState(from == Mode.PULL_FROM_END ? state : State.RESET);
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (state == State.REFRESHING || mode == Mode.DISABLED) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                currentMode = Mode.PULL_FROM_START;
                pulling = true;
            } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                currentMode = Mode.PULL_FROM_END;
                pulling = true;
            }
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        int distance = (int) Math.abs(event.getY() - downY) / 2;
        int threshold = (currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout).getContentSize();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                state = distance >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                showPull(currentMode, distance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    state = State.REFRESHING;
                    showPull(currentMode, threshold);
                    if (listener != null) {
                        if (currentMode == Mode.PULL_FROM_START) {
                            listener.onPullDownToRefresh(this);
                        } else {
                            listener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

}
