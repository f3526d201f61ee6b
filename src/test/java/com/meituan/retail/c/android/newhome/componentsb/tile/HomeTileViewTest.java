/*
 * Binds three tiles, the first a running seckill tile with a 2000 ms interval, to a tile view that
 * is the content of a Robolectric activity. It then advances the main looper clock and counts the
 * grid's laid-out children. Without disableRefresh the seckill tile is gone once its time has
 * passed. With disableRefresh called before the bind, all three stay.
 */
package com.meituan.retail.c.android.newhome.componentsb.tile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.model.apimodel.HomeTileData;
import com.meituan.retail.v.android.R;

import com.meituan.msc.extern.MSCEnvHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Page B's tile grid, bound as the page binds its tile data: the tiles share a four-span grid, and a
 * running seckill tile drops out when its time is over, unless the grid is frozen then.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTileViewTest {

    /**
     * The context is set before each test's views are built.
     */
    @Before
    public void startedApp() {
        // the program's start hands its context on
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aSeckillTileLeavesTheGridWhenItsTimeIsOver() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeTileView view = new HomeTileView(host);
        // The view is made the activity's content, which attaches the RecyclerView so it lays out
        // children and the counts can be read.
        host.setContentView(view);
        RecyclerView grid = view.findViewById(R.id.tile_recycler_view);

        view.bindData(tiles());
        // A short idle lets the posted layout pass run before children are counted.
        settle(Duration.ofMillis(10));
        assertEquals(3, grid.getChildCount());
        assertEquals("Flash sale", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_tile_title)).getText().toString());

        // With a 2000 ms interval, 3 seconds of idle time runs past the seckill tile's end. Fruit
        // then moves into the first slot, and the view itself stays visible.
        settle(Duration.ofSeconds(3));
        assertEquals(2, grid.getChildCount());
        assertEquals("Fruit", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_tile_title)).getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void aFrozenGridKeepsItsSeckillTile() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeTileView view = new HomeTileView(host);
        host.setContentView(view);
        RecyclerView grid = view.findViewById(R.id.tile_recycler_view);

        // Called before bindData, this freezes the grid, so the same 3 seconds leave all three
        // tiles.
        view.disableRefresh();
        view.bindData(tiles());
        settle(Duration.ofSeconds(3));
        assertEquals(3, grid.getChildCount());
    }

    /**
     * Moves Robolectric's main-looper clock forward by the duration and runs the delayed messages
     * that fall due in it.
     */
    private static void settle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Only the first of the three tiles (ids 1 to 3) gets seckill info, with type 1 and a 2000
     * interval.
     */
    private static HomeTileData tiles() {
        HomeTileData data = new HomeTileData();
        List<HomeTileData.TileItemData> tiles = new ArrayList<>();
        tiles.add(tile(1, "Flash sale"));
        tiles.get(0).seckillVO = new HomeTileData.SeckillInfo();
        tiles.get(0).seckillVO.seckillingType = 1;
        tiles.get(0).seckillVO.timeInterval = 2000;
        tiles.add(tile(2, "Fruit"));
        tiles.add(tile(3, "Vegetables"));
        data.tileList = tiles;
        return data;
    }

    private static HomeTileData.TileItemData tile(int id, String title) {
        HomeTileData.TileItemData tile = new HomeTileData.TileItemData();
        tile.tileId = id;
        tile.title = title;
        return tile;
    }
}
