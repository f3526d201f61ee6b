/*
 * Shows a row of exactly four scene entries sized to share the screen width. bindData clears the
 * row, then hides the view if data is null or has fewer than four entries. Otherwise it computes
 * one item width and adds four SceneKingKongItemView children, each 63dp high and bound with its
 * index. Exposure is reported after the row is filled.
 */
package com.meituan.retail.c.android.newhome.componentsb.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valritor.widget.view.NovaConstraintLayout;
import com.meituan.retail.c.android.newhome.base.ComponentView;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeSceneKingKongItemData;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeSceneKingKongListData;
import com.meituan.retail.c.android.newhome.report.ExposureReporter;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.v.android.R;

/**
 * 场景金刚位view
 */
public class HomeSceneKingKongView extends NovaConstraintLayout implements ComponentView<HomeSceneKingKongListData> {

    private LinearLayout kingKongGroup;
    private View shadowView;

    public HomeSceneKingKongView(Context context) {
        this(context, null);
    }

    public HomeSceneKingKongView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeSceneKingKongView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view asks for full width and content height for itself, but a parent that adds it
        // may still replace these params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.maicai_home_view_scene_king_kong, this);
        kingKongGroup = findViewById(R.id.scene_king_kong_group);
        shadowView = findViewById(R.id.scene_king_kong_shadow);
        // The shadow color is applied here and again on every successful bindData.
        applyShadowStyle();
    }

    private void applyShadowStyle() {
        shadowView.setBackgroundResource(R.color.maicai_controls_common_search_bg_color);
    }

    @Override
    public void bindData(HomeSceneKingKongListData data) {
        // Clearing first means a rebind never stacks new items on old ones, and a hidden view is
        // left with no children.
        kingKongGroup.removeAllViews();
        // A list counted by CollectionUtils.size at three or fewer entries hides the component,
        // because the loop below always reads indexes 0 through 3.
        if (data == null || CollectionUtils.size(data.sceneKingKongList) < 4) {
            hide();
            return;
        }

        show();
        applyShadowStyle();

        // 通过父容器margin和自身padding的计算，确定每个金刚位空间大小
        int margin = 0;
        // 获取父容器的margin
        if (kingKongGroup.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams kingKongGroupParams = (ViewGroup.MarginLayoutParams) kingKongGroup.getLayoutParams();
            margin = kingKongGroupParams.leftMargin + kingKongGroupParams.rightMargin;
        }
        // 自身的Padding
        int padding = kingKongGroup.getPaddingLeft() + kingKongGroup.getPaddingRight();
        // Example: with a 1080px screen, margins of 24 and 24 and padding of 12 and 12, the width
        // is (1080 - 48 - 24) / 4 = 252. Integer division drops any remainder, so a few pixels can
        // be left unused.
        int itemWidth = (ScreenUtils.getScreenWidth(getContext()) - margin - padding) / 4;

        // Only the first four entries are shown, and any further entries are ignored.
        for (int i = 0; i < 4; i++) {
            HomeSceneKingKongItemData item = data.sceneKingKongList.get(i);
            SceneKingKongItemView kingKongItem = new SceneKingKongItemView(getContext());
            // The item's existing layout params are reused, with only width and height
            // overwritten.
            ViewGroup.LayoutParams params = kingKongItem.getLayoutParams();
            params.width = itemWidth;
            params.height = ScreenUtils.dp2px(getContext(), 63.0F);
            kingKongItem.setLayoutParams(params);
            // The loop index is passed along with the item as its position in the row.
            kingKongItem.bindData(item, i);
            kingKongGroup.addView(kingKongItem);
        }
        // Exposure is reported once per successful bind, after all four items are attached.
        ExposureReporter.report(this);
    }

    @Override
    public void reset() {
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void release() {
    }
}
