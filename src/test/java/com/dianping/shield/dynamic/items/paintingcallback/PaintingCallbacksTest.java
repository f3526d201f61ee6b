/*
 * Exercises the painting callbacks. They create a holder around a PaintingView, paint it with item
 * data, optionally bind the model's JSON to it, and then call the user's PaintingCallback. The
 * first test records what the view reports as painted data each time the callback runs. The second
 * checks which of an item's two objects is painted as the view's selected state changes, and how
 * the parent container's clipping follows the view.
 */
package com.dianping.shield.dynamic.items.paintingcallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.dianping.shield.dynamic.items.itemdata.ItemData;
import com.dianping.shield.dynamic.objects.DynamicModel;
import com.dianping.shield.dynamic.objects.DynamicObject;
import com.dianping.shield.dynamic.protocols.DynamicHost;
import com.dianping.shield.node.adapter.ShieldViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The painting callbacks: what an item's view is painted and bound with, and in which order. */
@RunWith(RobolectricTestRunner.class)
public class PaintingCallbacksTest {

    /**
     * A minimal host that gives only the application context and no theme package. Every callback
     * in both tests shares it.
     */
    private static final DynamicHost HOST = new DynamicHost() {
        @Override public Context getHostContext() { return RuntimeEnvironment.getApplication(); }
        @Override public ThemePackage getContainerThemePackage() { return null; }
    };

    @Test
    public void aModelIsPaintedThenBoundOnlyWhenAutoBindingThenTheCallbackRuns() {
        final List<Object> painted = new ArrayList<>();
        // Reads the painted data at the moment the callback runs. The list can hold the model only
        // if painting happens before the callback.
        PaintingCallback callback = (holder, data, cellNode) -> painted.add(((PaintingView) holder.itemView).getPaintedData());
        DynamicModel model = new DynamicModel();
        model.jsonData = new JSONObject();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        ShieldViewHolder holder = new PaintingViewCallbacks(HOST, callback).createViewHolder(parent.getContext(), parent, "item");
        // PaintingViewCallbacks makes an UnspecifiedMeasureView as the holder's view.
        assertTrue(holder.itemView instanceof UnspecifiedMeasureView);
        new PaintingViewCallbacks(HOST, callback).bindViewHolder(holder, model, null);
        // With default binding, the model's jsonData becomes the view's data as the very same
        // object.
        assertSame(model.jsonData, ((PaintingView) holder.itemView).getViewData());

        ShieldViewHolder unbound = new BasePaintingCallbacks(HOST, callback, false).createViewHolder(parent.getContext(), parent, "item");
        // The false flag turns binding off, so the view's data stays null while painting and the
        // callback still happen.
        new BasePaintingCallbacks(HOST, callback, false).bindViewHolder(unbound, model, null);
        assertNull(((PaintingView) unbound.itemView).getViewData());
        // Data of another type is not painted, but the callback still hears of it.
        new BasePaintingCallbacks(HOST, callback).bindViewHolder(unbound, "text", null);

        // Three callbacks ran, one per bind call, and each saw the model as painted data. That
        // includes the "text" call, whose view still held the model from the bind before it.
        List<Object> expected = new ArrayList<>();
        expected.add(model);
        expected.add(model);
        expected.add(model);
        assertEquals(expected, painted);
    }

    @Test
    public void anItemPaintsItsStateAndUnclipsTheContainerBeforeAttachment() {
        ItemData item = new ItemData();
        item.primary = new DynamicObject();
        item.secondary = new DynamicObject();
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        // A null callback is accepted, and binding then paints with nothing to report to.
        BasePaintingCallbacks callbacks = new BasePaintingCallbacks(HOST, null);
        ShieldViewHolder holder = callbacks.createViewHolder(container.getContext(), container, "item");
        PaintingView view = (PaintingView) holder.itemView;

        callbacks.bindViewHolder(holder, item, null);
        // While unselected, the view paints the item's primary object and the container keeps its
        // default clipping.
        assertSame(item.primary, view.getPaintedData());
        assertTrue(container.getClipChildren());

        // Selecting the view switches painting to the secondary object. Once the view itself stops
        // clipping, the rebind also clears the container's clipChildren and clipToPadding.
        view.setSelected(true);
        view.setClipChildren(false);
        callbacks.bindViewHolder(holder, item, null);
        assertSame(item.secondary, view.getPaintedData());
        assertFalse(container.getClipChildren());
        assertFalse(container.getClipToPadding());
    }
}
