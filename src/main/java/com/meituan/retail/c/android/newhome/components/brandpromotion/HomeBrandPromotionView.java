/*
 * Lays out one row of brand items, each an inflated icon-and-text view wrapped by a
 * BrandItemHolder, and hides items from the front when the row is too narrow.
 * setBrandPromotionData reuses, adds or removes holders so there is one per data entry, then
 * requests layout. onMeasure fits children from the last one backward and stores how many fit and
 * how much width is left in fields that onLayout reads, so layout depends on the preceding measure
 * over the same children. applyAtmosphere later recolors the existing holders in place.
 */
package com.meituan.retail.c.android.newhome.components.brandpromotion;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.apimodel.BrandPromotion;
import com.meituan.retail.client.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class HomeBrandPromotionView extends ViewGroup {
    /**
     * Gap in pixels reserved per child in the fit test; read from the minSpace attribute, with 7
     * used when the attribute is absent.
     */
    private float minSpace;
    /**
     * One holder per child view, in child order, kept in step by setBrandPromotionData, which adds
     * and removes views and holders together.
     */
    private List<BrandItemHolder> brandTextItems = new ArrayList<>();

    private Context context;
    private BrandPromotion brandPromotion;

    /**
     * Set by onMeasure to the index of the first child that is laid out; every child before it is
     * hidden in onLayout.
     */
    private int firstHiddenIndex;
    private int totalWidth;
    private int unusedCount = 0;
    /**
     * Number of children that passed the fit test in the last measure.
     */
    private int visibleCount = 0;
    /**
     * Content width minus the summed widths of the fitted children, which onLayout shares out as
     * gaps.
     */
    private int remainingSpace = 0;

    public HomeBrandPromotionView(Context context) {
        this(context, null);
    }

    public HomeBrandPromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeBrandPromotionView);
        minSpace = typedArray.getDimension(R.styleable.HomeBrandPromotionView_minSpace, 7);
        typedArray.recycle();
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset on every pass so counts from an earlier measure never reach onLayout.
        totalWidth = 0;
        visibleCount = 0;
        remainingSpace = 0;
        firstHiddenIndex = 0;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childCount = getChildCount();
        int height = 0;
        MarginLayoutParams margin;
        Log.d("HomeBrandPromotionView", "onMeasure: " + widthSize);
        // Children are fitted from the last one backwards; every child before the first that does not fit is hidden.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            margin = (MarginLayoutParams) child.getLayoutParams();
            // An UNSPECIFIED width lets each child report its natural width before the fit test.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int total = totalWidth;
            int cw = w + margin.leftMargin + margin.rightMargin;
            Log.d("HomeBrandPromotionView", "onMeasure: child " + i + " w" + w + " total " + total);
            // Besides the widths, the test reserves minSpace times (i + 1); with content width
            // 300, minSpace 7 and three children 80 wide, i=2 checks 0+80+21=101, i=1 checks
            // 80+80+14=174, i=0 checks 160+80+7=247, so all fit and remainingSpace ends at 60.
            if (total + cw + minSpace * (i + 1) > widthSize) {
                // Children 0 to i stay hidden, and measuring stops here.
                firstHiddenIndex = i + 1;
                break;
            } else {
                visibleCount += 1;
            }
            totalWidth = Math.max(total, total + w + margin.leftMargin + margin.rightMargin);

            int ch = margin.topMargin + margin.bottomMargin + child.getMeasuredHeight();
            Log.d("HomeBrandPromotionView", "onMeasure: child " + i + " h" + ch);
            height = Math.max(height, ch);
        }
        // A lone fitting item is measured again with the parent's width spec, so it may span the
        // row rather than keep its natural width; a taller result raises the height.
        if (visibleCount == 1) {
            View child = getChildAt(childCount - 1);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            margin = (MarginLayoutParams) child.getLayoutParams();
            int ch = margin.topMargin + margin.bottomMargin + child.getMeasuredHeight();
            height = Math.max(height, ch);
        }
        remainingSpace = widthSize - totalWidth;
        // resolveSize keeps the tallest child height within what the height spec allows.
        setMeasuredDimension(widthMeasureSpec, resolveSize(height, heightMeasureSpec));
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int left = getPaddingLeft();
        int paddingVertical = getPaddingTop() + getPaddingBottom();
        int availableHeight = b - t - paddingVertical;
        // the free width is spread evenly between the visible children
        int space = visibleCount > 1 ? remainingSpace / (visibleCount - 1) : 0;
        // Hidden children get an empty rectangle at the origin, so they take no visible space.
        for (int i = 0; i < firstHiddenIndex; i++) {
            getChildAt(i).layout(0, 0, 0, 0);
        }
        for (int i = firstHiddenIndex; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
            // Centres the child in the padded height, then shifts it down by topMargin and up by
            // bottomMargin.
            int top = getPaddingTop() + (availableHeight - cHeight) / 2 + marginLayoutParams.topMargin - marginLayoutParams.bottomMargin;
            int bottom = top + cHeight;
            left = left + marginLayoutParams.leftMargin;
            int right = left + cWidth;

            Log.d("HomeBrandPromotionView", "onLayout: " + left + " " + top + " " + cWidth + " " + cHeight);
            child.layout(left, top, right, bottom);

            // Moves past this child's right margin and width, then adds the shared gap before the
            // next one.
            left += marginLayoutParams.rightMargin + cWidth + space;
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // onMeasure and onLayout cast every child's params to MarginLayoutParams, so children
        // inflated from XML into this view need this type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    private void addBrandItem(BrandPromotion.BrandInfoList brandInfoList) {
        // Inflating with this as parent but not attached lets generateLayoutParams build margin
        // params from the item layout before addView.
        View view = LayoutInflater.from(context).inflate(R.layout.home_fragment_brand_text_item, this, false);
        BrandItemHolder brandItemHolder = new BrandItemHolder(view);
        brandItemHolder.setText(brandInfoList.getIconInfo());
        brandItemHolder.setIconUrl(brandInfoList.getIconUrl());
        brandItemHolder.applyDefaultTextColor();
        brandTextItems.add(brandItemHolder);
        addView(view);
    }

    public void setBrandPromotionData(BrandPromotion brandPromotion) {
        // A null argument leaves the current items and data untouched.
        if (brandPromotion != null) {
            this.brandPromotion = brandPromotion;
            List<BrandPromotion.BrandInfoList> data = brandPromotion.getBrandInfoList();
            int availableSize = brandTextItems.size();
            int resetSize = 0;
            for (; resetSize < data.size(); resetSize++) {
                BrandPromotion.BrandInfoList item = data.get(resetSize);
                // Indexes past the existing holders get new views; earlier ones reuse a holder and
                // only update text, icon and color.
                if (resetSize >= availableSize) {
                    addBrandItem(item);
                } else {
                    BrandItemHolder brandItemHolder = brandTextItems.get(resetSize);
                    brandItemHolder.setText(item.getIconInfo());
                    brandItemHolder.setIconUrl(item.getIconUrl());
                    brandItemHolder.applyDefaultTextColor();
                }
            }

            // drop the holders beyond the new data size
            int removeCount = resetSize;
            // Detaches the views of surplus holders, which sit after the last data index.
            for (; removeCount < brandTextItems.size(); removeCount++) {
                removeView(brandTextItems.get(removeCount).itemView);
            }
            // Surplus holders are then dropped from the end backward so lower indices stay valid;
            // with 5 holders and 3 items, views 3 and 4 are removed, then holders at index 4 and
            // 3.
            removeCount -= 1;
            while (removeCount >= resetSize) {
                brandTextItems.remove(removeCount);
                removeCount--;
            }
            // Child count or text widths may have changed, so the fit is measured again.
            requestLayout();
        }
    }

    public void applyAtmosphere(AtmosphereData atmosphereData) {
        List<String> iconUrls = atmosphereData.getBrandPromotionIconPics();
        int size = iconUrls.size();
        // Icons and color are only applied when there is exactly one icon per holder; otherwise
        // nothing changes.
        if (size == brandTextItems.size()) {
            int color = 0;
            try {
                color = Color.parseColor(atmosphereData.getBrandPromotionColor());
            } catch (Exception e) {
                Logger.error("HomeBrandPromotionView", "parse color error", e);
            }
            for (int i = 0; i < brandTextItems.size(); i++) {
                brandTextItems.get(i).setIconUrl(iconUrls.get(i));
                brandTextItems.get(i).setTextColor(color);
            }
        }

    }

    /**
     * Wraps one inflated item view and the icon, text and container views found inside it.
     */
    private static class BrandItemHolder {
        public View itemView;
        public PaintView icon;
        public TextView text;
        public LinearLayout container;

        public BrandItemHolder(View itemView) {
            this.itemView = itemView;
            bindViews(itemView);
        }

        /**
         * Last text passed to setText, used to skip redundant TextView updates.
         */
        private String currentText = "";

        private void bindViews(@NonNull View itemView) {
            icon = itemView.findViewById(R.id.sdv_text_ic);
            text = itemView.findViewById(R.id.tv_text_content);
            container = itemView.findViewById(R.id.cl_brand_text_item);

        }

        /**
         * Restores the resource color, replacing any color set by applyAtmosphere.
         */
        public void applyDefaultTextColor() {
            text.setTextColor(itemView.getResources().getColor(R.color.color_home_fragment_brand_text));
        }

        public void setText(String newText) {
            // TextUtils.equals accepts nulls, so a null text is compared without a check.
            if (!TextUtils.equals(currentText, newText)) {
                currentText = newText;
                text.setText(newText);
            }
        }

        public void setIconUrl(String iconUrl) {
            icon.setImageURI(iconUrl);
        }

        public void setTextColor(int color) {
            text.setTextColor(color);
        }
    }

}
