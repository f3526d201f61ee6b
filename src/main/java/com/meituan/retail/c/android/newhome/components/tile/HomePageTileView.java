/*
 * Shows a home-page block of up to three promotional tiles, built from a HomeTileResponse. The
 * layout is inflated once, and the three slots are wrapped in TileHolder objects. bindData then
 * picks a two-tile or three-tile arrangement, sizes the icons and fills each holder. Each holder
 * loads its text and icon, installs a click handler that reports the click and opens the item's
 * applet or web URL, and reports its own exposure. The whole block is reported as exposed after
 * binding.
 */
package com.meituan.retail.c.android.newhome.components.tile;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.widget.view.NovaLinearLayout;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.statistics.ExposureTracker;
import com.meituan.retail.c.android.newhome.components.home.HomeComponent;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTileResponse;
import com.meituan.retail.c.android.newhome.model.apimodel.TileItem;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomePageTileView extends NovaLinearLayout implements HomeComponent<HomeTileResponse> {

    /**
     * Robust hot-patch hook: when PatchProxy.isSupport reports a patch for a method,
     * accessDispatch runs the patched code and the method returns early, skipping the body below
     * the guard.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The holders map to the fixed tile_1, tile_2 and tile_3 slots; tileTwo is the one collapsed
     * when only two items arrive.
     */
    private TileHolder tileOne;
    private TileHolder tileTwo;
    private TileHolder tileThree;
    /**
     * Stored by initView so bindData can convert dp sizes to pixels.
     */
    private Context context;

    public HomePageTileView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "6e2f3500e9f6b77ee5f1091306dedf26", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "6e2f3500e9f6b77ee5f1091306dedf26", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        initView(context);
    }

    /**
     * Delegates to the three-argument constructor, which already inflates the layout, so the patch
     * check here only runs after the view is built.
     */
    public HomePageTileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "079a5d8e413f106fcb3331d2e58fc4e7", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "079a5d8e413f106fcb3331d2e58fc4e7", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
    }

    public HomePageTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "165f5bfbd642eeac6ad5f5ada140a322", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "165f5bfbd642eeac6ad5f5ada140a322", new Class[]{Context.class, AttributeSet.class, int.class}, Void.TYPE);
            return;
        }
        // This constructor and the one-argument constructor inflate the layout and build the
        // tiles. The two-argument constructor gets them by delegating here.
        initView(context);
    }

    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "eab9565ebf413dad1f5cf52809f3e774", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "eab9565ebf413dad1f5cf52809f3e774", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        this.context = context;
        // Attaching to this must happen before initTiles, because findViewById there searches the
        // children that were just inflated.
        inflate(context, NewHomeResources.layout.home_view_tile, this);
        initTiles();
    }

    private void initTiles() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5221a285d1b3428882f00f84ece584cb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5221a285d1b3428882f00f84ece584cb", new Class[0], Void.TYPE);
            return;
        }
        tileOne = new TileHolder(findViewById(NewHomeResources.id.tile_1));
        tileTwo = new TileHolder(findViewById(NewHomeResources.id.tile_2));
        tileThree = new TileHolder(findViewById(NewHomeResources.id.tile_3));
    }

    @Override
    public void clearData() {

    }

    /**
     * Chooses a layout from the list size: fewer than two items hides the block, exactly two uses
     * the outer slots with 100dp icons, and three or more uses all slots with 90dp icons.
     */
    @Override
    public void bindData(HomeTileResponse data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "d1b79cfd946404853f3a0b642348b6dd", 4611686018427387904L, new Class[]{HomeTileResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "d1b79cfd946404853f3a0b642348b6dd", new Class[]{HomeTileResponse.class}, Void.TYPE);
            return;
        }
        // Returning here also skips the module exposure report, so a hidden block is never
        // tracked.
        if (CollectionUtils.isEmpty(data.tileList) || data.tileList.size() < 2) {
            hide();
            return;
        }
        // Example with two items: item 0 goes to tileOne at position 0 and item 1 to tileThree at
        // position 1, so the reported position follows the data index, not the slot.
        if (data.tileList.size() == 2) {
            // Two tiles: the middle one is hidden
            tileTwo.itemView.setVisibility(GONE);
            tileOne.setIconLayout(DensityUtils.dp2px(context, 100f), DensityUtils.dp2px(context, 100f));
            tileThree.setIconLayout(DensityUtils.dp2px(context, 100f), DensityUtils.dp2px(context, 100f));
            tileOne.bindItem(data.tileList.get(0), 0);
            tileThree.bindItem(data.tileList.get(1), 1);
        } else {
            // This resets tileTwo to VISIBLE, because an earlier two-item bind may have set it to
            // GONE. Items after the third are not shown.
            tileTwo.itemView.setVisibility(VISIBLE);
            tileOne.setIconLayout(DensityUtils.dp2px(context, 90f), DensityUtils.dp2px(context, 90f));
            tileTwo.setIconLayout(DensityUtils.dp2px(context, 90f), DensityUtils.dp2px(context, 90f));
            tileThree.setIconLayout(DensityUtils.dp2px(context, 90f), DensityUtils.dp2px(context, 90f));
            tileOne.bindItem(data.tileList.get(0), 0);
            tileTwo.bindItem(data.tileList.get(1), 1);
            tileThree.bindItem(data.tileList.get(2), 2);
        }
        // Receives the full list, including any items beyond the three that were bound.
        ExposureTracker.trackModuleExposure(this, data.tileList);
    }

    @Override
    public void reset() {

    }

    /**
     * Hides the whole block; bindData never makes it visible again, so a caller that hid it must
     * call show.
     */
    @Override
    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9b0fc3a0b7acecf9a9ba8dbdb68528a7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9b0fc3a0b7acecf9a9ba8dbdb68528a7", new Class[0], Void.TYPE);
            return;
        }
        setVisibility(GONE);
    }

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5dc34a3078d96a9ee79fed93ca465176", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5dc34a3078d96a9ee79fed93ca465176", new Class[0], Void.TYPE);
            return;
        }
        setVisibility(VISIBLE);
    }

    /**
     * Wraps one tile's views, plus the Activity found from that view, so each slot can be rebound
     * and sized on its own.
     */
    static class TileHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private View itemView;
        private TextView titleView;
        private TextView subTitleView;
        private PaintView iconView;
        /**
         * Resolved once in the constructor. It is used for the applet jump and for the dp
         * conversions in setIconLayout.
         */
        private Activity activity;

        public TileHolder(View item) {
            if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "eafd497ec3a0351c7206295444144b87", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "eafd497ec3a0351c7206295444144b87", new Class[]{View.class}, Void.TYPE);
                return;
            }
            itemView = item;
            titleView = (TextView) itemView.findViewById(NewHomeResources.id.tv_title);
            subTitleView = (TextView) itemView.findViewById(NewHomeResources.id.tv_sub_title);
            iconView = (PaintView) itemView.findViewById(NewHomeResources.id.sdv_image);
            // At this point the holder's view is already inflated under HomePageTileView, which is
            // itself being constructed.
            activity = UrlRouter.getActivity(itemView);
        }

        public void bindItem(TileItem item, int position) {
            if (PatchProxy.isSupport(new Object[]{item, new Integer(position)}, this, changeQuickRedirect, false, "26ae6716cd7c90af192dca32ee9d070b", 4611686018427387904L, new Class[]{TileItem.class, int.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{item, new Integer(position)}, this, changeQuickRedirect, false, "26ae6716cd7c90af192dca32ee9d070b", new Class[]{TileItem.class, int.class}, Void.TYPE);
                return;
            }
            titleView.setText(item.title);
            subTitleView.setText(item.subTitle);
            // Setting the icon to GONE when there is no URL keeps a slot that is bound again from
            // showing the icon of an earlier item.
            if (!TextUtils.isEmpty(item.iconUrl)) {
                iconView.setVisibility(View.VISIBLE);
                ImageLoader.load(iconView, item.iconUrl);
            } else {
                iconView.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, and the lambda captures this bind's item and
            // position.
            itemView.setOnClickListener(v -> onItemClick(item, position, v));
            ExposureTracker.trackTileExposure(itemView, item, position);
        }

        private void onItemClick(TileItem item, int position, View v) {
            if (PatchProxy.isSupport(new Object[]{item, new Integer(position), v}, this, changeQuickRedirect, false, "3d475edeaeed69877eb500028e7a81fc", 4611686018427387904L, new Class[]{TileItem.class, int.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{item, new Integer(position), v}, this, changeQuickRedirect, false, "3d475edeaeed69877eb500028e7a81fc", new Class[]{TileItem.class, int.class, View.class}, Void.TYPE);
                return;
            }
            // The click is tracked before navigation, so it is recorded even when neither URL is
            // set.
            ExposureTracker.trackTileClick(itemView, item, position);
            // An applet URL takes priority over jumpUrl. The applet path uses the Activity cached
            // in the constructor, while the web path looks up the Activity from the view again.
            // With no URL, the click opens nothing.
            if (!TextUtils.isEmpty(item.appletJumpUrl)) {
                UrlRouter.openAppletUrl(activity, item.appletJumpUrl);
            } else if (!TextUtils.isEmpty(item.jumpUrl)) {
                UrlRouter.openUrl(UrlRouter.getActivity(itemView), item.jumpUrl);
            }

        }

        /**
         * Builds fresh RelativeLayout params on every call, so the icon's earlier layout settings
         * are replaced rather than merged.
         */
        public void setIconLayout(int width, int height) {
            if (PatchProxy.isSupport(new Object[]{new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, "df1790e032b141cafedbd71b50d82258", 4611686018427387904L, new Class[]{int.class, int.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, "df1790e032b141cafedbd71b50d82258", new Class[]{int.class, int.class}, Void.TYPE);
                return;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            // -1 is RelativeLayout.TRUE, which anchors the icon to the parent's right and bottom
            // edges.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            // The negative margins push the icon 30dp below and 10dp to the right of its parent's
            // bottom-right corner.
            layoutParams.bottomMargin = -DensityUtils.dp2px(activity, 30f);
            layoutParams.rightMargin = -DensityUtils.dp2px(activity, 10f);
            iconView.setLayoutParams(layoutParams);
        }
    }
}
