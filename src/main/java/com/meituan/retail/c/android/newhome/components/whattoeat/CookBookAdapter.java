/*
 * Supplies cookbook cards to a StretchAdapterView for the home "what to eat" module. WhatToEatView
 * builds one adapter from the cookbook list of the selected tag. The stretch view asks for the
 * count, spacing and width, gets a fresh CookBookItemView from createView, and has bindView fill
 * each card from the list entry at that index. Tapping a card opens the cookbook's detail route
 * and reports the click with the tag that is selected in the owning view at that moment. The
 * overridden methods and the click handler first offer the call to PatchProxy, and run their own
 * body only when it declines.
 */
package com.meituan.retail.c.android.newhome.components.whattoeat;

import android.content.Context;
import android.view.View;

import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.statistics.ExposureTracker;
import com.meituan.retail.c.android.newhome.model.apimodel.WhatToEatCookBook;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.stretchmore.StretchAdapterView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class CookBookAdapter implements StretchAdapterView.AdapterProvider {
    /**
     * Patch hook checked by every PatchProxy call in this class; while no patch is set into it,
     * the methods run their own bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Raw list of WhatToEatCookBook entries, held as the caller passed it; bindView reads it by
     * index and getCount sizes it.
     */
    public final List cookBookList;
    /**
     * Owning view, used for resources, for the context to navigate from, and for the selected tag
     * at tap time.
     */
    public final WhatToEatView whatToEatView;

    public CookBookAdapter(WhatToEatView view, List list) {
        this.whatToEatView = view;
        this.cookBookList = list;
    }

    @Override
    public View createView(Context context) {
        // Returns a new, empty CookBookItemView; its content arrives later through bindView.
        return PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "7d616bdcefd91ad1fddd96b2922961ab", 4611686018427387904L, new Class[]{Context.class}, View.class) ? (View) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "7d616bdcefd91ad1fddd96b2922961ab", new Class[]{Context.class}, View.class) : new CookBookItemView(context);
    }

    @Override
    public void bindView(Context context, View childView, int i) {
        if (PatchProxy.isSupport(new Object[]{context, childView, new Integer(i)}, this, changeQuickRedirect, false, "b762e24c1a1e9bb6b9619b438533b78c", 4611686018427387904L, new Class[]{Context.class, View.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, childView, new Integer(i)}, this, changeQuickRedirect, false, "b762e24c1a1e9bb6b9619b438533b78c", new Class[]{Context.class, View.class, Integer.TYPE}, Void.TYPE);
        } else if ((childView instanceof CookBookItemView) && i < this.cookBookList.size()) {
            CookBookItemView cookBookView = (CookBookItemView) childView;
            WhatToEatCookBook whatToEatCookBook = (WhatToEatCookBook) this.cookBookList.get(i);
            // Only the first picture is used; with no pictures the background image is not set at
            // all.
            if (!CollectionUtils.isEmpty(whatToEatCookBook.picUrls)) {
                cookBookView.setBgImage(whatToEatCookBook.picUrls.get(0).url);
            }
            // The title gets the same module style key that the view's header uses.
            cookBookView.setTitle(whatToEatCookBook.name, "what_to_eat_style_module_key");
            cookBookView.setLevel(whatToEatCookBook.hardLevel.text);
            cookBookView.setTime(whatToEatCookBook.spend.text);
            cookBookView.setShadowColor(whatToEatCookBook.imageStyle);
            // The lambda captures this entry, so each card opens its own cookbook even though the
            // handler method is shared.
            cookBookView.setOnClickListener(new CartAddClickListener(v -> onItemClick(whatToEatCookBook, v)));
        }
    }

    private void onItemClick(WhatToEatCookBook book, View view) {
        if (PatchProxy.isSupport(new Object[]{book, view}, this, changeQuickRedirect, false, "07720f1dbe491aeecde2c7ca5b7d388d", 4611686018427387904L, new Class[]{WhatToEatCookBook.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{book, view}, this, changeQuickRedirect, false, "07720f1dbe491aeecde2c7ca5b7d388d", new Class[]{WhatToEatCookBook.class, View.class}, Void.TYPE);
            return;
        }
        // Navigation uses the cookbook's iretail route from the owning view's context.
        UrlRouter.open(this.whatToEatView.getContext(), book.toDetailUrl.iretail);
        // Tag name and id are read now rather than at bind time, so the report names whichever tag
        // is selected when the user taps.
        ExposureTracker.trackCookbookClick(book.cookbookId, WhatToEatView.getSelectedTagName(this.whatToEatView), WhatToEatView.getSelectedTagId(this.whatToEatView));
    }

    @Override
    public int getCount() {
        // Counts the whole list, which keeps the indices passed to bindView in range.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d5ac1dc5915ab82b4327e15813955dc3", 4611686018427387904L, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d5ac1dc5915ab82b4327e15813955dc3", new Class[0], Integer.TYPE)).intValue() : this.cookBookList.size();
    }

    @Override
    public int getPadding(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "ae2199ea4fba57d4ac7ae86d6b0e4b08", 4611686018427387904L, new Class[]{Context.class}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "ae2199ea4fba57d4ac7ae86d6b0e4b08", new Class[]{Context.class}, Integer.TYPE)).intValue() : this.whatToEatView.getResources().getDimensionPixelSize(NewHomeResources.dimen.home_what_to_eat_cookbook_item_padding);
    }

    @Override
    public int getItemMargin(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "844d5d6d4c409d83aaf1b5884920ff70", 4611686018427387904L, new Class[]{Context.class}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "844d5d6d4c409d83aaf1b5884920ff70", new Class[]{Context.class}, Integer.TYPE)).intValue() : this.whatToEatView.getResources().getDimensionPixelSize(NewHomeResources.dimen.home_what_to_eat_cookbook_item_margin);
    }

    @Override
    public int getItemWidth(Context context) {
        // Subtracts three item margins and one padding from the screen width and divides by 3.2,
        // so three whole cards and a fifth of the next fit; the cast truncates. Example: width
        // 1080 px, margin 20 px, padding 30 px gives (1080 - 60 - 30) / 3.2 = 309.375, so 309 px.
        return PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "2e3d900fc363cb2348dc4b54e07b596a", 4611686018427387904L, new Class[]{Context.class}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "2e3d900fc363cb2348dc4b54e07b596a", new Class[]{Context.class}, Integer.TYPE)).intValue() : (int) ((DensityUtils.getScreenWidth(context) - (this.whatToEatView.getResources().getDimensionPixelSize(NewHomeResources.dimen.home_what_to_eat_cookbook_item_margin) * 3) - this.whatToEatView.getResources().getDimensionPixelSize(NewHomeResources.dimen.home_what_to_eat_cookbook_item_padding)) / 3.2d);
    }
}
