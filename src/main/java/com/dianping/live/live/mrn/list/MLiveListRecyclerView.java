/*
 * A RecyclerView that divides velocities passed to A0 by the scaled density and follows each touch
 * gesture. A down resets the gesture fields and cancels any pending check, and a move records the
 * vertical offset from the down point. An up after a move posts a one-second check. An up with no
 * offset is consumed when the adapter accepts the tap. Interception also sets a direction lock on
 * a CustomLinearLayoutManager. A config flag read once at construction decides whether vertical
 * nested scrolls are taken over here.
 */
package com.dianping.live.live.mrn.list;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.dianping.live.live.mrn.MLiveMRNActivity;
import com.dianping.live.live.utils.horn.FFTOptimizationHornConfig;
import com.dianping.util.DimensionUtils;

public class MLiveListRecyclerView extends RecyclerView {
	private int initialScrollOffset = 0;
	float downX = 0.0f;
	float downY = 0.0f;
	/**
	 * Vertical offset from the down point to the last move; zero means no move was recorded since
	 * the down.
	 */
	float moveDeltaY = 0.0f;
	Handler scrollCheckHandler;
	Runnable scrollCheckRunnable;
	boolean touchHandled = false;
	private int lastAction = 0;
	private int touchSequenceCount = 0;
	/**
	 * Read once per instance from FFTOptimizationHornConfig; changes to the config later do not
	 * affect an existing view.
	 */
	private final boolean nestScrollDisabled;
	private final DisplayMetrics displayMetrics;

	public MLiveListRecyclerView(Context context) {
		super(context);
		this.nestScrollDisabled = ( (FFTOptimizationHornConfig.Config) FFTOptimizationHornConfig.getInstance().getConfig() ).closeNestScroll;
		this.displayMetrics = getResources().getDisplayMetrics();
	}

	/**
	 * Removes the pending runnable and clears both fields, so calling it again, or with nothing
	 * scheduled, does nothing.
	 */
	final void cancelScrollCheck() {
		if ( scrollCheckHandler != null ) {
			scrollCheckHandler.removeCallbacks( scrollCheckRunnable );
			scrollCheckHandler = null;
			scrollCheckRunnable = null;
		}
	}

	public MLiveListRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super( context, attrs );
		this.nestScrollDisabled = ( (FFTOptimizationHornConfig.Config) FFTOptimizationHornConfig.getInstance().getConfig() ).closeNestScroll;
		this.displayMetrics = getResources().getDisplayMetrics();
	}

	/**
	 * Example: with scaledDensity 3, velocities (3000, -1500) reach super.A0 as (1000, -500); the
	 * int cast truncates fractions.
	 */
	@Override
	public boolean A0(int velocityX, int velocityY) {
		float density = displayMetrics.scaledDensity;
		return super.A0( (int) ( velocityX / density ), (int) ( velocityY / density ) );
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// getAction is compared directly, so action codes other than down, move and up go straight
		// to super without touching any field.
		int action = ev.getAction();
		if ( action != MotionEvent.ACTION_DOWN ) {
			if ( action != MotionEvent.ACTION_MOVE ) {
				if ( action == MotionEvent.ACTION_UP ) {
					// Any earlier check is cancelled first so at most one runnable is pending at a
					// time.
					if ( moveDeltaY != 0 ) {
						cancelScrollCheck();
						scrollCheckHandler = new Handler();
						// Once the delay has passed, a list still being dragged is handled via U1()
						scrollCheckRunnable = () -> {
							if ( getScrollState() == SCROLL_STATE_DRAGGING ) {
								U1();
							}
							// The runnable clears itself, so a later up or down finds nothing to
							// cancel.
							cancelScrollCheck();
						};
						scrollCheckHandler.postDelayed( scrollCheckRunnable, 1000 );
					}
					// The adapter is cast to MLiveListAdapter; returning true here skips super, so
					// the RecyclerView never receives this up event.
					if ( moveDeltaY == 0 && getAdapter() != null && ( (MLiveListAdapter) getAdapter() ).canHandleTap() ) {
						( (MLiveListAdapter) getAdapter() ).onTapHandled();
						return true;
					}
				}
			} else {
				// Each move cancels a check posted by an earlier up, so the delayed check only
				// runs if no new move arrives within one second.
				cancelScrollCheck();
				float cy = ev.getY();
				moveDeltaY = cy - downY;
			}
		} else {
			downX = ev.getX();
			downY = ev.getY();
			touchHandled = false;
			touchSequenceCount = 0;
			moveDeltaY = 0;
			cancelScrollCheck();
		}

		return super.dispatchTouchEvent( ev );
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		lastAction = e.getAction();

		Context context = getContext();
		// Despite its name this holds the full screen height converted by toDp, e.g. 800 for an
		// 800dp-tall screen.
		int maxHeightHalf = DimensionUtils.toDp( context, ( context.getResources().getDisplayMetrics().heightPixels ) );

		float posX = DimensionUtils.toDp( getContext(), e.getRawX() );
		float posY = DimensionUtils.toDp( getContext(), e.getRawY() );

		if ( lastAction == MotionEvent.ACTION_DOWN ) {
			LayoutManager mLayoutManager = getLayoutManager();
			if ( mLayoutManager instanceof MLiveMRNActivity.CustomLinearLayoutManager ) {
				MLiveMRNActivity.CustomLinearLayoutManager linearLayoutManager = (MLiveMRNActivity.CustomLinearLayoutManager) mLayoutManager;
				// The lock is set on every down and then cleared for the bottom-left area; e.g. on
				// an 800dp screen a touch at (100, 600) clears it because 600 > 552.
				linearLayoutManager.setDirectionLock( true, 2 );
				// A touch in the bottom-left area (x < 267dp, within 248dp of the screen bottom) releases the lock.
				if ( posX < 267 && posY > ( maxHeightHalf - 248 ) ) {
					linearLayoutManager.setDirectionLock( false, 2 );
				}
			}
		}

		// Super decides interception when nested scrolling is disabled or the active nested axes
		// are anything other than exactly vertical.
		if ( nestScrollDisabled || getNestedScrollAxes() != ViewCompat.SCROLL_AXIS_VERTICAL ) {
			return super.onInterceptTouchEvent( e );
		}

		// With nested scrolling on, vertical nested scrolls are not intercepted here.
		return false;
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		// With nested scrolling enabled, any nested scroll that includes the vertical axis is
		// accepted, whatever the child or target.
		if ( nestScrollDisabled ) {
			return super.onStartNestedScroll( child, target, nestedScrollAxes );
		} else {
			return ( nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL ) != 0;
		}
	}

}
