/*
 * Builds a horizontal goods row with a trailing "see more" panel that the user drags out past the
 * end of the list and that opens more content on release. After inflation it finds its child
 * views, gives the list a horizontal layout manager and registers an inner callback with it. The
 * list reports each drag step to onPullRight or onPullLeft. These move the panel by changing
 * moreLayout's left and right margins and switch its tip text and icon. onRelease reads the tip
 * text as the drag state, notifies the listener if the release prompt is showing, and restores the
 * resting margins.
 */
package com.meituan.retail.c.android.ui.home.storey.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.client.android.mine.utils.DisplayUtils;
import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 首页楼层B样式商品模块
 */

public class HomeStoreyGoodsModule extends LinearLayout {
    /**
     * Static hook read by PatchProxy.isSupport. Each guarded method below runs its own body only
     * when isSupport returns false; otherwise the call goes to PatchProxy.accessDispatch.
     */
    public static ChangeQuickRedirect patchRedirect;
    private HomeStoreyShowMoreRecyclerView recyclerView;
    private FrameLayout moreModule;
    private LinearLayout moreLayout;
    private TextView tipText;
    private ImageView icon;
    /**
     * Negative right margin, in pixels converted from 47dp, that resetLayout restores. onPullLeft
     * never lets rightMargin go below -maxOffset.
     */
    private int maxOffset;
    /**
     * Upper bound in pixels, from 15dp, for the panel's left margin once its right margin has
     * reached 0.
     */
    private int spacing;
    /**
     * Called from onRelease only when the tip shows the release prompt. While it is null, a
     * release only resets the panel.
     */
    private OnMoreClickListener moreClickListener;

    /**
     * Only the dp-based limits are set here, using the application context. The child view fields
     * stay null until onFinishInflate, so the module works only when inflated from a layout that
     * contains those ids.
     */
    public HomeStoreyGoodsModule(Context context) {
        super(context);
        if (!PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "dd476b9d418e42a80488c1a0d464af72", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            this.maxOffset = DisplayUtils.dp2px(AppContext.getContext(), 47.0f);
            this.spacing = DisplayUtils.dp2px(AppContext.getContext(), 15.0f);
        } else {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "dd476b9d418e42a80488c1a0d464af72", new Class[]{Context.class}, Void.TYPE);
        }
    }

    /**
     * Same dimension setup as the one-argument constructor; attrs go only to LinearLayout.
     */
    public HomeStoreyGoodsModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "059437d94a5b978ff8d5753ef335179f", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            this.maxOffset = DisplayUtils.dp2px(AppContext.getContext(), 47.0f);
            this.spacing = DisplayUtils.dp2px(AppContext.getContext(), 15.0f);
        } else {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "059437d94a5b978ff8d5753ef335179f", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    /**
     * Child lookups wait until here because the inflated children are attached only by this point.
     */
    @Override
    public void onFinishInflate() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8b1acaa0afa20f1c48bc63e8f0932cd2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            super.onFinishInflate();
            initViews();
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8b1acaa0afa20f1c48bc63e8f0932cd2", new Class[0], Void.TYPE);
        }
    }

    /**
     * Orientation 0 is LinearLayoutManager.HORIZONTAL. The callback is registered here, but
     * swiping stays off until a caller enables it through getRefreshableView().setCanSwipe(true).
     */
    private void initViews() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d8c462fdaf46c9c5c605ccad9b380ff3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            this.tipText = (TextView) findViewById(ResourceIds.IdRes2.tv_tip);
            this.icon = (ImageView) findViewById(ResourceIds.IdRes2.iv_icon);
            this.moreLayout = (LinearLayout) findViewById(ResourceIds.IdRes2.ll_storey_more);
            this.moreModule = (FrameLayout) findViewById(ResourceIds.IdRes2.fl_storey_more_module);
            this.recyclerView = (HomeStoreyShowMoreRecyclerView) findViewById(ResourceIds.IdRes2.nrv_story_b);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(0);
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.setNestedScrollingEnabled(false);
            this.recyclerView.setStoreyMoreCallBack(new StoreyMoreCallBackImpl());
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d8c462fdaf46c9c5c605ccad9b380ff3", new Class[0], Void.TYPE);
    }

    /**
     * Moves the panel for each whole-pixel drag step from the list. onPullRight grows rightMargin
     * toward 0 and then leftMargin up to spacing. onPullLeft shrinks leftMargin toward 0 and then
     * rightMargin down to -maxOffset. The tip text set here is the only record of whether a
     * release should open more content.
     */
    class StoreyMoreCallBackImpl implements HomeStoreyShowMoreRecyclerView.StoreyMoreCallBack {
        public static ChangeQuickRedirect patchRedirect;

        StoreyMoreCallBackImpl() {
        }

        @Override // com.meituan.retail.c.android.ui.home.storey.b.HomeStoreyShowMoreRecyclerView.StoreyMoreCallBack
        public void onPullRight(int dX) {
            if (!PatchProxy.isSupport(new Object[]{new Integer(dX)}, this, patchRedirect, false, "abe57e811cfc731d9b2da780d40bc3a6", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) HomeStoreyGoodsModule.this.moreLayout.getLayoutParams();
                // dX is negative here, so rightMargin grows. Say maxOffset is 94 and spacing 30
                // px: from rest at -94, a dX of -50 gives -44, and the tip stays "see more".
                lp.rightMargin += -dX;
                // Once past 0, the right margin is pinned and the whole step, not just the
                // overshoot, goes into leftMargin. From -44, another dX of -50 gives rightMargin 0
                // and leftMargin 50.
                if (lp.rightMargin > 0) {
                    lp.rightMargin = 0;
                    lp.leftMargin += -dX;
                    // Continuing the example, 50 is clamped to 30. The method returns before the
                    // tip text and item-height updates, so those keep what the previous step set
                    // (here still "see more").
                    if (lp.leftMargin > HomeStoreyGoodsModule.this.spacing) {
                        lp.leftMargin = HomeStoreyGoodsModule.this.spacing;
                        HomeStoreyGoodsModule.this.moreLayout.setLayoutParams(lp);
                        return;
                    }
                    // The right margin is at 0 and the left margin is within spacing, so a release
                    // now opens more content.
                    HomeStoreyGoodsModule.this.tipText.setText(ResourceIds.GoodsStrings.release_2_see_more);
                    HomeStoreyGoodsModule.this.icon.setImageResource(ResourceIds.DrawableRes2.ic_home_fragment_storey_more_2_right);
                } else {
                    HomeStoreyGoodsModule.this.tipText.setText(ResourceIds.GoodsStrings.see_more);
                    HomeStoreyGoodsModule.this.icon.setImageResource(ResourceIds.DrawableRes2.ic_home_fragment_storey_more_2_left);
                }
                // Sizes the panel's container to the first attached item's measured height, which
                // needs at least one item laid out. The new height is written into moreModule's
                // current params object; setLayoutParams is not called on moreModule.
                int itemHeight = HomeStoreyGoodsModule.this.recyclerView.getLayoutManager().getChildAt(0).getMeasuredHeight();
                if (HomeStoreyGoodsModule.this.moreModule.getLayoutParams().height != itemHeight) {
                    HomeStoreyGoodsModule.this.moreModule.getLayoutParams().height = itemHeight;
                }
                // Assigning the params back requests a relayout with the new margins; editing the
                // object alone does not.
                HomeStoreyGoodsModule.this.moreLayout.setLayoutParams(lp);
                return;
            }
            PatchProxy.accessDispatch(new Object[]{new Integer(dX)}, this, patchRedirect, false, "abe57e811cfc731d9b2da780d40bc3a6", new Class[]{Integer.TYPE}, Void.TYPE);
        }

        @Override // com.meituan.retail.c.android.ui.home.storey.b.HomeStoreyShowMoreRecyclerView.StoreyMoreCallBack
        public void onPullLeft(int dX) {
            if (!PatchProxy.isSupport(new Object[]{new Integer(dX)}, this, patchRedirect, false, "b41b579fea6479fc531143b5bfe9a6e4", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) HomeStoreyGoodsModule.this.moreLayout.getLayoutParams();
                // dX is positive, so leftMargin shrinks first. While it stays at or above 0, the
                // tip shows the release prompt.
                lp.leftMargin += -dX;
                // Below 0, the left margin is pinned and the whole step lowers rightMargin. At
                // rest (left 0, right -94), any positive dX pushes rightMargin under -94 and the
                // clamp below puts it back, so this direction leaves a resting panel unchanged.
                if (lp.leftMargin < 0) {
                    lp.leftMargin = 0;
                    lp.rightMargin += -dX;
                    if (-lp.rightMargin > HomeStoreyGoodsModule.this.maxOffset) {
                        lp.rightMargin = -HomeStoreyGoodsModule.this.maxOffset;
                        HomeStoreyGoodsModule.this.moreLayout.setLayoutParams(lp);
                        return;
                    }
                    // The left margin is used up but the panel has not returned to rest, so a
                    // release here would only reset it.
                    HomeStoreyGoodsModule.this.tipText.setText(ResourceIds.GoodsStrings.see_more);
                    HomeStoreyGoodsModule.this.icon.setImageResource(ResourceIds.DrawableRes2.ic_home_fragment_storey_more_2_left);
                } else {
                    HomeStoreyGoodsModule.this.tipText.setText(ResourceIds.GoodsStrings.release_2_see_more);
                    HomeStoreyGoodsModule.this.icon.setImageResource(ResourceIds.DrawableRes2.ic_home_fragment_storey_more_2_right);
                }
                int itemHeight = HomeStoreyGoodsModule.this.recyclerView.getLayoutManager().getChildAt(0).getMeasuredHeight();
                if (HomeStoreyGoodsModule.this.moreModule.getLayoutParams().height != itemHeight) {
                    HomeStoreyGoodsModule.this.moreModule.getLayoutParams().height = itemHeight;
                }
                HomeStoreyGoodsModule.this.moreLayout.setLayoutParams(lp);
                return;
            }
            PatchProxy.accessDispatch(new Object[]{new Integer(dX)}, this, patchRedirect, false, "b41b579fea6479fc531143b5bfe9a6e4", new Class[]{Integer.TYPE}, Void.TYPE);
        }

        @Override // com.meituan.retail.c.android.ui.home.storey.b.HomeStoreyShowMoreRecyclerView.StoreyMoreCallBack
        public void onRelease() {
            if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "63dd257c184ea8a68d374ffd011c49bd", 4611686018427387904L, new Class[0], Void.TYPE)) {
                // A release opens more content only if the last drag update left the release
                // prompt showing. contentEquals compares the resolved string with the TextView's
                // CharSequence.
                if (HomeStoreyGoodsModule.this.getContext().getResources().getString(ResourceIds.GoodsStrings.release_2_see_more).contentEquals(HomeStoreyGoodsModule.this.tipText.getText()) && HomeStoreyGoodsModule.this.moreClickListener != null) {
                    HomeStoreyGoodsModule.this.moreClickListener.onMoreClick();
                }
                // Runs on every up or cancel, whether or not the listener fired, so each gesture
                // ends with the panel back at rest.
                resetLayout();
                return;
            }
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "63dd257c184ea8a68d374ffd011c49bd", new Class[0], Void.TYPE);
        }

        /**
         * Restores the rest state the drag handlers measure from: tip "see more", left icon, left
         * margin 0, right margin -maxOffset.
         */
        private void resetLayout() {
            if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "49c446f8fa0cec599bccdec55ebfc9fe", 4611686018427387904L, new Class[0], Void.TYPE)) {
                HomeStoreyGoodsModule.this.tipText.setText(ResourceIds.GoodsStrings.see_more);
                HomeStoreyGoodsModule.this.icon.setImageResource(ResourceIds.DrawableRes2.ic_home_fragment_storey_more_2_left);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) HomeStoreyGoodsModule.this.moreLayout.getLayoutParams();
                lp.rightMargin = -HomeStoreyGoodsModule.this.maxOffset;
                lp.leftMargin = 0;
                HomeStoreyGoodsModule.this.moreLayout.setLayoutParams(lp);
                return;
            }
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "49c446f8fa0cec599bccdec55ebfc9fe", new Class[0], Void.TYPE);
        }
    }

    public void setMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    /**
     * Gives callers access to the list, for example to call setCanSwipe. It returns null before
     * onFinishInflate.
     */
    public HomeStoreyShowMoreRecyclerView getRefreshableView() {
        return this.recyclerView;
    }

    /**
     * Sets the background of the container whose height the drag handlers match to the first item.
     * It needs onFinishInflate to have run first.
     */
    public void setMoreModuleBg(Drawable drawable) {
        if (!PatchProxy.isSupport(new Object[]{drawable}, this, patchRedirect, false, "ba12aae4ad1dd98cb2af12202b98a47d", 4611686018427387904L, new Class[]{Drawable.class}, Void.TYPE)) {
            this.moreModule.setBackground(drawable);
        } else {
            PatchProxy.accessDispatch(new Object[]{drawable}, this, patchRedirect, false, "ba12aae4ad1dd98cb2af12202b98a47d", new Class[]{Drawable.class}, Void.TYPE);
        }
    }

    /**
     * Implemented by the host of the row. It is called at most once per onRelease.
     */
    public interface OnMoreClickListener {
        void onMoreClick();
    }
}
