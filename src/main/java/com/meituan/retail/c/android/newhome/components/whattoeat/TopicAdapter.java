/*
 * Supplies topic cards to a StretchAdapterView, following the same pattern as the cookbook adapter
 * but for WhatToEatTopics entries. WhatToEatView creates it when a tag of the topic type is
 * selected. The stretch view gets TopicItemView instances from createView and fills them through
 * bindView. Padding and margin come from the cookbook dimensions, and the width is a fixed
 * resource value. A tap opens the topic's iretail route and reports the click with the owning
 * view's selected tag, but only when that route is non-empty.
 */
package com.meituan.retail.c.android.newhome.components.whattoeat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.statistics.ExposureTracker;
import com.meituan.retail.c.android.newhome.model.apimodel.WhatToEatTopics;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.stretchmore.StretchAdapterView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class TopicAdapter implements StretchAdapterView.AdapterProvider {
    /**
     * Patch hook consulted by the PatchProxy checks below; with nothing set into it, each method
     * runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Topic entries, read by index and held as the caller passed them.
     */
    public final List topicList;
    /**
     * Owning view, supplying resources, the navigation context and the currently selected tag.
     */
    public final WhatToEatView whatToEatView;

    public TopicAdapter(WhatToEatView view, List list) {
        this.whatToEatView = view;
        this.topicList = list;
    }

    @Override
    public View createView(Context context) {
        // A new TopicItemView per request; bindView sets its content.
        return PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "51eb2c804af9b36a273af511dababdf2", 4611686018427387904L, new Class[]{Context.class}, View.class) ? (View) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "51eb2c804af9b36a273af511dababdf2", new Class[]{Context.class}, View.class) : new TopicItemView(context);
    }

    @Override
    public void bindView(Context context, View childView, int i) {
        if (PatchProxy.isSupport(new Object[]{context, childView, new Integer(i)}, this, changeQuickRedirect, false, "1bca38ce5f7f2221cae2ba0ce3ba83a2", 4611686018427387904L, new Class[]{Context.class, View.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, childView, new Integer(i)}, this, changeQuickRedirect, false, "1bca38ce5f7f2221cae2ba0ce3ba83a2", new Class[]{Context.class, View.class, Integer.TYPE}, Void.TYPE);
        } else if ((childView instanceof TopicItemView) && i < this.topicList.size()) {
            TopicItemView topicsView = (TopicItemView) childView;
            WhatToEatTopics wt = (WhatToEatTopics) this.topicList.get(i);
            // Without an image the card gets no background, title or shadow color, yet it still
            // receives the click listener below.
            if (wt.image != null) {
                topicsView.setBgImage(wt.image.url);
                topicsView.setTitle(wt.topicName, "what_to_eat_style_module_key");
                topicsView.setShadowColor(wt.imageStyle);
            }
            // Each listener captures its own entry, and onTopicClick decides whether a tap does
            // anything.
            topicsView.setOnClickListener(new CartAddClickListener(v -> onTopicClick(wt, v)));
        }
    }

    private void onTopicClick(WhatToEatTopics topics, View view) {
        if (PatchProxy.isSupport(new Object[]{topics, view}, this, changeQuickRedirect, false, "fa9f17a66934f7ecbd857ac344a25f1e", 4611686018427387904L, new Class[]{WhatToEatTopics.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{topics, view}, this, changeQuickRedirect, false, "fa9f17a66934f7ecbd857ac344a25f1e", new Class[]{WhatToEatTopics.class, View.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(topics.iretail)) {
            UrlRouter.open(this.whatToEatView.getContext(), topics.iretail);
            // The selected tag is read from the owning view at tap time, not when the card was
            // bound.
            ExposureTracker.trackTopicClick(topics.subjectId, WhatToEatView.getSelectedTagName(this.whatToEatView), WhatToEatView.getSelectedTagId(this.whatToEatView));
        }
    }

    @Override
    public int getCount() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "988fae7d271bd2a3c590793b96005bd9", 4611686018427387904L, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "988fae7d271bd2a3c590793b96005bd9", new Class[0], Integer.TYPE)).intValue() : this.topicList.size();
    }

    @Override
    public int getPadding(Context context) {
        // Reuses the cookbook padding dimension, so both card rows start at the same inset.
        return PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "f9a57737fcdb628480c29f7ee368b302", 4611686018427387904L, new Class[]{Context.class}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "f9a57737fcdb628480c29f7ee368b302", new Class[]{Context.class}, Integer.TYPE)).intValue() : this.whatToEatView.getResources().getDimensionPixelSize(NewHomeResources.dimen.home_what_to_eat_cookbook_item_padding);
    }

    @Override
    public int getItemMargin(Context context) {
        // Reuses the cookbook margin, so the gap between cards matches the cookbook row.
        return PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "d83fb754457182883ab899e92e990aa1", 4611686018427387904L, new Class[]{Context.class}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "d83fb754457182883ab899e92e990aa1", new Class[]{Context.class}, Integer.TYPE)).intValue() : this.whatToEatView.getResources().getDimensionPixelSize(NewHomeResources.dimen.home_what_to_eat_cookbook_item_margin);
    }

    @Override
    public int getItemWidth(Context context) {
        // Unlike cookbook cards, the width is a fixed dimension and does not depend on the screen
        // width.
        return PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "2e9f912a122d600cd4bcef7f6ad545b7", 4611686018427387904L, new Class[]{Context.class}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "2e9f912a122d600cd4bcef7f6ad545b7", new Class[]{Context.class}, Integer.TYPE)).intValue() : this.whatToEatView.getResources().getDimensionPixelSize(NewHomeResources.dimen.home_what_to_eat_topics_item_width);
    }
}
