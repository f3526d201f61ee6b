/*
 * Draws one tab of the goods-detail title bar: a title text and an underline view, both found by
 * id once the XML layout has been inflated. The selected state is shown by the pair together. A
 * selected tab has the primary color and a visible underline, and an unselected tab has the
 * secondary color and a hidden underline. toString hands back the current title text so that
 * callers can tell tabs apart by it. Every method first asks PatchProxy whether a patch stands in
 * for it; if one does, the call is dispatched there and the body written here is skipped.
 */
package com.meituan.retail.c.android.ui.detail.tabs;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.resources.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Holds no state besides the two child views. titleView and bottomLine stay null until
 * onFinishInflate, so the setters below must only be called on an item inflated from a layout that
 * contains both ids.
 */
public class GoodsDetailTabItem extends LinearLayout {
    /**
     * Passed to every PatchProxy check in this class, which uses it to decide whether a patched
     * body replaces the one written here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View bottomLine;
    protected TextView titleView;

    /**
     * Only forwards to super. onFinishInflate runs only after inflation from XML, so an item built
     * in code with this constructor never binds its children.
     */
    public GoodsDetailTabItem(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "d2b68860e2cc14674c196e53d2851193", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "d2b68860e2cc14674c196e53d2851193", new Class[]{Context.class}, Void.TYPE);
        }
    }

    /**
     * Constructor used by layout inflation. It only forwards to super, and the children are looked
     * up later in onFinishInflate.
     */
    public GoodsDetailTabItem(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "2f7c3987268db0ad001d95a18518e8fa", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "2f7c3987268db0ad001d95a18518e8fa", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    @Override // android.view.View
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "17e603429f81b2f2084e33e5a41ef66d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "17e603429f81b2f2084e33e5a41ef66d", new Class[0], Void.TYPE);
            return;
        }
        // super runs first and then the two children are looked up. Both ids must exist in the
        // inflated layout, or the fields stay null and the setters below throw
        // NullPointerException.
        super.onFinishInflate();
        this.titleView = (TextView) findViewById(R.id.tv_goods_detail_tab_item_title);
        this.bottomLine = findViewById(R.id.v_goods_detail_tab_layout_bottom_line);
    }

    public void setItemTitle(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, "e1d0f4a46415352838704c4902bf1bf8", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, "e1d0f4a46415352838704c4902bf1bf8", new Class[]{String.class}, Void.TYPE);
        } else {
            this.titleView.setText(title);
        }
    }

    /**
     * Keeps the text color and the underline in step. A caller that wants only the color change
     * can call setItemTitleTvTextColor directly.
     */
    public void updateSelectedState(boolean selected) {
        if (PatchProxy.isSupport(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "89e9c131c73613de281937dd1b847a99", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "89e9c131c73613de281937dd1b847a99", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        setItemTitleTvTextColor(selected);
        setBottomLineVisibility(selected);
    }

    /**
     * ContextCompat.getColor resolves the resource through the title view's context on every call.
     * Nothing is cached, so the color is read fresh each time.
     */
    public void setItemTitleTvTextColor(boolean selected) {
        if (PatchProxy.isSupport(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "d1e78bebc04806218ef5a528ad264d0a", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "d1e78bebc04806218ef5a528ad264d0a", new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (selected) {
            this.titleView.setTextColor(ContextCompat.getColor(this.titleView.getContext(), R.color.colorPrimary));
        } else {
            this.titleView.setTextColor(ContextCompat.getColor(this.titleView.getContext(), R.color.colorSecondary));
        }
    }

    private void setBottomLineVisibility(boolean selected) {
        int visibility = View.VISIBLE;
        if (PatchProxy.isSupport(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "a24e25d8e5acafc0fc40dcf936c797d7", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "a24e25d8e5acafc0fc40dcf936c797d7", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        View view = this.bottomLine;
        if (!selected) {
            // INVISIBLE, not GONE. An unselected underline keeps its space, so the tab height
            // stays the same in both states.
            visibility = View.INVISIBLE;
        }
        view.setVisibility(visibility);
    }

    @Override // android.view.View
    public String toString() {
        // The title bar identifies a tab by comparing this string with its own titles, so it must
        // return exactly the text given to setItemTitle. A null text becomes the empty string,
        // which matches none of the bar's titles.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0d742eb03edef530c61ec2555c8e274c", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0d742eb03edef530c61ec2555c8e274c", new Class[0], String.class) : this.titleView.getText() == null ? "" : this.titleView.getText().toString();
    }
}
