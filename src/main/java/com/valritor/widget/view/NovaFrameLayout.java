/*
 * FrameLayout with the same analytics delegation: the GAViewDotter getters and setters forward to
 * a GAViewDotterHelper created for this view and initialised in each constructor. performClick
 * reports "click" to FloatWidgetManager ahead of the normal click handling, provided a listener is
 * set and a click event id exists.
 */
package com.valritor.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valritor.judas.GAViewDotterHelper;
import com.valritor.judas.interfaces.GAViewDotter;
import com.meituan.android.common.statistics.entity.EventInfo;

import java.util.Map;

public class NovaFrameLayout extends FrameLayout implements GAViewDotter {

	/**
	 * The helper comes from a field initialiser that runs before this body, so initGaDotter can
	 * use it. Attributes are null here.
	 */
	public NovaFrameLayout(Context context) {
		super(context);
		initGaDotter(context, null);
	}

	public NovaFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGaDotter(context, attrs);
	}

	@SuppressLint("NewApi")
	public NovaFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGaDotter(context, attrs);
	}

	private View.OnClickListener clickListener;

	/**
	 * Storing the listener lets performClick skip reporting when no listener is set.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
		clickListener = l;
	}

	@Override
	public boolean performClick() {
		// Both conditions must hold; a listener without an event id, or an event id without a
		// listener, reports nothing.
		if (clickListener != null) {
			if (getEventId(EventType.CLICK) != null) {
				FloatWidgetManager.getInstance().trackEvent(this, "click");
			}
		}
		return super.performClick();
	}

	//----------------------------- gaDotter Begin--------------------------------------
	private GAViewDotterHelper gaDotter = new GAViewDotterHelper(this);

	public String getCid() {
		return gaDotter.getCid();
	}

	public String getEventId(EventType type) {
		return gaDotter.getEventId(type);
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
