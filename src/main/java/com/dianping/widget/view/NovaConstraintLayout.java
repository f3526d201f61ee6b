/*
 * Wraps a ConstraintLayout so it can act as a GAViewDotter for exposure and click statistics,
 * handing every reporting call to a GAViewDotterDelegate built around this view. Each constructor
 * creates that delegate and then forwards the inflation attributes to it through setupAttributes,
 * so the delegate exists before anything reads it. A click is recorded with ExposeRecorder only
 * when a listener was installed through setOnClickListener and the delegate yields a click event
 * cid. Every method first checks with PatchProxy and returns the dispatched result in place of its
 * own body when the check passes.
 */
package com.dianping.widget.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.dianping.judas.GAViewDotterDelegate;
import com.dianping.judas.interfaces.GAViewDotter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

/**
 * 提供曝光打点相关功能
 */
public class NovaConstraintLayout extends ConstraintLayout implements GAViewDotter {
    /**
     * Static redirect shared by all instances and passed to each PatchProxy check in this class.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Holds the last listener given to setOnClickListener. performClick only tests it for null and
     * never calls it, so setting null turns click recording off.
     */
    private View.OnClickListener clickListener;
    /**
     * Receives every dotting call made on this view. It is created in each constructor before
     * setupAttributes, which forwards to it, and it is read by every GAViewDotter method below.
     */
    private GAViewDotterDelegate gaHandler;

    public NovaConstraintLayout(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "1da6f410363fe899b9d8b101b0962938", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "1da6f410363fe899b9d8b101b0962938", new Class[]{Context.class}, Void.TYPE);
            // Returning here skips both the delegate creation and setupAttributes, leaving
            // initialisation to the dispatched code.
            return;
        }
        this.gaHandler = new GAViewDotterDelegate(this);
        // The single-argument constructor has no XML attributes, so null is what the delegate
        // receives.
        setupAttributes(context, null);
    }

    public NovaConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "ce590d086cd9cabd72ddf6e3a15debcf", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "ce590d086cd9cabd72ddf6e3a15debcf", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        this.gaHandler = new GAViewDotterDelegate(this);
        setupAttributes(context, attrs);
    }

    public NovaConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyle)}, this, patchRedirect, false, "bcf2fac7fccf52470fdec88a887b5fc2", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyle)}, this, patchRedirect, false, "bcf2fac7fccf52470fdec88a887b5fc2", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.gaHandler = new GAViewDotterDelegate(this);
        setupAttributes(context, attrs);
    }

    @Override // android.view.View
    public void setOnClickListener(View.OnClickListener l) {
        if (PatchProxy.isSupport(new Object[]{l}, this, patchRedirect, false, "cb6cf0e6b3492de3e9694b4aaafffda6", 4611686018427387904L, new Class[]{View.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{l}, this, patchRedirect, false, "cb6cf0e6b3492de3e9694b4aaafffda6", new Class[]{View.OnClickListener.class}, Void.TYPE);
            return;
        }
        // The base class keeps the listener for its own click handling. The copy stored next
        // exists only for the check in performClick.
        super.setOnClickListener(l);
        this.clickListener = l;
    }

    @Override // android.view.View
    public boolean performClick() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "9fc48cf86baa4182084c8b08b4283108", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "9fc48cf86baa4182084c8b08b4283108", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // The double negation means recording happens only if a listener is set and
        // getEventCid(CLICK) is non-null. Example: a layout with a listener but no click cid skips
        // recording yet still runs super.performClick.
        if (!(this.clickListener == null || getEventCid(GAViewDotter.EventType.CLICK) == null)) {
            ExposeRecorder.getInstance().record(this, "click");
        }
        // Recording happens before the base click handling, and the base result is returned
        // unchanged whether or not a record was made.
        return super.performClick();
    }

    public String getCid() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "6a3ece4573432aaa1447193de3d1f759", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "6a3ece4573432aaa1447193de3d1f759", new Class[0], String.class);
        }
        // A plain pass-through; the view adds no caching of the cid.
        return this.gaHandler.getCid();
    }

    public String getEventCid(GAViewDotter.EventType type) {
        if (PatchProxy.isSupport(new Object[]{type}, this, patchRedirect, false, "6302450d8f8655868a89f728f4bcf869", 4611686018427387904L, new Class[]{GAViewDotter.EventType.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{type}, this, patchRedirect, false, "6302450d8f8655868a89f728f4bcf869", new Class[]{GAViewDotter.EventType.class}, String.class);
        }
        // The cid for a given event type comes straight from the delegate. performClick relies on
        // a null here to mean that no click should be recorded.
        return this.gaHandler.getEventCid(type);
    }

    @Override // com.dianping.judas.interfaces.GAViewDotter
    public com.meituan.android.common.statistics.entity.StatisticsEvent getEventData(GAViewDotter.EventType type) {
        if (PatchProxy.isSupport(new Object[]{type}, this, patchRedirect, false, "11927e430a2b1bc8bf7fc568a38dd67e", 4611686018427387904L, new Class[]{GAViewDotter.EventType.class}, com.meituan.android.common.statistics.entity.StatisticsEvent.class)) {
            return (com.meituan.android.common.statistics.entity.StatisticsEvent) PatchProxy.accessDispatch(new Object[]{type}, this, patchRedirect, false, "11927e430a2b1bc8bf7fc568a38dd67e", new Class[]{GAViewDotter.EventType.class}, com.meituan.android.common.statistics.entity.StatisticsEvent.class);
        }
        return this.gaHandler.getEventData(type);
    }

    @Override // com.dianping.judas.interfaces.GAViewDotter
    public com.meituan.android.common.statistics.entity.StatisticsEvent buildEventData(GAViewDotter.EventType type, Map<String, Object> map, int position) {
        if (PatchProxy.isSupport(new Object[]{type, map, new Integer(position)}, this, patchRedirect, false, "53401b8dcd7089fbf38bd096438ec6c9", 4611686018427387904L, new Class[]{GAViewDotter.EventType.class, Map.class, Integer.TYPE}, com.meituan.android.common.statistics.entity.StatisticsEvent.class)) {
            return (com.meituan.android.common.statistics.entity.StatisticsEvent) PatchProxy.accessDispatch(new Object[]{type, map, new Integer(position)}, this, patchRedirect, false, "53401b8dcd7089fbf38bd096438ec6c9", new Class[]{GAViewDotter.EventType.class, Map.class, Integer.TYPE}, com.meituan.android.common.statistics.entity.StatisticsEvent.class);
        }
        // map and position are forwarded untouched, so any checks on them happen inside the
        // delegate.
        return this.gaHandler.buildEventData(type, map, position);
    }

    @Override // com.dianping.judas.interfaces.GAViewDotter
    public String getExposeBlockId() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8f2df04bafd0a38496c123192ab96147", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8f2df04bafd0a38496c123192ab96147", new Class[0], String.class);
        }
        return this.gaHandler.getExposeBlockId();
    }

    public void setExposeBlockId(String blockId) {
        if (PatchProxy.isSupport(new Object[]{blockId}, this, patchRedirect, false, "b4a542bfb18b33b82ef47df7e940a1f0", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{blockId}, this, patchRedirect, false, "b4a542bfb18b33b82ef47df7e940a1f0", new Class[]{String.class}, Void.TYPE);
        } else {
            // The block id is stored through the delegate, and getExposeBlockId reads it back from
            // there.
            this.gaHandler.setExposeBlockId(blockId);
        }
    }

    @Override // com.dianping.judas.interfaces.GAViewDotter
    public boolean isReportEnabled() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "3c29a70c09a806bdde1a543862a24f31", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "3c29a70c09a806bdde1a543862a24f31", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Whether reporting runs is decided entirely by the delegate.
        return this.gaHandler.isReportEnabled();
    }

    /**
     * This method is public and can be called again after construction. Each call forwards to
     * gaHandler, so it relies on a constructor having created the delegate first.
     */
    public void setupAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "0084457314ab5c9cd862d25cfe33ca8f", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "0084457314ab5c9cd862d25cfe33ca8f", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        this.gaHandler.setupAttributes(context, attrs);
    }
}
