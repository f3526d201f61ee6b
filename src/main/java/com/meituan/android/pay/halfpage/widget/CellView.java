/*
 * Shows one row of a half-page screen: a label, a content text, an optional icon loaded from a URL
 * and a trailing arrow. Every constructor inflates the same layout and caches its four children,
 * so setCellInfo and setOnClickListener work on any instance. setCellInfo fills the texts, color
 * and icon. setOnClickListener decides whether the arrow is shown or collapsed, so whether a row
 * looks tappable follows from whether it has a listener.
 */
package com.meituan.android.pay.halfpage.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.pay.R;
import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.utils.DpUtils;

public class CellView extends RelativeLayout {
    
    protected TextView labelView;
    protected TextView contentView;
    protected ImageView iconView;
    protected ImageView arrowView;

    
    public CellView(Context context) {
        super(context);
        initViews();
    }

    public CellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CellView(Context context,
                    AttributeSet attrs,
                    int defStyleAttr,
                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }
    
    /**
     * Inflates the layout into this view itself, then looks up the children. Every constructor
     * calls it, so the four fields are set before any setter runs.
     */
    private void initViews() {
        inflate(getContext(), R.layout.mpay__halfpage_cell_view, this);
        labelView = (TextView)findViewById(R.id.mpay__id_halfpage_cell_label);
        contentView = (TextView)findViewById(R.id.mpay__id_halfpage_cell_content);
        iconView = (ImageView)findViewById(R.id.mpay__id_halfpage_cell_icon);
        arrowView = (ImageView)findViewById(R.id.mpay__id_halfpage_cell_arrow);
    }
    
    /**
     * A null argument returns at once and leaves whatever the row showed before.
     */
    public void setCellInfo(CellInfo cellInfo) {
        if (null == cellInfo) {
            return;
        }
        labelView.setText(cellInfo.label);
        contentView.setText(cellInfo.content);
        // A textColor of 0 counts as unset and selects the resource default. The else branch also
        // clears a color left over from an earlier call when a row is reused.
        if (cellInfo.textColor != 0) {
            contentView.setTextColor(cellInfo.textColor);
        } else {
            contentView.setTextColor(getResources().getColor(R.color.mpay__cellview_default_text_color));
        }
        // A null or empty URL hides the icon with GONE so it takes no space. Otherwise the icon is
        // made visible again and the shared image loader fills it.
        if (TextUtils.isEmpty(cellInfo.iconUrl)) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            PayBaseConfig.getProvider().getImageLoader().load(cellInfo.iconUrl).into(iconView);
        }

        // 再次刷新content
        post(contentView::requestLayout);
    }

    /**
     * A listener shows the arrow at 10dp square with a 7dp left gap. Null hides it and zeroes its
     * width and left margin, so the invisible arrow takes no room beside the content. The sizes
     * are written on every call, so setting a listener again after null restores the arrow.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        if (l != null) {
            arrowView.setVisibility(VISIBLE);
            LayoutParams layoutParams = (LayoutParams) arrowView.getLayoutParams();
            layoutParams.width = DpUtils.dpToPx(getContext(), 10f);
            layoutParams.height = DpUtils.dpToPx(getContext(), 10f);
            layoutParams.leftMargin = DpUtils.dpToPx(getContext(), 7f);
            arrowView.setLayoutParams(layoutParams);
        } else {
            // 不显示箭头，宽度和左边距置为0
            arrowView.setVisibility(INVISIBLE);
            LayoutParams layoutParams = (LayoutParams) arrowView.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.leftMargin = 0;
            arrowView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Passes straight to the content TextView, so callers choose where long content is cut.
     */
    public void setContentEllipsize(TextUtils.TruncateAt truncateAt) {
        contentView.setEllipsize(truncateAt);
    }
    
    /**
     * Plain data for setCellInfo. A textColor of 0 selects the default color and an empty iconUrl
     * hides the icon.
     */
    public static class CellInfo {
        public String label;
        public String content;
        public String iconUrl;
        public int textColor;
    }
}
