/*
 * Title bar with two tabs, back and share icons, and a drawn indicator that tracks the pager.
 * Scroll callbacks store the page and offset that dispatchDraw uses to slide the indicator.
 * Selection callbacks restyle the tabs and call applyTint, which recolors the icons, tab text and
 * indicator together. setViewPager must be called once to wire the listeners and tab clicks; the
 * activity does this before selecting page 1.
 */
package com.dianping.live.live.mrn.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import androidx.annotation.ColorInt;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.util.DimensionUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.cipiconfont.library.IconFontDrawable;

public class SquareTitleBar extends RelativeLayout {
    private View tabContainer;
    private TextView favoriteTextView;
    private TextView recommendTextView;

    /**
     * Updated with pageOffset from onPageScrolled; the sum picks the indicator's horizontal step.
     */
    private int selectedPosition;
    private float pageOffset;

    private IconFontDrawable backIcon;
    private IconFontDrawable shareIcon;

    @ColorInt
    private int tintColor;

    private Paint indicatorPaint = new Paint();

    public SquareTitleBar(Context context) {
        super(context);
        init(context);
    }

    public SquareTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void applyTint(@ColorInt int color) {
        // Skips repeated colors. Since tintColor starts at 0, the first white tint from init
        // always applies.
        if (color == tintColor) {
            return;
        }
        tintColor = color;
        // Icon font color
        backIcon.setIconColor(color);
        shareIcon.setIconColor(color);
        backIcon.invalidateSelf();
        shareIcon.invalidateSelf();
        // Tab
        favoriteTextView.setTextColor(color);
        recommendTextView.setTextColor(color);
        // Indicator
        if (color == 0xFFFFFFFF) {
            // 白色
            indicatorPaint.setColor(Color.WHITE);
        } else {
            // 深色
            indicatorPaint.setColor(0xFFFFDD00);
        }
        // Redraws the bar so dispatchDraw paints the indicator with the new paint color.
        invalidate();
    }

    /**
     * 只会被调用一次
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.square_title_bar, this, true);
        tabContainer = findViewById(R.id.tab_container);
        favoriteTextView = findViewById(R.id.tv_favorite);
        recommendTextView = findViewById(R.id.tv_recommend);
        ImageView backView = findViewById(R.id.iv_back);
        ImageView shareView = findViewById(R.id.iv_share);

        backIcon = new IconFontDrawable(getContext(), getResources().getString(R.string.cip_iconfontfanhui_xian_3px_ttf));
        shareIcon = new IconFontDrawable(getContext(), getResources().getString(R.string.cip_iconfontfenxiang_xian_3px_ttf));

        backView.setImageDrawable(backIcon);
        shareView.setImageDrawable(shareIcon);

        // color
        applyTint(0xFFFFFFFF);

        indicatorPaint.setColor(Color.WHITE);
        // View.setOnClickListener makes the view clickable even with a null listener, so taps on
        // the bar's empty area are consumed here.
        setOnClickListener(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The rectangle is 4 dp tall, with its lower edge 5 dp above the tab container's bottom;
        // top holds the lower edge and bottom the upper one.
        float top = tabContainer.getBottom() - DimensionUtils.dip2px(getContext(), 5);
        float bottom = top - DimensionUtils.dip2px(getContext(), 4);
        // Starts 5 dp from the container's left and moves 56 dp per page. At page 0 with offset
        // 0.5 it sits 33 dp from that left edge; it is 26 dp wide.
        float left = tabContainer.getLeft() + DimensionUtils.dip2px(getContext(), 5) + (selectedPosition + pageOffset) * DimensionUtils.dip2px(getContext(), 56);
        float right = left + DimensionUtils.dip2px(getContext(), 26);
        float round = DimensionUtils.dip2px(getContext(), 2);
        canvas.drawRoundRect(left, bottom, right, top, round, round, indicatorPaint);
    }

    void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Storing the position and fraction during a drag lets the indicator follow the
                // finger between tabs, not only jump on selection.
                selectedPosition = position;
                pageOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab is 18 dip bold and the other 16 dip normal. Page 0 uses the
                // dark tint, and every other page uses white.
                if (position == 0) {
                    favoriteTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    favoriteTextView.setTypeface(null, Typeface.BOLD);
                    recommendTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    recommendTextView.setTypeface(null, Typeface.NORMAL);
                    applyTint(0xE6111925);
                } else {
                    favoriteTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    favoriteTextView.setTypeface(null, Typeface.NORMAL);
                    recommendTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    recommendTextView.setTypeface(null, Typeface.BOLD);
                    applyTint(0xFFFFFFFF);
                }
            }
        });
        // Tab clicks only change the pager's page; restyling happens through the selection
        // callback above.
        favoriteTextView.setOnClickListener(v -> viewPager.setCurrentItem(0));
        recommendTextView.setOnClickListener(v -> viewPager.setCurrentItem(1));
    }
}
