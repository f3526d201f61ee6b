/*
 * Lays out a row of brand items, each an icon plus bold text inflated from a layout, on one line.
 * setBrandPromotionData reuses, adds or removes child views and their BrandItemViewHolders so that
 * holder i and child i stay matched, then requests a new layout. onMeasure fits children from the
 * last one backwards until the width runs out. It records how many fit, where the shown ones start
 * and how much width is left. onLayout reads those fields, collapses the children that did not fit
 * and spreads the leftover width as gaps between the rest. setItemStyle restyles only the holders
 * that exist when it is called.
 */
package com.meituan.retail.c.android.newhome.componentsb.brandpromotion;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.newhome.model.apimodel.BrandPromotion;
import com.meituan.retail.c.android.skin.SkinColors;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class HomeBrandPromotionView extends ViewGroup {

    /**
     * Each method below first asks PatchProxy whether a patch is installed through this static
     * field; if so, the call is handed to accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Wraps one inflated item view and caches its icon, text and container views, so data can be
     * rebound without repeated lookups.
     */
    public static class BrandItemViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public View itemView;
        public PaintView iconView;
        public TextView contentView;
        public LinearLayout itemLayout;
        /**
         * Last text pushed to contentView, starting as the empty string, so setText can skip
         * unchanged values.
         */
        public String text;

        public BrandItemViewHolder(View itemView) {
            Object[] objArr = {itemView};
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, false, "81d39c286738a5535097ec8fd6b7af10", 4611686018427387904L)) {
                PatchProxy.accessDispatch(objArr, this, redirect, false, "81d39c286738a5535097ec8fd6b7af10");
                return;
            }
            this.text = "";
            this.itemView = itemView;
            bindViews(itemView);
        }

        private void bindViews(@NonNull View itemView) {
            Object[] objArr = {itemView};
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, false, "d2e3c8ffcd74c543dfbb032698001b0c", 4611686018427387904L)) {
                PatchProxy.accessDispatch(objArr, this, redirect, false, "d2e3c8ffcd74c543dfbb032698001b0c");
                return;
            }
            // These ids must exist in the item layout; if the text view is not found, the
            // fake-bold line below throws.
            this.iconView = (PaintView) itemView.findViewById(R.id.sdv_text_ic);
            this.contentView = (TextView) itemView.findViewById(R.id.tv_text_content);
            // Fake bold thickens strokes on the paint without needing a bold font face.
            this.contentView.getPaint().setFakeBoldText(true);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.cl_brand_text_item);
        }

        public void applyTitleColor() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, false, "c9b3caf1acaafe39762dfc1ff78c37fc", 4611686018427387904L)) {
                PatchProxy.accessDispatch(objArr, this, redirect, false, "c9b3caf1acaafe39762dfc1ff78c37fc");
            } else {
                // The color is read through SkinColors, so it depends on the active skin; it
                // replaces any color set earlier with setTextColor.
                this.contentView.setTextColor(SkinColors.getColor(this.contentView.getContext(), R.color.maicai_controls_skin_goods_detail_propaganda_ensure_title_color));
            }
        }

        public void setText(String text) {
            Object[] objArr = {text};
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, false, "3e28ef40b212c50a16cd286be4b722cb", 4611686018427387904L)) {
                PatchProxy.accessDispatch(objArr, this, redirect, false, "3e28ef40b212c50a16cd286be4b722cb");
            } else if (!TextUtils.equals(this.text, text)) {
                this.text = text;
                this.contentView.setText(text);
            }
        }

        public void setIconUrl(String iconUrl) {
            Object[] objArr = {iconUrl};
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, false, "4c50359f060e0bc384be9e11b07480b8", 4611686018427387904L)) {
                PatchProxy.accessDispatch(objArr, this, redirect, false, "4c50359f060e0bc384be9e11b07480b8");
            } else {
                this.iconView.setImageURI(iconUrl);
            }
        }

        public void setIconResource(@DrawableRes int sourceId) {
            Object[] objArr = {new Integer(sourceId)};
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, false, "8e990e960cfb4e3357f1bd9b39ba69f5", 4611686018427387904L)) {
                PatchProxy.accessDispatch(objArr, this, redirect, false, "8e990e960cfb4e3357f1bd9b39ba69f5");
            } else {
                // Writes to the same PaintView that setIconUrl loads into.
                this.iconView.setActualImageResource(sourceId);
            }
        }

        public void setTextColor(int color) {
            Object[] objArr = {new Integer(color)};
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, false, "9987f210003813bf08240d8c0d840903", 4611686018427387904L)) {
                PatchProxy.accessDispatch(objArr, this, redirect, false, "9987f210003813bf08240d8c0d840903");
            } else {
                this.contentView.setTextColor(color);
            }
        }
    }

    static {
        PaladinEntry.record("26580942650b104b0815a7c68ac25366");
    }

    /**
     * Gap per item position in pixels, read from maicai_home_minSpace or 7 px when the attribute
     * is absent; onMeasure reserves it for each position it tries to fit.
     */
    private float minSpace;
    private Context context;
    @NonNull
    private List<BrandItemViewHolder> viewHolders;
    /**
     * Sum of the widths and horizontal margins of the children that fit, rebuilt on each measure
     * pass.
     */
    private int rowWidth;
    /**
     * Index of the first child that is shown; children before it did not fit and are collapsed in
     * onLayout. It stays 0 when everything fits.
     */
    private int wrapIndex;
    /**
     * Number of children that fit in the last measure pass; onLayout uses it to size the gaps.
     */
    private int visibleCount;
    /**
     * Width left over after the fitted children, which onLayout spreads as gaps.
     */
    private int remainingSpace;

    public HomeBrandPromotionView(Context context) {
        this(context, null);
        // this(context, null) has already run the two-argument constructor's body, including its
        // own patch check, before this check runs.
        Object[] objArr = {context};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "7b3ba3f4383e97516c894614feff49d4", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "7b3ba3f4383e97516c894614feff49d4");
        }
    }

    public HomeBrandPromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Object[] objArr = {context, attrs};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "8dc6a899fbfc4e09c693f010d8e4f41d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "8dc6a899fbfc4e09c693f010d8e4f41d");
            return;
        }
        // The list is created here, before any data arrives, so it is never null.
        this.viewHolders = new ArrayList<>();
        this.visibleCount = 0;
        this.remainingSpace = 0;
        initContext(context);
        // Only one attribute is requested, so index 0 below is maicai_home_minSpace; recycle
        // returns the TypedArray once the value is read.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{R.attr.maicai_home_minSpace});
        this.minSpace = ta.getDimension(0, 7.0f);
        ta.recycle();
    }

    private void initContext(Context context) {
        this.context = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Object[] objArr = {new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "27df68cbcdb6f1798130d0e126d399ef", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "27df68cbcdb6f1798130d0e126d399ef");
            return;
        }
        // All layout state is reset so that a pass with fewer or no children leaves no stale
        // values for onLayout.
        this.rowWidth = 0;
        this.visibleCount = 0;
        this.remainingSpace = 0;
        int maxHeight = 0;
        this.wrapIndex = 0;
        // Usable width excludes horizontal padding; children are fitted against this, not against
        // the raw spec.
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lastIndex = getChildCount() - 1;
        int measuredWidth = lastIndex;
        int maxWidth = widthSpecSize;
        // Children are fitted from the last one backwards; those before wrapIndex don't fit and are hidden.
        while (true) {
            if (measuredWidth < 0) {
                break;
            }
            View child = getChildAt(measuredWidth);
            if (child != null && child.getVisibility() != View.GONE) {
                MarginLayoutParams costumLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                // An UNSPECIFIED width lets each child report its natural width; the height spec
                // is passed through unchanged.
                measureChild(child, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightMeasureSpec);
                int childMeasureWidth = child.getMeasuredWidth();
                // A child fits only if its width and margins, the width already taken and minSpace
                // times (index + 1) stay within the usable width. Example: width 300, minSpace 7,
                // three 80 px children with no margins. Index 2 needs 80+0+21=101, index 1 needs
                // 80+80+14=174 and index 0 needs 80+160+7=247, so all three fit and rowWidth ends
                // at 240.
                if (((float) (costumLayoutParams.leftMargin + childMeasureWidth + costumLayoutParams.rightMargin + this.rowWidth)) + (this.minSpace * ((float) (measuredWidth + 1))) > ((float) maxWidth)) {
                    // Stops at the first child that does not fit, so every child with a lower
                    // index is hidden, even a narrower one.
                    this.wrapIndex = measuredWidth + 1;
                    break;
                }
                this.visibleCount++;
                // With non-negative margins, this adds the child's width and horizontal margins to
                // the running row width.
                this.rowWidth = Math.max(this.rowWidth, childMeasureWidth + this.rowWidth + costumLayoutParams.leftMargin + costumLayoutParams.rightMargin);
                // Tracks the tallest fitted child, including its vertical margins.
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + costumLayoutParams.topMargin + costumLayoutParams.bottomMargin);
            }
            measuredWidth--;
        }
        // When only one item fits, the last child is measured again with the real width spec, so
        // it can take the available width instead of its natural one.
        if (this.visibleCount == 1) {
            View lastChild = getChildAt(lastIndex);
            measureChild(lastChild, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lastLayoutParams = (MarginLayoutParams) lastChild.getLayoutParams();
            maxHeight = Math.max(maxHeight, lastChild.getMeasuredHeight() + lastLayoutParams.topMargin + lastLayoutParams.bottomMargin);
        }
        // In the example above, remainingSpace is 300 - 240 = 60.
        this.remainingSpace = maxWidth - this.rowWidth;
        // Height is the tallest fitted child plus vertical padding, resolved against the height
        // spec.
        setMeasuredDimension(widthMeasureSpec, resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        Object[] objArr = {new Byte(changed ? (byte) 1 : 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "125eab1d0f32192e21fcbbe100fe170c", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "125eab1d0f32192e21fcbbe100fe170c");
            return;
        }
        int childCount = getChildCount();
        int childLeft = getPaddingLeft();
        // Despite its name, childBottom holds the content height between the top and bottom
        // padding; it is used to centre each child vertically.
        int childBottom = ((b - t) - getPaddingTop()) - getPaddingBottom();
        // The leftover width is spread evenly between the visible children.
        int space = this.visibleCount > 1 ? this.remainingSpace / (this.visibleCount - 1) : 0;
        // Children that did not fit get a zero-size frame at the origin, so they take no space in
        // the row.
        for (int hiddenIndex = 0; hiddenIndex < this.wrapIndex; hiddenIndex++) {
            getChildAt(hiddenIndex).layout(0, 0, 0, 0);
        }
        for (int index = this.wrapIndex; index < childCount; index++) {
            View child = getChildAt(index);
            if (child != null && child.getVisibility() != View.GONE) {
                int childW = child.getMeasuredWidth();
                int childH = child.getMeasuredHeight();
                MarginLayoutParams costumLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                // Centres the child in the content height, then shifts it down by its top margin
                // and up by its bottom margin.
                int childTop = getPaddingTop() + ((childBottom - childH) / 2) + costumLayoutParams.topMargin + (costumLayoutParams.bottomMargin * -1);
                int left = costumLayoutParams.leftMargin + childLeft;
                child.layout(left, childTop, left + childW, childTop + childH);
                // The next child starts after this one's right margin plus the shared gap.
                childLeft = left + childW + costumLayoutParams.rightMargin + space;
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        Object[] objArr = {attrs};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "07edb1a51e637bd5ff5f9053b820f373", 4611686018427387904L)) {
            return (LayoutParams) PatchProxy.accessDispatch(objArr, this, redirect, false, "07edb1a51e637bd5ff5f9053b820f373");
        }
        // Returning MarginLayoutParams for XML attributes lets the MarginLayoutParams casts in
        // onMeasure and onLayout succeed for inflated items.
        return new MarginLayoutParams(getContext(), attrs);
    }

    private void addBrandItem(BrandPromotion.BrandInfoList brandInfoList) {
        Object[] objArr = {brandInfoList};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "ebc4c054d78850ee5de3a6d3aeaddca1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "ebc4c054d78850ee5de3a6d3aeaddca1");
            return;
        }
        // Inflating with this as parent but not attached gives the item layout params built by
        // generateLayoutParams; addView below attaches it.
        View itemView = LayoutInflater.from(this.context).inflate(PaladinEntry.trace(R.layout.maicai_home_fragment_brand_text_item_new), this, false);
        BrandItemViewHolder holder = new BrandItemViewHolder(itemView);
        holder.setText(brandInfoList.getIconInfo());
        holder.setIconUrl(brandInfoList.getIconUrl());
        holder.applyTitleColor();
        // The holder and its view are appended in the same order, keeping holder i matched to
        // child i, which setBrandPromotionData relies on when it removes views by index.
        this.viewHolders.add(holder);
        addView(itemView);
    }

    public void setBrandPromotionData(BrandPromotion brandPromotion) {
        Object[] objArr = {brandPromotion};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "e8685b647a2b29a81358b6e4bcf42033", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "e8685b647a2b29a81358b6e4bcf42033");
        } else if (brandPromotion != null) {
            List<BrandPromotion.BrandInfoList> brandInfoLists = brandPromotion.getBrandInfoList();
            int viewHoldersCount = this.viewHolders.size();
            int index = 0;
            while (index < brandInfoLists.size()) {
                BrandPromotion.BrandInfoList info = brandInfoLists.get(index);
                // Existing holders are rebound in place; only entries past the current holder
                // count inflate new views.
                if (index >= viewHoldersCount) {
                    addBrandItem(info);
                } else {
                    BrandItemViewHolder viewHolder = this.viewHolders.get(index);
                    viewHolder.setText(info.getIconInfo());
                    viewHolder.setIconUrl(info.getIconUrl());
                    // applyTitleColor resets the text color, so a style set earlier by
                    // setItemStyle is lost until it is applied again.
                    viewHolder.applyTitleColor();
                }
                index++;
            }
            // Views of holders beyond the new list size are detached first; the holder list itself
            // is trimmed afterwards.
            for (int removeIndex = index; removeIndex < this.viewHolders.size(); removeIndex++) {
                removeView(this.viewHolders.get(removeIndex).itemView);
            }
            // Removing from the end keeps lower indices stable; for example, 5 holders and 3
            // entries remove indices 4 then 3.
            for (int removeIndex = this.viewHolders.size() - 1; removeIndex >= index; removeIndex--) {
                this.viewHolders.remove(removeIndex);
            }
            // Triggers a new measure pass so the row is refitted for the changed children.
            requestLayout();
        }
    }

    public void setItemStyle(int textColor, @DrawableRes int resDrawable) {
        Object[] objArr = {new Integer(textColor), new Integer(resDrawable)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, false, "bfc2ce09da9b6f0256fa9aec4575dc44", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, redirect, false, "bfc2ce09da9b6f0256fa9aec4575dc44");
            return;
        }
        // Only the holders present now are styled; items added by a later setBrandPromotionData
        // keep the default look until this runs again.
        for (int index = 0; index < this.viewHolders.size(); index++) {
            this.viewHolders.get(index).setTextColor(textColor);
            this.viewHolders.get(index).setIconResource(resDrawable);
        }
    }
}
