/*
 * Renders a bar of four options (default sort, sale filter, price order, detail selector) and
 * keeps a single sortState that a registered listener hears about through onSortChanged. sortState
 * is 0 for default, 1 for price ascending, 2 for price descending and 3 for the sale filter.
 * onClick moves between these states, calls notifyFilterChanged, and calls one of the select or
 * reset methods. Those methods redraw which option looks selected and which arrow the price option
 * shows, and most of them report the click through LabelUtils with filterTag. The detail selector
 * never changes sortState; it only forwards onDetailClick, and its selected look is set from
 * outside through setDetailSelected. reset restores the default look without notifying or
 * reporting.
 */
package com.meituan.retail.c.android.category.components.label;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dianping.widget.view.NovaLinearLayout;
import com.meituan.retail.c.android.category.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HeaderFilterView extends NovaLinearLayout implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    private TextView defaultSortView;
    private TextView priceOrderView;
    private TextView saleFilterView;
    private TextView detailSelectorView;
    /**
     * 0 = default sort, 1 = price ascending, 2 = price descending, 3 = sale filter; onClick and
     * reset are the only places it is written.
     */
    private int sortState;
    /**
     * May be null; every call through it is guarded, so clicks before a listener is set still
     * update the look but go unheard.
     */
    private HeaderFilterView.OnFilterItemClickListener filterListener;
    /**
     * First argument of every LabelUtils.reportFilterClick call here; it starts as "" until
     * setTag(String) replaces it.
     */
    private String filterTag;

    public HeaderFilterView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "ae5c02a41451b2072ac4995a99625ff4", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "ae5c02a41451b2072ac4995a99625ff4", new Class[]{Context.class}, Void.TYPE);
        } else {
            // Both constructors set the same defaults before initViews, so sortState 0 matches the
            // default option that initViews marks selected.
            this.sortState = 0;
            this.filterTag = "";
            this.initViews();
        }
    }

    public HeaderFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "9d62b0c37e26d2049b5f29e835fb6193", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "9d62b0c37e26d2049b5f29e835fb6193", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            this.sortState = 0;
            this.filterTag = "";
            this.initViews();
        }
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "557ef7dee47c97ec754ca53bc58e9864", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "557ef7dee47c97ec754ca53bc58e9864", new Class[0], Void.TYPE);
        } else {
            // Inflates the layout with this view as parent, so the findViewById calls below search
            // the bar's own children.
            inflate(this.getContext(), R.layout.category_view_header_filter, this);
            this.defaultSortView = (TextView) this.findViewById(R.id.tv_selected_sort_option);
            this.defaultSortView.setSelected(true);
            this.saleFilterView = (TextView) this.findViewById(R.id.tv_sale_filter);
            this.priceOrderView = (TextView) this.findViewById(R.id.price_order);
            this.detailSelectorView = (TextView) this.findViewById(R.id.detail_selector);
            this.defaultSortView.setOnClickListener(this);
            this.saleFilterView.setOnClickListener(this);
            this.priceOrderView.setOnClickListener(this);
            // All four options share this view as their listener, and onClick tells them apart by
            // view id.
            this.detailSelectorView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "83c539364a18de0f0e000d8e59cef193", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "83c539364a18de0f0e000d8e59cef193", new Class[]{View.class}, Void.TYPE);
        } else {
            int viewId = v.getId();
            if (viewId == R.id.tv_selected_sort_option) {
                // Clicking the option that is already active does nothing: no state change, no
                // listener call and no report. The same holds for the sale filter below.
                if (this.sortState != 0) {
                    this.sortState = 0;
                    // In these two branches the listener is told before the look is redrawn; in
                    // the price branch the redraw comes first.
                    this.notifyFilterChanged();
                    this.resetToDefaultSort();
                }
            } else if (viewId == R.id.tv_sale_filter) {
                if (this.sortState != 3) {
                    this.sortState = 3;
                    this.notifyFilterChanged();
                    this.selectSaleFilter();
                }
            } else if (viewId == R.id.price_order) {
                // The price option toggles direction: from 0 or 3 it goes to 1 (ascending), from 1
                // to 2, and from 2 back to 1. For example, default, then price clicked three
                // times, gives 1, 2, 1.
                if (this.sortState != 0 && this.sortState != 3) {
                    if (this.sortState == 1) {
                        this.sortState = 2;
                        this.selectPriceDescending();
                    } else if (this.sortState == 2) {
                        this.sortState = 1;
                        this.selectPriceAscending();
                    }
                } else {
                    this.sortState = 1;
                    this.selectPriceAscending();
                }

                // Unlike the other two options, every price click notifies, because each click
                // changes the state.
                this.notifyFilterChanged();
            } else if (viewId == R.id.detail_selector) {
                if (this.filterListener != null) {
                    this.filterListener.onDetailClick();
                }

                // Reports with index 0 and the detail button text; sortState is left unchanged.
                LabelUtils.reportFilterClick(this.filterTag, this.getContext().getString(R.string.category_filter_detail_button_text), 0);
            }

        }
    }

    /**
     * Passes the current sortState, so callers must update the field before calling this.
     */
    private void notifyFilterChanged() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "c622ad4c4bc0bdde64266658472035e7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "c622ad4c4bc0bdde64266658472035e7", new Class[0], Void.TYPE);
        } else {
            if (this.filterListener != null) {
                this.filterListener.onSortChanged(this.sortState);
            }

        }
    }

    public void setOnFilterItemClickListener(HeaderFilterView.OnFilterItemClickListener listener) {
        this.filterListener = listener;
    }

    /**
     * This overload takes a String, so Java picks it over View.setTag(Object) for a String
     * argument. The value goes only to filterTag, and the view's own tag is untouched.
     */
    public void setTag(String tagName) {
        this.filterTag = tagName;
    }

    /**
     * Does not change sortState itself; onClick sets it beforehand. Unlike reset, it also reports
     * a default-sort click.
     */
    public void resetToDefaultSort() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "60e71d2d812420b6bdebbdfc5ce53bc8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "60e71d2d812420b6bdebbdfc5ce53bc8", new Class[0], Void.TYPE);
        } else {
            this.clearSelection();
            this.defaultSortView.setSelected(true);
            // Puts back the neutral price arrow, since price sorting is no longer active.
            this.priceOrderView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this.getContext(), R.drawable.category_default_price_sorting_tag), null);
            LabelUtils.reportFilterClick(this.filterTag, this.getContext().getString(R.string.category_goods_default_sort_b), 0);
        }
    }

    /**
     * Unlike the other select methods, this one makes no report call.
     */
    public void selectSaleFilter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "e27cc3d062be29528e9c387f32e1f0a5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "e27cc3d062be29528e9c387f32e1f0a5", new Class[0], Void.TYPE);
        } else {
            this.clearSelection();
            this.saleFilterView.setSelected(true);
            this.priceOrderView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this.getContext(), R.drawable.category_default_price_sorting_tag), null);
        }
    }

    public void selectPriceAscending() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "90ba4c570419dbc665bdfcb1c343d109", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "90ba4c570419dbc665bdfcb1c343d109", new Class[0], Void.TYPE);
        } else {
            this.clearSelection();
            this.priceOrderView.setSelected(true);
            this.priceOrderView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this.getContext(), R.drawable.skin_ic_category_list_frice_low), null);
            // The last report argument, 1 here and 2 in the descending method, equals the
            // sortState value set for that direction.
            LabelUtils.reportFilterClick(this.filterTag, this.getContext().getString(R.string.category_goods_price_sort), 1);
        }
    }

    public void selectPriceDescending() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "3b11180f5ae800ea0976bd9de52be622", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "3b11180f5ae800ea0976bd9de52be622", new Class[0], Void.TYPE);
        } else {
            this.clearSelection();
            this.priceOrderView.setSelected(true);
            this.priceOrderView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this.getContext(), R.drawable.skin_ic_category_list_frice_high), null);
            LabelUtils.reportFilterClick(this.filterTag, this.getContext().getString(R.string.category_goods_price_sort), 2);
        }
    }

    /**
     * Changes only the detail option's selected look; sortState and the listener are not involved.
     */
    public void setDetailSelected(boolean selected) {
        if (PatchProxy.isSupport(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "d5f27312ba7497ae39f56d49fd15a2e9", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "d5f27312ba7497ae39f56d49fd15a2e9", new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            this.detailSelectorView.setSelected(selected);
        }
    }

    /**
     * Clears only the three sort options; the detail selector keeps its state, which only
     * setDetailSelected and reset change.
     */
    private void clearSelection() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "98cc7c685edeaa96b52dc56c1ae1a9a7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "98cc7c685edeaa96b52dc56c1ae1a9a7", new Class[0], Void.TYPE);
        } else {
            this.defaultSortView.setSelected(false);
            this.saleFilterView.setSelected(false);
            this.priceOrderView.setSelected(false);
        }
    }

    /**
     * Returns to state 0 and the default look, and also deselects the detail option. The listener
     * is not called and nothing is reported.
     */
    public void reset() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8ff3def8252bf73b0b9cc1fb20014bdf", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8ff3def8252bf73b0b9cc1fb20014bdf", new Class[0], Void.TYPE);
        } else {
            this.sortState = 0;
            this.clearSelection();
            this.defaultSortView.setSelected(true);
            this.priceOrderView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this.getContext(), R.drawable.category_default_price_sorting_tag), null);
            this.detailSelectorView.setSelected(false);
        }
    }

    /**
     * Makes the sale filter option and the view_sale_bank view visible; this class has no matching
     * call to hide them again.
     */
    public void showSaleBank() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "9c4933a4831c989607b41a5e623fb865", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "9c4933a4831c989607b41a5e623fb865", new Class[0], Void.TYPE);
        } else {
            this.saleFilterView.setVisibility(VISIBLE);
            this.findViewById(R.id.view_sale_bank).setVisibility(VISIBLE);
        }
    }

    public interface OnFilterItemClickListener {
        /**
         * Receives the sortState value after a change, one of 0 to 3 as listed on the field.
         */
        void onSortChanged(int sortType);

        void onDetailClick();
    }
}
