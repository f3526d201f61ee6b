/*
 * Shows between two and seven home-page tiles in a non-scrolling four-column grid. bindData stores
 * the data and passes it to refreshTiles. refreshTiles either hides the view, or copies up to
 * seven tiles into tileItems with a span count, a maximum width and the data's strategy, hands
 * that list to the recycler view and reports exposure. The span lookup reads the same tileItems
 * list, so the list and the adapter's data must change together. Tiles carrying seckillVO get a
 * TileMapper whose callback can remove a tile by id; this edits the stored data and runs
 * refreshTiles again.
 */
package com.meituan.retail.c.android.newhome.componentsb.tile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.valritor.widget.view.NovaConstraintLayout;
import com.meituan.retail.c.android.newhome.base.ComponentView;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTileData;
import com.meituan.retail.c.android.newhome.report.ExposureReporter;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.c.android.widget.recycleview.RetailRecyclerView;
import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapper;
import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapperFactory;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeTileView extends NovaConstraintLayout implements ComponentView<HomeTileData> {
    /**
     * Checked by each PatchProxy.isSupport call; when isSupport reports true, accessDispatch
     * handles the call and the rest of that method's body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last data passed to bindData; removeTileById edits its tileList in place, so a removal also
     * changes the caller's object.
     */
    private HomeTileData tileData;
    private RetailRecyclerView recyclerView;
    /**
     * Read by the SEC_KILL callback's canRefresh together with visibility; starts true and is
     * switched by enableRefresh and disableRefresh.
     */
    private boolean tileEnabled;
    private GridLayoutManager gridLayoutManager;


    /**
     * Items actually shown, one per grid position; refreshTiles clears and refills it, and the
     * span lookup indexes into it.
     */
    private List<HomeTileData.TileItemData> tileItems;

    static {
        com.meituan.android.paladin.PaladinEntry.record("d9d35154040ec109188b7a2b469ad0c2");
    }

    public HomeTileView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr}, this, changeQuickRedirect, false, "b543d779df667e045a08e5afb83d871d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyleAttr}, this, changeQuickRedirect, false, "b543d779df667e045a08e5afb83d871d");
            return;
        }
        // Created before initRecyclerView runs, so the span lookup never sees a null list.
        tileItems = new ArrayList<>();
        tileEnabled = true;
        // Full-width, content-height params; a parent may replace them when the view is added.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflates the tile layout into this view itself, so the recycler view lookup below finds
        // it as a child.
        inflate(context, com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_home_view_tile_new), this);
        recyclerView = (RetailRecyclerView) findViewById(R.id.tile_recycler_view);
        initRecyclerView(context);
    }

    /**
     * Chains to the three-argument constructor with null attrs and default style 0.
     */
    public HomeTileView(@NonNull Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "919298f59ea3f7683cdeeca7cd6797e4", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "919298f59ea3f7683cdeeca7cd6797e4");
            return;
        }
    }

    public HomeTileView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "9374caeade41c7c595935a0230fc616d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "9374caeade41c7c595935a0230fc616d");
            return;
        }
    }

    private void initRecyclerView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "9d60e779def698261b3c056c16459ded", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "9d60e779def698261b3c056c16459ded");
            return;
        }
        // Four columns: a tile with span 2 takes half a row and a tile with span 1 a quarter. Both
        // scroll directions are switched off, so the grid never scrolls by itself.
        gridLayoutManager = new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (PatchProxy.isSupport(new Object[]{i}, this, changeQuickRedirect, false, "001410ccb0b01e3af9649afc06088471", 4611686018427387904L)) {
                    return (int) PatchProxy.accessDispatch(new Object[]{i}, this, changeQuickRedirect, false, "001410ccb0b01e3af9649afc06088471");
                } else {
                    // Positions past the end of tileItems get span 0.
                    if (i < CollectionUtils.size(tileItems)) {
                        return tileItems.get(i).spanCount;
                    }
                    return 0;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // No item animator, so a refresh after a tile removal redraws at once instead of
        // animating.
        recyclerView.setItemAnimator(null);
        recyclerView.setItemMapperFactory(new ItemMapperFactory() {
            @Override
            public ItemMapper createMapper(String type) {
                if (PatchProxy.isSupport(new Object[]{type}, this, changeQuickRedirect, false, "60194b67f708e26ba6f4caace652e4b6", 4611686018427387904L)) {
                    return (ItemMapper) PatchProxy.accessDispatch(new Object[]{type}, this, changeQuickRedirect, false, "60194b67f708e26ba6f4caace652e4b6");
                }
                // Only SEC_KILL items get a TileMapper wired back to this view; every other type,
                // including types from the default getItemType, gets a DefaultTileMapper.
                if (TextUtils.equals(type, "SEC_KILL")) {
                    return new TileMapper(new TileMapper.TileCallback() {
                        @Override
                        public void removeTile(int id) {
                            if (PatchProxy.isSupport(new Object[]{id}, this, changeQuickRedirect, false, "3f7120d3df3ba528484348aec01ea42c", 4611686018427387904L)) {
                                PatchProxy.accessDispatch(new Object[]{id}, this, changeQuickRedirect, false, "3f7120d3df3ba528484348aec01ea42c");
                                return;
                            }
                            // Removes the tile from the bound data and lays the grid out again.
                            removeTileAndRefresh(id);
                        }

                        @Override
                        public boolean canRefresh() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f3020cd99d6af77884cccf335230ba19", 4611686018427387904L)) {
                                return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f3020cd99d6af77884cccf335230ba19");
                            } else {
                                // True only while refresh is enabled and the view is VISIBLE;
                                // INVISIBLE or GONE gives false.
                                return tileEnabled && getVisibility() == VISIBLE;
                            }
                        }
                    });
                }
                return new DefaultTileMapper();
            }

            @Override
            public String getItemType(int position, Object data) {
                if (PatchProxy.isSupport(new Object[]{position, data}, this, changeQuickRedirect, false, "b7d4a3896486eddb39c36f46f41e7cc0", 4611686018427387904L)) {
                    return (String) PatchProxy.accessDispatch(new Object[]{position, data}, this, changeQuickRedirect, false, "b7d4a3896486eddb39c36f46f41e7cc0");
                }
                // A tile item with a non-null seckillVO maps to SEC_KILL and any other tile item
                // to NORMAL_V2; objects of other classes fall back to the factory's default type.
                if (data instanceof HomeTileData.TileItemData) {
                    if (((HomeTileData.TileItemData) data).seckillVO != null) {
                        return "SEC_KILL";
                    }
                    return "NORMAL_V2";
                } else {
                    return super.getItemType(position, data);
                }
            }
        });
        recyclerView.addItemDecoration(new TileDecoration(getContext()));
    }

    public void enableRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ab77610cc05ed43c4a1123b2e99db963", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ab77610cc05ed43c4a1123b2e99db963");
            return;
        }
        // Lets the SEC_KILL callback's canRefresh return true again, provided the view is visible.
        tileEnabled = true;
    }

    public void disableRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3ac9dd41bf8376536fff31b4261e1d48", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3ac9dd41bf8376536fff31b4261e1d48");
            return;
        }
        // Makes canRefresh return false whatever the visibility; the tiles themselves stay on
        // screen.
        tileEnabled = false;
    }

    @Override
    public void bindData(HomeTileData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "81f635998ad75cf89b0a30d0d3fac476", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "81f635998ad75cf89b0a30d0d3fac476");
            return;
        }
        // Stored before refreshing so later removals by id work on this same data.
        this.tileData = data;
        refreshTiles(data);
    }

    private void refreshTiles(HomeTileData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "4cc3b6174b218ce0d1f738820e8630ee", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "4cc3b6174b218ce0d1f738820e8630ee");
            return;
        }
        // Null data, an empty list or a single tile all hide the view and clear the adapter, so a
        // shown grid holds at least two tiles.
        if (data == null || CollectionUtils.isEmpty(data.tileList) || data.tileList.size() < 2) {
            hideView();
            return;
        }
        showView();
        // Cleared so a refresh after a removal doesn't keep items from the previous pass.
        tileItems.clear();
        // Tiles after the seventh are left out of the grid.
        int tileSize = Math.min(7, data.tileList.size());
        int tileItemWidth = 0;
        // Half the screen width minus the horizontal margins; a 1080 px screen with 24 px margins
        // on each side gives (1080 - 48) / 2 = 516. When the layout params are not margin params,
        // the width stays 0.
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            int leftMargin = ((MarginLayoutParams) getLayoutParams()).leftMargin;
            int rightMargin = ((MarginLayoutParams) getLayoutParams()).rightMargin;
            int containerWidth = ScreenUtils.getScreenWidth(getContext()) - leftMargin - rightMargin;
            tileItemWidth = containerWidth / 2;
        }
        for (int i = 0; i < tileSize; i++) {
            HomeTileData.TileItemData tileItem = data.tileList.get(i);
            int spanCount;
            // With an odd tile count the last two tiles share half a row.
            switch (i) {
                case 0:
                    spanCount = 2;
                    break;
                case 1:
                case 2:
                    spanCount = tileSize == 3 ? 1 : 2;
                    break;
                case 3:
                case 4:
                    spanCount = tileSize == 5 ? 1 : 2;
                    break;
                case 5:
                case 6:
                    spanCount = tileSize == 7 ? 1 : 2;
                    break;
                default:
                    spanCount = -1;
                    break;
            }
            // The span lookup returns this value for the item's position.
            tileItem.spanCount = spanCount;
            tileItem.tileMaxWidth = tileItemWidth;
            // Each item gets the data-level strategy, since the item mapper only receives the
            // item.
            tileItem.strategy = data.strategy;
            tileItems.add(tileItem);
        }
        // tileItems itself is the data source, so adapter positions match the positions the span
        // lookup reads.
        recyclerView.setDataSource(tileItems);
        recyclerView.notifyDataSourceChanged();
        // Reports exposure with data.tileList, which holds every tile, not only the first seven
        // shown.
        ExposureReporter.reportTileExposure(this, data.tileList);
    }

    private void removeTileAndRefresh(int tileId) {
        if (PatchProxy.isSupport(new Object[]{tileId}, this, changeQuickRedirect, false, "33f187405625d87cc3f2fcafb1284c4f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{tileId}, this, changeQuickRedirect, false, "33f187405625d87cc3f2fcafb1284c4f");
            return;
        }
        // A null tileData skips the removal; refreshTiles then gets null and just hides the view.
        if (this.tileData != null) {
            removeTileById(tileData, tileId);
        }
        // If fewer than two tiles remain after the removal, this refresh hides the view.
        refreshTiles(tileData);
    }

    private void removeTileById(HomeTileData data, int tileId) {
        if (PatchProxy.isSupport(new Object[]{data, tileId}, this, changeQuickRedirect, false, "2c4d98dee742c55be964a7c3ac3209a0", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{data, tileId}, this, changeQuickRedirect, false, "2c4d98dee742c55be964a7c3ac3209a0");
            return;
        }
        if (data == null) {
            return;
        }
        if (CollectionUtils.isEmpty(data.tileList)) {
            return;
        }
        // The explicit iterator lets matches be removed during the loop without a
        // ConcurrentModificationException; every item with the id is removed, and null entries are
        // skipped.
        for (Iterator<HomeTileData.TileItemData> iterator = data.tileList.iterator(); iterator.hasNext(); ) {
            HomeTileData.TileItemData tileItem = iterator.next();
            if (tileItem == null) {
                continue;
            }
            if (tileItem.tileId == tileId) {
                iterator.remove();
            }
        }
    }

    @Override
    public void clearData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3dcbb87f9b82ce37c514ff074fec59fb", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3dcbb87f9b82ce37c514ff074fec59fb");
            return;
        }
        // Empties the adapter but leaves visibility unchanged, unlike hideView.
        recyclerView.setDataSource(null);
        recyclerView.notifyDataSourceCleared();
    }

    @Override
    public void hideView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "31bad8740ee45f393f226d7cd71a33a9", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "31bad8740ee45f393f226d7cd71a33a9");
            return;
        }
        // Besides hiding, the adapter is emptied; tileItems keeps its items until the next refresh
        // clears them.
        setVisibility(GONE);
        recyclerView.setDataSource(null);
        recyclerView.notifyDataSourceCleared();
    }

    @Override
    public void showView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "99687c33286056a8634940737922eae4", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "99687c33286056a8634940737922eae4");
        } else {
            // Only changes visibility; refreshTiles fills the adapter right after calling this.
            setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing, so data and visibility stay as they are on release.
     */
    @Override
    public void onRelease() {

    }
}
