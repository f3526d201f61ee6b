/*
 * A TextView that acts as one bubble item: bind gives it a listener and a KingKongBubble model,
 * show puts the model's text on screen and makes it visible, and hide makes it invisible. The
 * getters for id, priority and update time read the model and fall back to an empty string or zero
 * when none is bound. notifyShown and notifyClicked pass this view to the listener and do nothing
 * when the needed listener or model is missing. A model must be bound before show, since show
 * reads it with no null check.
 */
package com.meituan.retail.c.android.newhome.componentsb.kingkong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.model.KingKongBubble;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@SuppressLint("AppCompatCustomView")
public class HomeKingKongBubble extends TextView implements BubbleItem {
    /**
     * Checked at the top of most methods; when PatchProxy reports support, the dispatched call
     * replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("ec19e7ccc7f67054e54c1d90adc2e3b4");
    }

    /**
     * May be null, in which case both notify methods return without doing anything.
     */
    private BubbleListener listener;
    /**
     * Source of the text, id, type, priority and update time; null until bind is called.
     */
    private KingKongBubble bubble;

    public HomeKingKongBubble(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "b8af0d699947b8385aab746903199cf7", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "b8af0d699947b8385aab746903199cf7");
            return;
        }
    }

    public HomeKingKongBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "0eaf5eef1778242a15fec42190d46602", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "0eaf5eef1778242a15fec42190d46602");
            return;
        }
    }

    public HomeKingKongBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "dbdefbd88d6ab9bb0c41449af12e6056", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "dbdefbd88d6ab9bb0c41449af12e6056");
            return;
        }
    }

    /**
     * Only stores the references; the shown text does not change until show is called again.
     */
    public void bind(BubbleListener listener, KingKongBubble bubble) {
        this.listener = listener;
        this.bubble = bubble;
    }

    public void notifyShown() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "5dfc6ba9a948ded4b3b9c423df834eac", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "5dfc6ba9a948ded4b3b9c423df834eac");
            return;
        }
        // With no listener the shown event is dropped.
        if (listener == null) {
            return;
        }
        listener.onBubbleShown(this);
    }

    public void notifyClicked() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "816b18e44891914418fd4f6624183776", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "816b18e44891914418fd4f6624183776");
            return;
        }
        // Without a model the type cannot be checked, so the click is dropped before the listener
        // is reached.
        if (bubble == null) {
            return;
        }

        // bubbles of type 1 are not passed on to the listener
        if (bubble.getType() == 1) {
            return;
        }

        // Reached only for a bound bubble whose type is not 1.
        if (listener == null) {
            return;
        }
        this.listener.onBubbleClicked(this);
    }

    @Override
    public long getUpdateTime() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "dd6e4dc0e7c1338037bdef0ff1b0cbb3", 4611686018427387904L)) {
            return (Long) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "dd6e4dc0e7c1338037bdef0ff1b0cbb3");
        }
        // Returns 0 when no model is bound, the same fallback getPriority uses.
        return bubble != null ? bubble.getUtime() : 0L;
    }

    @Override
    public int getPriority() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "522e936fb684cd96e1847cfd3a77230e", 4611686018427387904L)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "522e936fb684cd96e1847cfd3a77230e");
        }
        return bubble != null ? bubble.getPriority() : 0;
    }

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "ee817fcd2a7cc43308b0a51cec2bec01", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "ee817fcd2a7cc43308b0a51cec2bec01");
            return;
        }
        // Text is read from the model on each call, so a bubble rebound through bind shows its new
        // text the next time show runs.
        setText(bubble.getText());
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "d929f2891d7de26c16746b8d19ab7779", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "d929f2891d7de26c16746b8d19ab7779");
            return;
        }
        // INVISIBLE keeps the view's layout space, unlike GONE, so hiding a bubble does not shift
        // the views around it.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public String getBubbleId() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "95aadb11eb3f0414ce6d20a1cbdf8b22", 4611686018427387904L)) {
            return (String) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "95aadb11eb3f0414ce6d20a1cbdf8b22");
        }
        // An empty string rather than null comes back when unbound, so callers always get a
        // non-null String from this fallback.
        return bubble != null ? bubble.getId() : "";
    }
}
