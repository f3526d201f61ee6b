/*
 * Records an exposure event for a horizontally scrolling tab strip once it has been visible and
 * still for a while, and passes its analytics parameters through to a ViewDotterDelegate. Touch
 * release, adding a tab and becoming visible start the timers. Two delayed runnables on the view's
 * message queue drive it: a 100 ms scroll-end poll that compares getScrollX() with the last
 * sample, and a 500 ms exposure report that is pushed back each time it is rescheduled. Both are
 * removed when the view is detached. Every method first offers the call to the static redirector
 * through PatchProxy and runs its own body only when that is not supported.
 */
package com.meituan.retail.c.android.newhome.components.like.widget.xtablayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dianping.judas.ViewDotterDelegate;
import com.dianping.judas.interfaces.GAViewDotter;
import com.dianping.widget.view.ExposeRecorder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

public class NovaXtabLayout extends XTabLayout implements GAViewDotter {
    /**
     * Shared by all instances; each method passes it to PatchProxy.isSupport, and a supported call
     * is handled by accessDispatch in place of the local body.
     */
    public static ChangeQuickRedirect redirector;
    /**
     * Holds the click and exposure parameters and the block id; most GAViewDotter methods here
     * just forward to it.
     */
    private ViewDotterDelegate dotter;
    /**
     * Posted with a 500 ms delay by scheduleExpose and removed by cancelExpose, so at most one
     * report is pending.
     */
    private Runnable exposeRunnable;
    /**
     * Horizontal scroll offset seen at the previous scroll-end poll; the next poll compares
     * against it to decide whether scrolling has stopped.
     */
    private int lastScrollX;
    /**
     * Runs checkScrollChange; it is re-posted while the offset keeps changing, so it works as a
     * repeating 100 ms poll.
     */
    private Runnable scrollEndRunnable;

    public NovaXtabLayout(Context context) {
        super(context);
        // When the redirector claims this constructor, the field setup and init below are not run
        // here.
        if (PatchProxy.isSupport(new Object[]{context}, this, redirector, false, "6eae0cb386c27639f0bf28d24c8b31de", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirector, false, "6eae0cb386c27639f0bf28d24c8b31de", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // The delegate must exist before init, because init forwards to it.
        this.dotter = new ViewDotterDelegate(this);
        this.exposeRunnable = () -> reportExpose();
        this.lastScrollX = 0;
        this.scrollEndRunnable = () -> checkScrollChange();
        init(context, null);
    }

    public NovaXtabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, redirector, false, "b0fffe8e676b8403d709220aeaab0dc7", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, redirector, false, "b0fffe8e676b8403d709220aeaab0dc7", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        // Same setup as the one-argument constructor, but the attribute set from XML reaches the
        // delegate.
        this.dotter = new ViewDotterDelegate(this);
        this.exposeRunnable = () -> reportExpose();
        this.lastScrollX = 0;
        this.scrollEndRunnable = () -> checkScrollChange();
        init(context, attributeSet);
    }

    public NovaXtabLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, redirector, false, "d004b15d362a3d93246e25909c8623a6", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, redirector, false, "d004b15d362a3d93246e25909c8623a6", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Same setup as the other constructors, but the style argument goes only to the
        // superclass.
        this.dotter = new ViewDotterDelegate(this);
        this.exposeRunnable = () -> reportExpose();
        this.lastScrollX = 0;
        this.scrollEndRunnable = () -> checkScrollChange();
        init(context, attributeSet);
    }

    private void reportExpose() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "006aa65876156524650d31ffb2ed281c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, "006aa65876156524650d31ffb2ed281c", new Class[0], Void.TYPE);
            return;
        }
        // The report uses whatever block id the delegate holds when the timer fires, not the id at
        // scheduling time.
        ExposeRecorder.getInstance().record(this.dotter.getExposeBlockId());
    }

    // While the tabs are still scrolling, check again later; once settled, schedule the exposure report.
    private void checkScrollChange() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "17aecc195ffe48211740c5380b44cd87", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, "17aecc195ffe48211740c5380b44cd87", new Class[0], Void.TYPE);
            return;
        }
        // A move of more than 5 pixels counts as still scrolling. Example: last sample 100, now
        // 120, difference 20, so the poll repeats in 100 ms and any pending report is dropped. Now
        // 103, difference 3, so the 500 ms report is scheduled.
        if (Math.abs(getScrollX() - this.lastScrollX) > 5) {
            scheduleScrollEnd();
            cancelExpose();
        } else {
            scheduleExpose();
        }
        // Saved after the branch so the next poll measures movement over the last 100 ms only.
        this.lastScrollX = getScrollX();
    }

    @Override
    public void addTab(@NonNull XTabLayout.Tab tab, int position, boolean setSelected) {
        if (PatchProxy.isSupport(new Object[]{tab, new Integer(position), new Byte(setSelected ? (byte) 1 : (byte) 0)}, this, redirector, false, "f00bdf95202cf5d4bd1882710dbd47a2", 4611686018427387904L, new Class[]{XTabLayout.Tab.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tab, new Integer(position), new Byte(setSelected ? (byte) 1 : (byte) 0)}, this, redirector, false, "f00bdf95202cf5d4bd1882710dbd47a2", new Class[]{XTabLayout.Tab.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Let the superclass insert the tab first, then restart the exposure timer so a report
        // follows the changed tab set.
        super.addTab(tab, position, setSelected);
        cancelExpose();
        scheduleExpose();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (PatchProxy.isSupport(new Object[]{motionEvent}, this, redirector, false, "94ad41abb540ec4c8e321ab0cd6a793e", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{motionEvent}, this, redirector, false, "94ad41abb540ec4c8e321ab0cd6a793e", new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // Action 1 is ACTION_UP and 3 is ACTION_CANCEL. Once the finger leaves, a fling may keep
        // scrolling, so polling starts rather than reporting at once.
        if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
            scheduleScrollEnd();
        }
        // The event is still handed to the superclass, so tab scrolling and selection behave as
        // usual.
        return super.onTouchEvent(motionEvent);
    }

    public String getCid() {
        // Forwards to the delegate unless redirected.
        return PatchProxy.isSupport(new Object[0], this, redirector, false, "88f0a31f595df4681e34fffef61c3baf", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, redirector, false, "88f0a31f595df4681e34fffef61c3baf", new Class[0], String.class) : this.dotter.getCid();
    }

    @Override
    public com.meituan.android.common.statistics.entity.EventParam getExposeBabelParam(GAViewDotter.EventType eventType) {
        // The delegate builds the exposure event parameters for the given event type.
        return PatchProxy.isSupport(new Object[]{eventType}, this, redirector, false, "d1962bcf59398e47271bb152ade488f9", 4611686018427387904L, new Class[]{GAViewDotter.EventType.class}, com.meituan.android.common.statistics.entity.EventParam.class) ? (com.meituan.android.common.statistics.entity.EventParam) PatchProxy.accessDispatch(new Object[]{eventType}, this, redirector, false, "d1962bcf59398e47271bb152ade488f9", new Class[]{GAViewDotter.EventType.class}, com.meituan.android.common.statistics.entity.EventParam.class) : this.dotter.getExposeBabelParam(eventType);
    }

    @Override
    public com.meituan.android.common.statistics.entity.EventParam getClickBabelParam(GAViewDotter.EventType eventType, Map<String, Object> map, int i) {
        // The delegate builds the click parameters from the event type, extra map and index.
        return PatchProxy.isSupport(new Object[]{eventType, map, new Integer(i)}, this, redirector, false, "40c6c6d35ff57488f6fbef03c62221e3", 4611686018427387904L, new Class[]{GAViewDotter.EventType.class, Map.class, Integer.TYPE}, com.meituan.android.common.statistics.entity.EventParam.class) ? (com.meituan.android.common.statistics.entity.EventParam) PatchProxy.accessDispatch(new Object[]{eventType, map, new Integer(i)}, this, redirector, false, "40c6c6d35ff57488f6fbef03c62221e3", new Class[]{GAViewDotter.EventType.class, Map.class, Integer.TYPE}, com.meituan.android.common.statistics.entity.EventParam.class) : this.dotter.getClickBabelParam(eventType, map, i);
    }

    @Override
    public String getExposeBlockId() {
        // Same id that reportExpose sends to ExposeRecorder.
        return PatchProxy.isSupport(new Object[0], this, redirector, false, "c317d0205ec35f7d65028e473c60e3d7", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, redirector, false, "c317d0205ec35f7d65028e473c60e3d7", new Class[0], String.class) : this.dotter.getExposeBlockId();
    }

    /**
     * Changing the id does not reschedule anything; the next report that fires picks it up.
     */
    public void setExposeBlockId(String blockId) {
        if (PatchProxy.isSupport(new Object[]{blockId}, this, redirector, false, "0aa1756abce6c44a91cdc033a8930c05", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{blockId}, this, redirector, false, "0aa1756abce6c44a91cdc033a8930c05", new Class[]{String.class}, Void.TYPE);
        } else {
            this.dotter.setExposeBlockId(blockId);
        }
    }

    @Override
    public boolean isDotEnabled() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "030208fa8ee989785dd85a78bb99feda", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, redirector, false, "030208fa8ee989785dd85a78bb99feda", new Class[0], Boolean.TYPE)).booleanValue();
        }
        return this.dotter.isDotEnabled();
    }

    /**
     * Called from every constructor after the delegate is created; it hands the context and
     * attributes to the delegate.
     */
    public void init(Context context, AttributeSet attributeSet) {
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, redirector, false, "ff71cae841ffb1e78b127d1666f9224b", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, redirector, false, "ff71cae841ffb1e78b127d1666f9224b", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            this.dotter.init(context, attributeSet);
        }
    }

    private void scheduleScrollEnd() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "cf40da898b3abe0900ca4407f31643a4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, "cf40da898b3abe0900ca4407f31643a4", new Class[0], Void.TYPE);
            return;
        }
        // Removing first keeps a single pending poll; posting the same runnable again without
        // removal would queue it twice.
        cancelScrollEnd();
        postDelayed(this.scrollEndRunnable, 100L);
    }

    private void cancelScrollEnd() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "d85fed07c165c8b8f4caa25b54e37f0b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, "d85fed07c165c8b8f4caa25b54e37f0b", new Class[0], Void.TYPE);
        } else {
            // Stops the scroll poll without touching a pending exposure report.
            removeCallbacks(this.scrollEndRunnable);
        }
    }

    private void scheduleExpose() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "dcd8652dd1a5ae1fd7ece8389722d3ff", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, "dcd8652dd1a5ae1fd7ece8389722d3ff", new Class[0], Void.TYPE);
            return;
        }
        // Debounce: each call pushes the report 500 ms past the latest trigger, so rapid tab
        // additions or visibility changes give one report.
        cancelExpose();
        postDelayed(this.exposeRunnable, 500L);
    }

    @Override
    public void onVisibilityChanged(@NonNull View view, int i) {
        if (PatchProxy.isSupport(new Object[]{view, new Integer(i)}, this, redirector, false, "d264b5b1c6c5ba779c87256e0af834cb", 4611686018427387904L, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, new Integer(i)}, this, redirector, false, "d264b5b1c6c5ba779c87256e0af834cb", new Class[]{View.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        super.onVisibilityChanged(view, i);
        // 0 is View.VISIBLE. Other visibility values leave any pending report alone rather than
        // cancelling it.
        if (i == 0) {
            scheduleExpose();
        }
    }

    private void cancelExpose() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "93d8ed6c5415405dcda3734de54dac2b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, "93d8ed6c5415405dcda3734de54dac2b", new Class[0], Void.TYPE);
        } else {
            // Removes only this instance's runnable; a scheduled scroll poll may still reschedule
            // the report later.
            removeCallbacks(this.exposeRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "594c72179c26bef5070765df396a7237", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, "594c72179c26bef5070765df396a7237", new Class[0], Void.TYPE);
            return;
        }
        // Both runnables are removed after the superclass detaches, so neither poll nor report
        // runs for a view that is off the window.
        super.onDetachedFromWindow();
        cancelScrollEnd();
        cancelExpose();
    }
}
