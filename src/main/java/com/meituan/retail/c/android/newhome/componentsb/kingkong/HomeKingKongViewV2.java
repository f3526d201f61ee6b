/*
 * Renders a home-page grid of up to fifteen shortcut icons in three rows of five, each with a
 * name, an optional bubble and a click that opens the item's jump URL. bindData copies the model's
 * items into a list that the adapter shares, rebuilds the grid, reports exposure, asks an optional
 * presenter for atmosphere data and then picks the background. applyAtmosphere and
 * updateBackground both recolour the item names through applyTextColor, which writes a colour into
 * every item and rebuilds the grid so that getView reads it again. Item names are only recoloured
 * once the items have been filled.
 */
package com.meituan.retail.c.android.newhome.componentsb.kingkong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valritor.widget.view.NovaConstraintLayout;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.image.options.ImageOptions.ImageRequestBuilder;
import com.meituan.retail.c.android.image.placeholder.Placeholders;
import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.newhome.base.ComponentView;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereView;
import com.meituan.retail.c.android.newhome.componentsb.atomsphere.AtmospherePresenter2;
import com.meituan.retail.c.android.newhome.componentsb.home.HomeStatistics;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.KingKongBubble;
import com.meituan.retail.c.android.newhome.model.KingKongModel;
import com.meituan.retail.c.android.newhome.model.apimodel.HomepageKingKongItem;
import com.meituan.retail.c.android.newhome.report.ExposureReporter;
import com.meituan.retail.c.android.newhome.widget.AutoGridView;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.utils.JumpUtil;
import com.meituan.retail.c.android.utils.NavigationUtils;
import com.meituan.retail.client.android.utils.ParseUtils;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 首页金刚区
 */
public class HomeKingKongViewV2 extends NovaConstraintLayout implements ComponentView<KingKongModel>,
        AtmosphereView {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Found in setupGrid, so it is non-null from construction onward; every method that rebuilds
     * or re-lays-out the grid relies on that.
     */
    private AutoGridView gridView;
    /**
     * The same list instance is passed to the adapter, so clearing or refilling it here changes
     * what the adapter counts and draws on its next rebuild.
     */
    private List<HomepageKingKongItem> kingKongItems;
    private KingKongAdapter adapter;
    private AtmospherePresenter2 atmospherePresenter;
    /**
     * Left and right margins read from the inflated layout, kept so that updateBackground can
     * restore them after setupWhiteBackground has overwritten them with 9dp.
     */
    private int gridLeftMargin;
    private int gridRightMargin;

    static {
        com.meituan.android.paladin.PaladinEntry.record("7eaf4cc50e505ac3b61174a6ff161cc7");
    }

    public HomeKingKongViewV2(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "16585532c1852c862aa95a3ac2ae2e2e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "16585532c1852c862aa95a3ac2ae2e2e");
            return;
        }
    }

    public HomeKingKongViewV2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "4d0c44fd95f6d664f90e3d33f804b729", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "4d0c44fd95f6d664f90e3d33f804b729");
            return;
        }
    }

    public HomeKingKongViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // When the patch proxy reports support, the call goes through accessDispatch and the body
        // is skipped; every guarded method in this class follows this pattern.
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr}, this, quickRedirect, false, "702dec163c2cebbf4a8f1d2598d7c9ff", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyleAttr}, this, quickRedirect, false, "702dec163c2cebbf4a8f1d2598d7c9ff");
            return;
        }
        // The two shorter constructors chain into this one, so the layout is inflated and the grid
        // is set up exactly once per instance.
        initView(context);
    }

    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "d217ff4a63dcfe9e92d993b180537bd3", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "d217ff4a63dcfe9e92d993b180537bd3");
            return;
        }

        // The layout is inflated with this view as its root, so the grid id looked up in setupGrid
        // must exist in that layout, or later casts and calls fail.
        inflate(context, com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_home_new_fragment_item_kingkong_v2), this);
        setupGrid();
    }

    private void setupGrid() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "b3165b685261c2b0554980aa84286498", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "b3165b685261c2b0554980aa84286498");
            return;
        }

        gridView = findViewById(R.id.gv_kingkong_item);
        gridView.setStrategy(new KingKongSpanStrategy());
        // The cast assumes the grid's parent gives it margin-capable layout params; a plain
        // ViewGroup.LayoutParams would throw ClassCastException here.
        ViewGroup.MarginLayoutParams gridParams = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
        gridLeftMargin = gridParams.leftMargin;
        gridRightMargin = gridParams.rightMargin;
        kingKongItems = new ArrayList<>();
        // The adapter starts on an empty list, so the grid draws nothing until bindData fills it.
        adapter = new KingKongAdapter(kingKongItems);
        gridView.setAdapter(adapter);
        setBackgroundResource(com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_bg_kingkong_gradient));
    }

    /**
     * Fills the items first, then requests atmosphere, then sets the background; the order matters
     * because updateBackground ends in applyTextColor, which returns early while the item list is
     * still empty.
     */
    @Override
    public void bindData(KingKongModel data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, "1cceba86a70f67035b83b7ae3b75d9fa", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, "1cceba86a70f67035b83b7ae3b75d9fa");
            return;
        }

        fillItems(data);
        notifyPresenter();
        updateBackground();
    }

    private void updateBackground() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "dcbca09fd85d313f093e14ad1b9db648", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "dcbca09fd85d313f093e14ad1b9db648");
            return;
        }

        // With a POI selected, the view gets a flat white background and 9dp grid margins;
        // otherwise it restores the gradient and the margins saved in setupGrid.
        if (PoiManager.getInstance().isPoiSelected()) {
            setupWhiteBackground();
        } else {
            setBackgroundResource(com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_bg_kingkong_gradient));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
            params.leftMargin = gridLeftMargin;
            params.rightMargin = gridRightMargin;
            // Re-setting the params is what makes the restored margins take effect on the next
            // layout pass.
            gridView.setLayoutParams(params);
        }
        // Forces a fixed dark name colour on every item on each bind; a later applyAtmosphere call
        // can replace it with the atmosphere colour.
        applyTextColor("#121924");
    }

    private void setupWhiteBackground() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "007a2f2619ace26cbc7f243fb6b77fde", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "007a2f2619ace26cbc7f243fb6b77fde");
            return;
        }

        setBackgroundColor(Color.WHITE);
        // This edits the grid's existing params object in place.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
        // 白色背景margin
        params.leftMargin = ScreenUtils.dpToPx(getContext(), 9.0F);
        params.rightMargin = ScreenUtils.dpToPx(getContext(), 9.0F);
    }

    private void notifyPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "e29afaf755a796084992954e63c197c0", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "e29afaf755a796084992954e63c197c0");
            return;
        }

        // The presenter is optional and set only through setAtmospherePresenter; without it, no
        // atmosphere request is made and the default or white background stays.
        if (atmospherePresenter != null) {
            atmospherePresenter.requestAtmosphere("KING_KONG_KEY");
        }
    }

    private void fillItems(KingKongModel data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, "add0539742627fba3a6c452f5cbce8d4", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, "add0539742627fba3a6c452f5cbce8d4");
            return;
        }

        // A null list here makes addAll throw NullPointerException.
        List<HomepageKingKongItem> homepageKingKongItemList = data.getHomepageKingKongItemList();
        // Bubble listeners are reset before the grid is rebuilt, so per-row bubble state from the
        // previous data set does not carry over.
        adapter.refreshBubbles();
        kingKongItems.clear();
        kingKongItems.addAll(homepageKingKongItemList);
        gridView.rebuild();
        // Exposure is reported after the rebuild, with the list as it now stands.
        ExposureReporter.reportExposure(gridView, kingKongItems);
    }

    /**
     * Grid layout policy: three rows of five columns, every cell of equal weight, and a constant
     * width and height value for every row, whatever the row or column index.
     */
    public static class KingKongSpanStrategy implements AutoGridView.Strategy {
        public static ChangeQuickRedirect quickRedirect;

        private KingKongSpanStrategy() {
        }

        @Override
        public int[] getRowLayout(int row) {
            if (PatchProxy.isSupport(new Object[]{row}, this, quickRedirect, false, "442472a7239518fa6b5ab8ef52b63ff0", 4611686018427387904L)) {
                return (int[]) PatchProxy.accessDispatch(new Object[]{row}, this, quickRedirect, false, "442472a7239518fa6b5ab8ef52b63ff0");
            }

            // Fifteen cells in total; this row split matches the position arithmetic in getView,
            // where position / 5 gives the row.
            return new int[]{5, 5, 5};
        }

        @Override
        public int getItemWeight(int row, int column) {
            return 1;
        }

        @Override
        public int getWidth(int row) {
            return -1;
        }

        @Override
        public int getRowHeight(int row, int column) {
            return -2;
        }
    }

    /**
     * Builds each grid cell on demand from the shared item list and keeps one bubble listener per
     * row, which cells in that row use in common.
     */
    public static class KingKongAdapter implements AutoGridView.Adapter {
        public static ChangeQuickRedirect adapterQuickRedirect;
        private List<HomepageKingKongItem> items;
        /**
         * Exactly three listeners, created once in initBubbles and reused across rebuilds;
         * refreshBubbles resets them rather than replacing them.
         */
        private List<BubbleListener> bubbles;

        private KingKongAdapter(@NonNull List<HomepageKingKongItem> items) {
            if (PatchProxy.isSupport(new Object[]{items}, this, adapterQuickRedirect, false, "5b3eb2f614373544cc76ede926da5104", 4611686018427387904L)) {
                PatchProxy.accessDispatch(new Object[]{items}, this, adapterQuickRedirect, false, "5b3eb2f614373544cc76ede926da5104");
                return;
            }

            this.items = items;
            initBubbles();
        }

        private void initBubbles() {
            if (PatchProxy.isSupport(new Object[0], this, adapterQuickRedirect, false, "335786f7fcb6dabb8d2d955102bee15f", 4611686018427387904L)) {
                PatchProxy.accessDispatch(new Object[0], this, adapterQuickRedirect, false, "335786f7fcb6dabb8d2d955102bee15f");
                return;
            }

            bubbles = new ArrayList<>();
            // One listener for each of the three rows that the span strategy lays out.
            for (int i = 0; i < 3; i++) {
                BubbleListener bubble = new BubbleListener();
                bubbles.add(bubble);
            }
        }

        /**
         * Called from fillItems and from applyTextColor before each grid rebuild.
         */
        public void refreshBubbles() {
            if (PatchProxy.isSupport(new Object[0], this, adapterQuickRedirect, false, "8252f8cc7d4e5b07296233e59e225cc4", 4611686018427387904L)) {
                PatchProxy.accessDispatch(new Object[0], this, adapterQuickRedirect, false, "8252f8cc7d4e5b07296233e59e225cc4");
                return;
            }

            for (BubbleListener bubble : bubbles) {
                bubble.reset();
            }
        }

        @Override
        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, adapterQuickRedirect, false, "200cf1487588928fa9355c07782f82ad", 4611686018427387904L)) {
                return (Integer) PatchProxy.accessDispatch(new Object[0], this, adapterQuickRedirect, false, "200cf1487588928fa9355c07782f82ad");
            }

            // Reads the shared list, so the count follows the latest fillItems call without any
            // extra notify step.
            return items.size();
        }

        @NonNull
        @Override
        public View getView(ViewGroup parent, int row, int position, int column, int rowSpan, int columnSpan, int width) {
            if (PatchProxy.isSupport(new Object[]{parent, row, position, column, rowSpan, columnSpan, width}, this, adapterQuickRedirect, false, "c80d297287084d4d9c339cfc2260135d", 4611686018427387904L)) {
                return (View) PatchProxy.accessDispatch(new Object[]{parent, row, position, column, rowSpan, columnSpan, width}, this, adapterQuickRedirect, false, "c80d297287084d4d9c339cfc2260135d");
            }

            View root =
                    LayoutInflater.from(parent.getContext()).inflate(com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_home_new_view_major_king_kong_item_v2), parent, false);
            PaintView icon = root.findViewById(R.id.sdv_category_image);
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            Context ctx = icon.getContext();
            // This splits the screen width, less 20dp on each side and four 15dp gaps, across five
            // columns; for example, a 1080px screen at density 3 gives (1080 - 120 - 180) / 5 =
            // 156px.
            int iconSize = (ScreenUtils.screenWidth(ctx) - 2 * ScreenUtils.dpToPx(ctx, 20.0F) - 4 * ScreenUtils.dpToPx(ctx, 15.0F)) / 5;
            params.height = params.width = iconSize;
            icon.setLayoutParams(params);
            TextView tvName = root.findViewById(R.id.tv_category_name);
            HomeKingKongBubble bubble = root.findViewById(R.id.bubble_content);
            HomepageKingKongItem item = items.get(position);
            KingKongBubble kingKongBubble = item.getKingKongBubble();
            if (kingKongBubble == null) {
                // INVISIBLE rather than GONE, so the cell keeps the same space whether or not it
                // has a bubble.
                bubble.setVisibility(View.INVISIBLE);
            } else {
                // 每排5个，三个listener按排轮流使用
                bubble.bind(bubbles.get(position / 5 % 3), kingKongBubble);
                bubble.notifyShown();
            }
            // 第二排的名称有bottom margin
            if (position > 4 && position <= 9) {
                ConstraintLayout.LayoutParams nameParams = ((ConstraintLayout.LayoutParams) tvName.getLayoutParams());
                nameParams.bottomMargin = ScreenUtils.dpToPx(tvName.getContext(), 7.0F);
            }
            // Any position from 10 upward gets the smaller icon, which overrides the screen-based
            // size set above.
            if(position > 9) {
                // 第三排起icon变小
                ViewGroup.LayoutParams params1 = icon.getLayoutParams();
                params1.width = params1.height = ScreenUtils.dpToPx(icon.getContext(), 38.0F);
                icon.setLayoutParams(params1);
            }
            ImageLoader.load(new ImageRequestBuilder(icon, item.getIconUrl())
                    .placeholder(Placeholders.defaultPlaceholder()).build());
            String name = item.getName();
            // An empty name leaves the inflated text and colour untouched.
            if (!TextUtils.isEmpty(name)) {
                tvName.setText(name);
                int textColor = item.getTextColor();
                // A colour of 0 means none has been set, through applyTextColor or otherwise, so
                // the cell falls back to the primary text colour resource.
                if (textColor != 0) {
                    tvName.setTextColor(textColor);
                } else {
                    tvName.setTextColor(root.getResources().getColor(R.color.maicai_home_text_color_primary_new));
                }
            }

            // The lambda captures this cell's item, bubble, position and name, so clicks use the
            // values the cell was built with.
            root.setOnClickListener(view -> onItemClick(item, bubble, position, name, view));
            return root;
        }

        /**
         * Static, so it works only from its arguments; an empty jump URL makes the click do
         * nothing, with no bubble update, no statistics and no navigation.
         */
        public static void onItemClick(HomepageKingKongItem item, HomeKingKongBubble bubble, int position, String name, View view) {
            if (PatchProxy.isSupport(new Object[]{item, bubble, position, name, view}, null,
                                     adapterQuickRedirect, true, "fbd2062c9537be8ec81318081220dcb1",
                                     4611686018427387904L)) {
                PatchProxy.accessDispatch(new Object[]{item, bubble, position, name, view}, null,
                                          adapterQuickRedirect, true,
                                          "fbd2062c9537be8ec81318081220dcb1");
                return;
            }

            String jumpUrl = item.getJumpUrl();
            if (TextUtils.isEmpty(jumpUrl)) {
                return;
            }

            bubble.notifyClicked();
            // The category id is read from the jump URL's query string, with -1L passed as the
            // fallback when it is missing or cannot be parsed.
            HomeStatistics.reportKingKongClick(ParseUtils
                    .parseLong(Uri.parse(jumpUrl).getQueryParameter("category_id"), -1L),
                position,
                name,
                item.getJumpTargetType());
            // Statistics and the bubble click are recorded before navigation, so they happen even
            // if the jump leaves the page.
            JumpUtil.jumpTo(view.getContext(), jumpUrl);
            NavigationUtils.onJumped(view.getContext());
        }
    }

    @Override
    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "1d7b9a2647d56bba24be109a423533bc", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "1d7b9a2647d56bba24be109a423533bc");
            return;
        }

        setVisibility(View.GONE);
    }

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "23c01ff5c846e060d5e3bf0e171c7edf", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "23c01ff5c846e060d5e3bf0e171c7edf");
            return;
        }

        setVisibility(View.VISIBLE);
    }

    /**
     * Left empty, so the bound items, the background and any atmosphere state persist through a
     * reset call.
     */
    @Override
    public void reset() {
    }

    /**
     * Without this call, notifyPresenter makes no atmosphere request.
     */
    public void setAtmospherePresenter(AtmospherePresenter2 atmospherePresenter) {
        this.atmospherePresenter = atmospherePresenter;
    }

    @Override
    public boolean applyAtmosphere(@NonNull AtmosphereData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, "bf52f0917c26c35b255f902950829130", 4611686018427387904L)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, "bf52f0917c26c35b255f902950829130");
        }

        String homePageCategoryPicUrl = data.getHomePageCategoryPic();
        if (!TextUtils.isEmpty(homePageCategoryPicUrl)) {
            // If the picture URL is set but its bitmap is not among the downloaded pictures, the
            // background is left as it was rather than reset to the gradient.
            Bitmap bitmap = data.getDownloadedAtmospherePics().get(homePageCategoryPicUrl);
            if (bitmap != null) {
                setBackground(new BitmapDrawable(getResources(), bitmap));
            }
        } else {
            setBackgroundResource(com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_bg_kingkong_gradient));
        }
        // Runs on both branches; an empty or unparseable colour leaves the names unchanged.
        applyTextColor(data.getHomePageCategoryColor());

        return true;
    }

    /**
     * Writes one parsed colour into every item, then resets the bubbles and rebuilds the grid so
     * that getView applies it; for example, "#121924" parses to a single opaque colour used for
     * all names.
     */
    private void applyTextColor(@Nullable String colorStr) {
        if (PatchProxy.isSupport(new Object[]{colorStr}, this, quickRedirect, false, "7b39326e8f5b71bd60353d0541ab1f6e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{colorStr}, this, quickRedirect, false, "7b39326e8f5b71bd60353d0541ab1f6e");
            return;
        }

        // No items means nothing to recolour; this is why bindData fills the items before
        // updateBackground runs.
        if (kingKongItems == null || kingKongItems.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(colorStr)) {
            return;
        }

        int color;
        try {
            color = Color.parseColor(colorStr);
        } catch (IllegalArgumentException e) {
            Log.e("HomeKingKongView", "parse color string error");
            return;
        }
        for(HomepageKingKongItem item : kingKongItems) {
            item.setTextColor(color);
        }
        // The same reset as fillItems, because the rebuild recreates every cell and would bind the
        // bubbles again.
        adapter.refreshBubbles();
        gridView.rebuild();
    }

    @Override
    public void release() {

    }
}
