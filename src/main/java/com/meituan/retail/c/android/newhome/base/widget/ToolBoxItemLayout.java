/*
 * Renders one tool-box entry: an icon, a title and an optional bubble tip, filled from an
 * AssistantModel.Assistant. After inflation, onFinishInflate finds the three child views and
 * routes clicks through a ClickHandler back to onClick. bindData stores the item, hides
 * placeholders and sets the text, while refreshViews loads the icon, sizes it to the pixel edge
 * computed in each constructor and sets the bubble and text colors. A click reports the item's
 * reportId when present and opens its scheme. Each method first checks PatchProxy and, when a
 * patch is registered in quickRedirect, hands the call to it and skips its own body.
 */
package com.meituan.retail.c.android.newhome.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valritor.widget.view.NovaConstraintLayout;
import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.newhome.model.AssistantModel;
import com.meituan.retail.c.android.report.ReportUtils;
import com.meituan.retail.c.android.utils.JumpUtil;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.c.android.utils.ClickHandler;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ToolBoxItemLayout extends NovaConstraintLayout implements View.OnClickListener {
    /**
     * Shared by every instance and passed to each PatchProxy.isSupport guard.
     */
    public static ChangeQuickRedirect quickRedirect;

    static {
        PaladinEntry.record("2b544d172424bf4946e181fdb806f43d");
    }

    private static final String className = ToolBoxItemLayout.class.getSimpleName();

    private PaintView iconView;
    private TextView titleView, tipView;

    /**
     * Last item passed to bindData; refreshViews and onClick read its fields, so both need
     * bindData to have run first.
     */
    private AssistantModel.Assistant item;
    /**
     * Starts at 1 in every constructor and is replaced only by setPosition.
     */
    private int position;
    /**
     * Icon edge in pixels, converted once per instance from TOOL_BOX_ITEM_ICON_EDGE_GAP dp and
     * used for both width and height.
     */
    private int iconSize;

    /**
     * 工具箱图标边长
     */
    private static final float TOOL_BOX_ITEM_ICON_EDGE_GAP = 40.f;

    public ToolBoxItemLayout(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "1ced17b6b282266262bb0f2166cc65aa", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "1ced17b6b282266262bb0f2166cc65aa");
            return;
        }
        // All three constructors set these same two fields, so a change to the icon size or
        // starting position must be made in each of them.
        iconSize = ScreenUtils.dp2px(getContext(), TOOL_BOX_ITEM_ICON_EDGE_GAP);
        position = 1;

    }

    public ToolBoxItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "9c67f88bddc6941a7949a827ad5c0d33", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "9c67f88bddc6941a7949a827ad5c0d33");
            return;
        }
        iconSize = ScreenUtils.dp2px(getContext(), TOOL_BOX_ITEM_ICON_EDGE_GAP);
        position = 1;
    }

    public ToolBoxItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "8636d63fc2711a8c6abbd26fce1b8436", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "8636d63fc2711a8c6abbd26fce1b8436");
            return;
        }
        iconSize = ScreenUtils.dp2px(getContext(), TOOL_BOX_ITEM_ICON_EDGE_GAP);
        position = 1;
    }

    /**
     * Also re-applies the icon, its size and the colors, so it needs inflation and a prior
     * bindData, because refreshViews reads iconView and item.
     */
    public void setPosition(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, quickRedirect, false, "289ca321a8e5df21f32cfbe94d2bb52e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, quickRedirect, false, "289ca321a8e5df21f32cfbe94d2bb52e");
            return;
        }
        this.position = position;
        refreshViews();
    }


    private void refreshViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "a95514fc9cdf0df12aac5e97dd69b705", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "a95514fc9cdf0df12aac5e97dd69b705");
            return;
        }
        iconView.setImageURI(item.imgURL);

        // The cast assumes the icon sits directly in a ConstraintLayout; any other parent would
        // throw ClassCastException. Setting the params back makes the view take the new size.
        ConstraintLayout.LayoutParams iconLayoutParams = (ConstraintLayout.LayoutParams) iconView.getLayoutParams();
        iconLayoutParams.width = iconSize;
        iconLayoutParams.height = iconSize;
        iconView.setLayoutParams(iconLayoutParams);

        // The bubble background and both text colors are set on every refresh, even when the tip
        // stays hidden.
        tipView.setBackgroundResource(PaladinEntry.trace(R.drawable.maicai_home_ic_toolbox_bubble));

        tipView.setTextColor(getResources().getColor(R.color.maicai_home_textColorWhite));
        titleView.setTextColor(getResources().getColor(R.color.maicai_home_textColorPrimary));
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "5f8713ee4483cf85f846f542abb61658", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "5f8713ee4483cf85f846f542abb61658");
            return;
        }
        super.onFinishInflate();
        // The layout must supply these ids, with a PaintView and two TextViews, or the casts fail.
        iconView = (PaintView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        tipView = (TextView) findViewById(R.id.tv_tip);
        // Clicks go through a ClickHandler that wraps this view, not straight to onClick.
        setOnClickListener(new ClickHandler(this));
    }

    public void bindData(AssistantModel.Assistant item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect, false, "d0d298519cd7e7fff24c85b2f6d36324", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect, false, "d0d298519cd7e7fff24c85b2f6d36324");
            return;
        }
        this.item = item;
        // INVISIBLE rather than GONE keeps the placeholder's slot in the layout. The return also
        // skips the icon and text setup, so whatever an earlier item showed stays on the hidden
        // view.
        if (this.item.placeHolder) {
            this.setVisibility(INVISIBLE);
            return;
        }

        this.setVisibility(VISIBLE);
        refreshViews();
        titleView.setText(this.item.assistantName);

        // TextUtils.isEmpty treats null and "" alike, so an item without bubble text hides the tip
        // with GONE, which frees its space.
        if (TextUtils.isEmpty(this.item.steamBubble)) {
            tipView.setVisibility(GONE);
        } else {
            tipView.setVisibility(VISIBLE);
            tipView.setText(this.item.steamBubble);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, "1ad0a287c89e64417528b1bced455a93", 4611686018427387906L)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, "1ad0a287c89e64417528b1bced455a93");
            return;
        }
        // The report is sent before the jump and only for a non-empty id, while the scheme is
        // opened whatever its value, using the clicked view's context.
        String scheme = item.scheme;
        String reportId = item.reportId;
        if (!TextUtils.isEmpty(reportId)) {
            ReportUtils.report(reportId);
        }
        JumpUtil.openScheme(v.getContext(), scheme);
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "18546e77710c9b67cc963a9b73890cf1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "18546e77710c9b67cc963a9b73890cf1");
            return;
        }
        super.onAttachedToWindow();
        // Full opacity is restored on each attach, so an alpha left from earlier does not carry
        // over.
        setAlpha(1.f);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "fce5c532db7bc314bfe9c41cbdb2651b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "fce5c532db7bc314bfe9c41cbdb2651b");
            return;
        }
        super.onDetachedFromWindow();
        // Stops any animation still set on this view once it leaves the window.
        clearAnimation();
    }
}
