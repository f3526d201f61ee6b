/*
 * Draws one primary tab as a vertical, centered name label over an indicator view, both taken from
 * an inflated layout. setSelected is overridden to change the label colour and whether the
 * indicator is visible. The tab name and tab index are plain fields filled in by the bar that owns
 * the tab and read back from it. Each method first checks PatchProxy for a redirect and, if one is
 * found, skips its own body.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wiget;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GoodsDetailPrimaryTabView extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until setTabName runs; getTabName passes it through StringUtils.nonNull.
     */
    private String tabName;
    private int tabIndex;

    /**
     * Set by initView from the inflated layout; setTabName and setSelected use both views and need
     * them set first.
     */
    private TextView tabNameView;
    private View indicatorView;

    public GoodsDetailPrimaryTabView(@NonNull Context context) {
        // Delegates so initView runs only in the two-argument constructor.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "4a2ae93d1d8e38ce7c9f438733cf9000", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "4a2ae93d1d8e38ce7c9f438733cf9000", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public GoodsDetailPrimaryTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "ba86be6f75f09d273c1b27f6796a0ca8", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "ba86be6f75f09d273c1b27f6796a0ca8", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            initView(context);
        }
    }

    private void initView(@NonNull Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "d3b9eb9044ce25118cd3d2da168790d5", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "d3b9eb9044ce25118cd3d2da168790d5", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflating with this tab as root adds the layout's children here, so the findViewById
        // calls below search this tab.
        inflate(context, R.layout.goods_detail_view_primary_tab, this);
        tabNameView = (TextView) findViewById(R.id.tv_tab_name);
        indicatorView = findViewById(R.id.view_tab_indicator);
    }

    public void setTabName(@NonNull String tabName) {
        if (PatchProxy.isSupport(new Object[]{tabName}, this, changeQuickRedirect, false, "c8ce9f55820c6f607c96cd13dddf5a68", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tabName}, this, changeQuickRedirect, false, "c8ce9f55820c6f607c96cd13dddf5a68", new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Stored as well as shown so getTabName can return it.
        this.tabName = tabName;
        tabNameView.setText(tabName);
    }

    @NonNull
    public String getTabName() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "945a8a1153b627edbb10a8cb8e02ae63", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "945a8a1153b627edbb10a8cb8e02ae63", new Class[0], String.class) : StringUtils.nonNull(tabName);
    }

    @Override
    public void setSelected(boolean selected) {
        if (PatchProxy.isSupport(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "60d00bf3ed40827e86ebfd374f89cf73", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "60d00bf3ed40827e86ebfd374f89cf73", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Only the colour resource is chosen here; it is turned into a colour value in the next
        // step.
        @ColorRes int textColor = selected
                ? R.color.goods_detail_text_color_primary
                : R.color.goods_detail_text_color_tertiary;
        // super.setSelected is not called, so only the label colour and the indicator show the
        // selected state.
        tabNameView.setTextColor(ContextCompat.getColor(getContext(), textColor));
        // INVISIBLE keeps the indicator's space in the layout, so the tab's size does not change
        // when the selection moves.
        indicatorView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    public int getTabIndex() {
        // Defaults to 0 until the owning bar calls setTabIndex; that bar's onClick reads it to
        // report which tab was clicked.
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
