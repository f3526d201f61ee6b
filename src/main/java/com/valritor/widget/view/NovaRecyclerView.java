/*
 * RecyclerView that reports block exposure after a 500 ms delay, asking FloatWidgetManager to
 * expose the block id held by its GAViewDotterHelper. The report is scheduled when scrolling
 * stops, on each layout request and on the first scroll, and it is cancelled when a drag starts.
 * The GAViewDotter methods delegate to the helper.
 */
package com.valritor.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valritor.judas.GAViewDotterHelper;
import com.valritor.judas.interfaces.GAViewDotter;
import com.meituan.android.common.statistics.entity.EventInfo;

import java.util.Map;

public class NovaRecyclerView extends RecyclerView implements GAViewDotter {

	/**
	 * Created by the field initialiser before each constructor body runs, so the runnable and
	 * initGaDotter can use it.
	 */
	GAViewDotterHelper gaDotter = new GAViewDotterHelper(this);

	/**
	 * Set by the first onScrolled call and not cleared in this class, so only that call posts from
	 * onScrolled.
	 */
	private boolean exposeScheduled = false;
	private Runnable exposeRunnable;

	public NovaRecyclerView(Context context) {
		super(context);
		// The block id is read when the runnable runs, not when it is built, so a later
		// setExposeBlockId is still the one reported.
		exposeRunnable = () -> FloatWidgetManager.getInstance().exposeBlock(gaDotter.getExposeBlockId());
		initGaDotter(context, null);
	}

	public NovaRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		exposeRunnable = () -> FloatWidgetManager.getInstance().exposeBlock(gaDotter.getExposeBlockId());
		initGaDotter(context, attrs);
	}

	public NovaRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		exposeRunnable = () -> FloatWidgetManager.getInstance().exposeBlock(gaDotter.getExposeBlockId());
		initGaDotter(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// Idle posts the delayed exposure. Dragging dismisses a showing float widget and cancels a
		// pending exposure, so a drag that starts within 500 ms of stopping prevents the report.
		// Settling leaves things as they are.
		switch (state) {
			case RecyclerView.SCROLL_STATE_IDLE:
				postDelayed(exposeRunnable, 500);
				break;
			case RecyclerView.SCROLL_STATE_DRAGGING:
				if (FloatWidgetManager.getInstance().isShowing()){
					FloatWidgetManager.getInstance().dismiss();
				}
				removeCallbacks(exposeRunnable);
				break;
			case RecyclerView.SCROLL_STATE_SETTLING:
				break;
		}
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
		// Reposted on every layout request, replacing any post still pending.
		removeCallbacks(exposeRunnable);
		postDelayed(exposeRunnable, 500);
	}

	@Override
	public void onScrolled(int dx, int dy) {
		// Only the first scroll posts here; later scrolls rely on the idle state and on layout
		// requests.
		if (!exposeScheduled) {
			exposeScheduled = true;
			postDelayed(exposeRunnable, 500);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	//----------------------------- gaDotter Begin--------------------------------------

	public String getCid() {
		return gaDotter.getCid();
	}

    @Override
	public EventInfo getEventInfo(EventType type) {
		return gaDotter.getEventInfo(type);
	}

	@Override
	public EventInfo getEventInfo(EventType eventType,
			Map<String, Object> valLab, long eventTime) {
		return gaDotter.getEventInfo(eventType, valLab, eventTime);
	}

    @Override
	public String getExposeBlockId() {
		return gaDotter.getExposeBlockId();
	}

	public void setExposeBlockId(String exposeBlockId) {
		gaDotter.setExposeBlockId(exposeBlockId);
	}

	@Override
	public boolean isExposeEnabled() {
		return gaDotter.isExposeEnabled();
	}

	public void initGaDotter(Context context, AttributeSet attrs) {
		gaDotter.initGaDotter(context, attrs);
	}
	//----------------------------- gaDotter End --------------------------------------
}
