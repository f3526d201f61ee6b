/*
 * Arranges between two and six home-page tiles in a fixed pixel grid whose sizes are all derived
 * from the screen width in initSizes, which every constructor runs. setTileList clears the group,
 * accepts a list only when its size and each position's showType match one of four shapes, then
 * inflates one child per tile through initTile1 to initTile5 in list order, so child i always
 * belongs to tile i. onMeasure and onLayout both branch on the accepted tile count: measuring
 * writes exact pixel sizes into each child's layout params, and layout puts two half-width tiles
 * on the top row and, for four, five or six tiles, two, three or four tiles on a second row. Tile
 * clicks go through openJump, and each populated tile registers exposure parameters through
 * trackExposure. Every method first asks PatchProxy whether a replacement is registered and, if
 * so, forwards the call and skips its own body.
 */
package com.meituan.retail.c.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.widget.view.NovaViewHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.retail.c.android.image.ImageLoader;
import com.meituan.retail.client.android.mine.utils.DisplayUtils;
import com.meituan.retail.c.android.model.home.HomeTile;
import com.meituan.retail.c.android.res.R;
import com.meituan.retail.c.android.ui.home.tile.HomeTileCountDownTextView;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.JumpUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图牌组件，最多支持6个图牌
 */
public class TileGroup extends ViewGroup {

    /**
     * Static handle passed to every PatchProxy.isSupport and accessDispatch call in this class;
     * nothing shown here assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    //TileGroup Content
    private Context context;
    /**
     * Holds only a list that passed the checks in bindTiles, or nothing; its size (0, 2, 4, 5 or
     * 6) is what onMeasure and onLayout branch on, so it must stay in step with the children added
     * by the initTile methods.
     */
    private List<HomeTile> tileList;
    //TileGroup Size
    private int screenWidth;
    /**
     * Pixel gap between the top row and the second row; it is added once into every height that
     * spans two rows.
     */
    private int verticalGap;
    /**
     * Same value as verticalGap; used between tiles in a row and subtracted once per in-row gap
     * when the available widths are computed.
     */
    private int horizontalGap;
    /**
     * Left inset in pixels; each layout method starts its first tile at this x.
     */
    private int sidePadding;
    /**
     * Right inset; only used to shrink the available widths, since layout never reads it directly.
     */
    private int endPadding;
    /**
     * Extra height added on top of the content height in onMeasure; tiles are still laid out from
     * y = 0.
     */
    private int topMargin;
    /**
     * Screen width minus both insets and one gap, i.e. the room for a row of two tiles.
     */
    private int availableWidth;
    /**
     * Room for a row of three tiles, which has two gaps.
     */
    private int availableWidthThree;
    /**
     * Room for a row of four tiles, which has three gaps.
     */
    private int availableWidthFour;
    /**
     * Width of each tile in the top row; measure methods assign it to the first two children in
     * every layout shape.
     */
    private int halfWidth;
    //Tile1 Size
    private int largeTileHeight;
    /**
     * Edge of the square image in a showType 1 tile, scaled as 95/175 of the half width.
     */
    private int tile1ImageSize;
    //Tile2 Size
    private int largeTileWidth;
    /**
     * Copy of largeTileHeight kept for the showType 2 logo height ratio.
     */
    private int tileHeight;
    /**
     * Edge of each square product image in a showType 2 tile.
     */
    private int tile2ImageSize;
    /**
     * Logo width in a showType 2 tile, 102.5/175 of the tile width.
     */
    private int tile2LogoWidth;
    /**
     * Logo height in a showType 2 tile, 74/117.5 of the tile height.
     */
    private int tile2LogoHeight;
    //Tile3 Size
    private int twoTileWidth;
    /**
     * Mirrors largeTileHeight; the shown code never reads it.
     */
    private int twoTileHeight;
    /**
     * Edge of each square image in a showType 3 tile.
     */
    private int tile3ImageSize;
    //Tile4 Size
    private int smallTileWidth;
    /**
     * Height of each second-row tile in the six-tile shape; it sets the bottom row height in
     * measureSixTiles.
     */
    private int smallTileHeight;
    /**
     * Edge of the square image in a showType 4 tile.
     */
    private int tile4ImageSize;
    //Tile5 Size
    private int threeTileWidth;
    /**
     * Height of each second-row tile in the five-tile shape.
     */
    private int threeTileHeight;
    /**
     * Edge of the square image in a showType 5 tile.
     */
    private int tile5ImageSize;

    /**
     * Log tag for the debug and info lines in this class; the attach and detach callbacks log
     * under "index_card" instead.
     */
    public static final String TAG = "TileGroup";

    /**
     * TileGroup 绑定至 window
     */
    @Override
    public void onAttachedToWindow() {
        // When PatchProxy.isSupport reports a replacement for this method, the call is handed to
        // PatchProxy.accessDispatch and the body below is skipped; the same guard opens each
        // method and constructor here.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "14711ff31687b6e89d5e28355a6b534e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "14711ff31687b6e89d5e28355a6b534e", new Class[0], Void.TYPE);
            return;
        }
        // The superclass call must run before the log line so the standard attach work happens
        // whatever the logging does.
        super.onAttachedToWindow();
        LogUtils.info("index_card", "onAttachedToWindow");
    }

    /**
     * TileGroup 与 window 解绑
     */
    @Override
    public void onDetachedFromWindow() {
        // Same forwarding guard as in onAttachedToWindow.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8165c71436fcfb69c103442b48296542", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8165c71436fcfb69c103442b48296542", new Class[0], Void.TYPE);
            return;
        }
        // Detach work from the superclass comes first; the log line only records the event.
        super.onDetachedFromWindow();
        LogUtils.info("index_card", "onDetachedFromWindow");
    }

    /**
     * Code-only constructor; like the others, it sets up an empty tile list and every pixel size
     * before any data is bound.
     */
    public TileGroup(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "06b67ce26dfb2ea27140a94059cb09ec", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "06b67ce26dfb2ea27140a94059cb09ec", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // The list must exist before any onMeasure or onLayout call, since both read its size even
        // when no tiles were ever bound.
        this.tileList = new ArrayList<>();
        // Sizes depend only on the context's screen width, so they are computed once here and not
        // recomputed on later measure passes.
        initSizes(context);
    }

    /**
     * Constructor used when the group is inflated from XML; attributes are passed to the
     * superclass only.
     */
    public TileGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "2cb27179cc4d4971aaf64c6e7ae5f047", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "2cb27179cc4d4971aaf64c6e7ae5f047", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        this.tileList = new ArrayList<>();
        initSizes(context);
    }

    /**
     * Constructor with a default style attribute; initialises exactly as the other constructors
     * do.
     */
    public TileGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "e850b78231e1283a8e72c710f162e6a8", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "e850b78231e1283a8e72c710f162e6a8", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.tileList = new ArrayList<>();
        initSizes(context);
    }

    /**
     * Four-argument constructor, which the View superclass only offers from API 21, hence the
     * annotation.
     */
    @TargetApi(21)
    public TileGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "c6864ec83947c7e8d58bdec926e29ab1", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "c6864ec83947c7e8d58bdec926e29ab1", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.tileList = new ArrayList<>();
        initSizes(context);
    }

    /**
     * 初始化组件中各种尺寸
     *
     * @param context Context
     */
    public void initSizes(Context context) {
        // Forwarding guard; the body below stores the context and fills every size field.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "75459a2ed2c59eddb891f0d619f5270b", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "75459a2ed2c59eddb891f0d619f5270b", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Records each size computation, which happens once per constructed group.
        LogUtils.info(TAG, "init");
        this.context = context;
        // Every width below is derived from this screen width, not from the width the parent
        // offers in onMeasure.
        screenWidth = DisplayUtils.getScreenWidth(this.context);
        // For example, if dpToPx gives 15 for 5 dp, both gaps are 15 px.
        verticalGap = DisplayUtils.dpToPx(this.context, 5.0F);
        horizontalGap = verticalGap;
        // If dpToPx gives 30 for 10 dp, both insets are 30 px.
        sidePadding = DisplayUtils.dpToPx(this.context, 10.0F);
        endPadding = sidePadding;
        // Converted from 0 dp, so its value is whatever dpToPx returns for zero.
        topMargin = DisplayUtils.dpToPx(this.context, 0.0F);

        // With a 1080 px screen, 30 px insets and a 15 px gap: 1080 - 30 - 30 - 15 = 1005.
        availableWidth = screenWidth - sidePadding - endPadding - horizontalGap;
        // Same example: 1080 - 60 - 30 = 990.
        availableWidthThree = screenWidth - sidePadding - endPadding - horizontalGap * 2;
        // Same example: 1080 - 60 - 45 = 975.
        availableWidthFour = screenWidth - sidePadding - endPadding - horizontalGap * 3;

        //Tile1 Size
        halfWidth = (int) (availableWidth / 2.0);
        // Tiles keep a 175 by 117.5 aspect ratio; from halfWidth = (int)(1005 / 2.0) = 502, this
        // gives (int)(502 * 117.5 / 175) = 337.
        largeTileHeight = (int) (halfWidth * 117.5 / 175.0);
        // halfWidth * 95 is integer arithmetic before the division by 175.0; 502 * 95 = 47690, /
        // 175.0 = 272.5, truncated to 272.
        tile1ImageSize = (int) (halfWidth * 95 / 175.0);
        //Tile2 Size
        largeTileWidth = halfWidth;
        tileHeight = largeTileHeight;
        // With 502: 30120 / 175.0 = 172.1, so 172.
        tile2ImageSize = (int) (largeTileWidth * 60 / 175.0);
        // With 502: 51455 / 175.0 = 294.03, so 294.
        tile2LogoWidth = (int) (largeTileWidth * 102.5 / 175.0);
        // With tileHeight 337: 24938 / 117.5 = 212.2, so 212.
        tile2LogoHeight = (int) (tileHeight * 74 / 117.5);

        twoTileWidth = halfWidth;
        twoTileHeight = largeTileHeight;
        // With 502: 27610 / 175.0 = 157.8, so 157.
        tile3ImageSize = (int) (twoTileWidth * 55 / 175.0);

        // Four tiles share the four-tile width; from 975, (int)(975 / 4.0) = 243, dropping the
        // fraction so the row never exceeds its space.
        smallTileWidth = (int) (availableWidthFour / 4.0);
        // Small tiles use an 85 by 117.5 ratio; 243 * 117.5 / 85 = 335.9, so 335.
        smallTileHeight = (int) (smallTileWidth * 117.5 / 85.0);
        // Unlike the other sizes this is pure integer division: 243 * 60 = 14580, / 85 = 171.
        tile4ImageSize = smallTileWidth * 60 / 85;

        // From 990, 990 / 3.0 = 330 exactly in this example.
        threeTileWidth = (int) (availableWidthThree / 3.0);
        // Uses a 115 by 117.5 ratio; 330 * 117.5 / 115 = 337.2, so 337, which here matches
        // largeTileHeight.
        threeTileHeight = (int) (threeTileWidth * 117.5 / 115.0);
        // 330 * 55 = 18150, / 115.0 = 157.8, so 157.
        tile5ImageSize = (int) (threeTileWidth * 55 / 115.0);

    }

    /**
     * 绑定图牌数据
     *
     * @param tiles 图牌数据
     */
    public void setTileList(List<HomeTile> tiles) {
        // Forwarding guard; when no replacement is registered the list goes straight to bindTiles.
        if (PatchProxy.isSupport(new Object[]{tiles}, this, changeQuickRedirect, false, "a984a91c4f942db748767fec5f8bd23f", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tiles}, this, changeQuickRedirect, false, "a984a91c4f942db748767fec5f8bd23f", new Class[]{List.class}, Void.TYPE);
        } else {
            // Binding replaces all current tiles; it does not merge with the previous list.
            bindTiles(tiles);
        }
    }

    /**
     * Validates the incoming list and, if it matches a supported shape, builds one child view per
     * tile; any mismatch leaves the group empty.
     */
    private void bindTiles(List<HomeTile> tileList) {
        if (PatchProxy.isSupport(new Object[]{tileList}, this, changeQuickRedirect, false, "0203ed5299bbe5325990a08ed067b8d6", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tileList}, this, changeQuickRedirect, false, "0203ed5299bbe5325990a08ed067b8d6", new Class[]{List.class}, Void.TYPE);
            return;
        }
        LogUtils.debug(TAG, "initViews");
        // Old children are removed before validation, so a rejected list still clears the previous
        // tiles.
        removeAllViews();
        // Clearing before the checks keeps tileList and the child list both empty if validation
        // returns early, which makes onMeasure fall through to a content height of 0.
        this.tileList.clear();
        // A null or empty list stops here with the group already emptied.
        if (!CollectionUtils.isEmpty(tileList)) {
            //仅支持两个、四个、五个及六个图牌，其他图牌显示形式不做过多处理
            switch (tileList.size()) {
                // Two tiles form one row; each must have showType 1, 2 or 3, and a single other
                // value rejects the whole list.
                case 2:
                    for (HomeTile tile : tileList) {
                        if (tile.showType != 1 && tile.showType != 2 && tile.showType != 3) {
                            return;
                        }
                    }
                    break;
                // Four tiles form a two-by-two grid; every tile needs showType 1, 2 or 3.
                case 4:
                    for (HomeTile tile : tileList) {
                        if (tile.showType != 1 && tile.showType != 2 && tile.showType != 3) {
                            return;
                        }
                    }
                    break;
                // Five tiles: positions 0 and 1 take showType 1, 2 or 3 and positions 2 to 4 must
                // all be showType 5.
                case 5:
                    for (int i = 0; i < tileList.size(); i++) {
                        if (i <= 1) {
                            // The top-row rule is the same as in the two- and four-tile cases.
                            if ((tileList.get(i).showType != 1 && tileList.get(i).showType != 2 && tileList.get(i).showType != 3)) {
                                return;
                            }
                        } else {
                            // Only showType 5 is accepted on the three-tile bottom row; for
                            // example [1, 2, 5, 5, 4] is rejected at index 4.
                            if (tileList.get(i).showType != 5) {
                                return;
                            }
                        }
                    }
                    break;
                // Six tiles: positions 0 and 1 take showType 1, 2 or 3 and positions 2 to 5 must
                // all be showType 4.
                case 6:
                    for (int i = 0; i < tileList.size(); i++) {
                        if (i <= 1) {
                            if ((tileList.get(i).showType != 1 && tileList.get(i).showType != 2 && tileList.get(i).showType != 3)) {
                                return;
                            }
                        } else {
                            // Only showType 4 is accepted on the four-tile bottom row.
                            if (tileList.get(i).showType != 4) {
                                return;
                            }
                        }
                    }
                    break;
                // Counts 1, 3 and above 6 are not shown at all.
                default:
                    return;
            }
            // Only a list that passed every check reaches here; tileList then holds the same tile
            // objects in the caller's order.
            this.tileList.addAll(tileList);
            // Each builder adds children at index i for tile i, which the measure and layout
            // passes rely on.
            if (this.tileList.size() == 2) {
                initTwoTiles();
            } else if (this.tileList.size() == 4) {
                initFourTiles();
            } else if (this.tileList.size() == 5) {
                initFiveTiles();
            } else if (this.tileList.size() == 6) {
                initSixTiles();
            }
        }
    }

    /**
     * Builds each of two tiles with the builder matching its showType, all of which were checked
     * in bindTiles.
     */
    private void initTwoTiles() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "98b01f053c710e41c044f074f918af12", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "98b01f053c710e41c044f074f918af12", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.debug(TAG, "initTwoTiles");
        // Children are added in list order, so addView at index i always appends.
        for (int i = 0; i < tileList.size(); i++) {
            HomeTile tile = tileList.get(i);
            switch (tile.showType) {
                case 1:
                    initTile1(tile, i);
                    break;
                case 2:
                    initTile2(tile, i);
                    break;
                case 3:
                    initTile3(tile, i);
                    break;
            }
        }
    }

    /**
     * Same dispatch as initTwoTiles; the grid arrangement comes from layoutFourTiles, not from
     * here.
     */
    private void initFourTiles() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "734fdcd3ab1cda8a291a274e97e5335d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "734fdcd3ab1cda8a291a274e97e5335d", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.debug(TAG, "initFourTiles");
        // Every tile here has showType 1, 2 or 3 after validation, so the switch needs no default.
        for (int i = 0; i < tileList.size(); i++) {
            HomeTile tile = tileList.get(i);
            switch (tile.showType) {
                case 1:
                    initTile1(tile, i);
                    break;
                case 2:
                    initTile2(tile, i);
                    break;
                case 3:
                    initTile3(tile, i);
                    break;
            }
        }
    }

    /**
     * Builds the top two tiles by showType and the remaining three as showType 5 tiles.
     */
    private void initFiveTiles() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ba385ba58633f6fa47d2044e1d094e86", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ba385ba58633f6fa47d2044e1d094e86", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.debug(TAG, "initFiveTiles");
        for (int i = 0; i < tileList.size(); i++) {
            HomeTile tile = tileList.get(i);
            // Positions 0 and 1 are the half-width top row.
            if (i <= 1) {
                switch (tile.showType) {
                    case 1:
                        initTile1(tile, i);
                        break;
                    case 2:
                        initTile2(tile, i);
                        break;
                    case 3:
                        initTile3(tile, i);
                        break;
                }
            } else {
                // Positions 2 to 4 are already known to be showType 5, so their showType is not
                // checked again.
                initTile5(tile, i);
            }
        }
    }

    /**
     * Builds six tiles; validation guarantees positions 0 and 1 are showType 1 to 3 and the rest
     * showType 4.
     */
    private void initSixTiles() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e44db4739d58b4ce35b9db153269be91", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e44db4739d58b4ce35b9db153269be91", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.debug(TAG, "initSixTiles");
        for (int i = 0; i < tileList.size(); i++) {
            HomeTile tile = tileList.get(i);
            // Cases 1 to 3 can only match the top row and case 4 only the bottom row after
            // validation.
            switch (tile.showType) {
                case 1:
                    initTile1(tile, i);
                    break;
                case 2:
                    initTile2(tile, i);
                    break;
                case 3:
                    initTile3(tile, i);
                    break;
                case 4:
                    initTile4(tile, i);
                    break;
            }
        }
    }

    /**
     * Measured width is always screenWidth, whatever the parent's spec; height is topMargin plus
     * the row heights for the current tile count, or topMargin alone when no valid tiles are
     * bound.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "d40412ba8562e7f0f1ae4ea5855b3a6d", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "d40412ba8562e7f0f1ae4ea5855b3a6d", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        LogUtils.debug(TAG, "onMeasure");
        // Stays 0 for any count other than 2, 4, 5 or 6, so an empty group still reports topMargin
        // as its height.
        int computeHeight = 0;
        if (tileList.size() == 2) {
            computeHeight = measureTwoTiles(widthMeasureSpec, heightMeasureSpec);
        } else if (tileList.size() == 4) {
            computeHeight = measureFourTiles(widthMeasureSpec, heightMeasureSpec);
        } else if (tileList.size() == 5) {
            computeHeight = measureFiveTiles(widthMeasureSpec, heightMeasureSpec);
        } else if (tileList.size() == 6) {
            computeHeight = measureSixTiles(widthMeasureSpec, heightMeasureSpec);
        }
        // With the example sizes and topMargin 0: two tiles 337, four tiles 689, five tiles 689,
        // six tiles 687.
        setMeasuredDimension(screenWidth, topMargin + computeHeight);
    }

    /**
     * Sets both children to halfWidth by largeTileHeight and returns one row's height.
     */
    private int measureTwoTiles(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "4ee660cf5f98659e26a5e2072d58ee70", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE)) {
            // Forwarded result is unboxed from the Integer the dispatcher returns.
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "4ee660cf5f98659e26a5e2072d58ee70", new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        LogUtils.debug(TAG, "measureTwoTiles");
        // One row only, so the height is one large tile with no gap.
        int computeHeight = largeTileHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Guards against children outside the tile list, leaving any such child's params
            // untouched.
            if (i < tileList.size()) {
                view.getLayoutParams().width = halfWidth;
                view.getLayoutParams().height = largeTileHeight;
            }
        }
        // measureChildren derives each child's spec from the exact pixel sizes just written into
        // its layout params, so each tile is measured at exactly that size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        return computeHeight;
    }

    /**
     * Sizes all four children as half-width large tiles and returns the height of two rows plus
     * one gap.
     */
    private int measureFourTiles(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "d5a235d84269d55c0cb5c636ae5df85e", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "d5a235d84269d55c0cb5c636ae5df85e", new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        LogUtils.debug(TAG, "measureFourTiles");
        // Example: 337 * 2 + 15 = 689.
        int computeHeight = largeTileHeight * 2 + verticalGap;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (i < tileList.size()) {
                view.getLayoutParams().width = halfWidth;
                view.getLayoutParams().height = largeTileHeight;
            }
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        return computeHeight;
    }

    /**
     * Top two children get the large size and the other three the three-across size; height is
     * both rows plus one gap.
     */
    private int measureFiveTiles(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "9a82ab472c5730eba4cc78e228244b53", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "9a82ab472c5730eba4cc78e228244b53", new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        LogUtils.debug(TAG, "measureFiveTiles");
        // Example: 337 + 15 + 337 = 689.
        int computeHeight = largeTileHeight + verticalGap + threeTileHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Index alone decides the size here, matching the positions checked in bindTiles.
            if (i <= 1) {
                view.getLayoutParams().width = halfWidth;
                view.getLayoutParams().height = largeTileHeight;
            } else {
                view.getLayoutParams().width = threeTileWidth;
                view.getLayoutParams().height = threeTileHeight;
            }
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        return computeHeight;
    }

    /**
     * Top two children get the large size and the other four the small four-across size.
     */
    private int measureSixTiles(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "155e0270145e1923091b158215d3c215", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "155e0270145e1923091b158215d3c215", new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        LogUtils.debug(TAG, "measureSixTiles");
        // Example: 337 + 15 + 335 = 687.
        int computeHeight = largeTileHeight + verticalGap + smallTileHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (i <= 1) {
                view.getLayoutParams().width = halfWidth;
                view.getLayoutParams().height = largeTileHeight;
            } else {
                view.getLayoutParams().width = smallTileWidth;
                view.getLayoutParams().height = smallTileHeight;
            }
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        return computeHeight;
    }

    /**
     * Places children by the same count branches as onMeasure; positions are relative to the
     * group's own origin, and the bounds arguments are not read by any of the helpers.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.isSupport(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, "0fd8f5bfed86e7644f81f21b0b7203ff", 4611686018427387904L, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, "0fd8f5bfed86e7644f81f21b0b7203ff", new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        LogUtils.debug(TAG, "onLayout");
        if (tileList.size() == 2) {
            layoutTwoTiles(left, top, right, bottom);
        } else if (tileList.size() == 4) {
            layoutFourTiles(left, top, right, bottom);
        } else if (tileList.size() == 5) {
            layoutFiveTiles(left, top, right, bottom);
        } else if (tileList.size() == 6) {
            layoutSixTiles(left, top, right, bottom);
        }
    }

    /**
     * Places two tiles side by side on one row starting at sidePadding.
     */
    private void layoutTwoTiles(int left, int top, int right, int bottom) {
        if (PatchProxy.isSupport(new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, "80f671d6a6471d62f32e9865a0ee5007", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, "80f671d6a6471d62f32e9865a0ee5007", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        LogUtils.debug(TAG, "layoutTwoTiles");
        // x cursor starts at the left inset and moves right by one tile width plus a gap per tile.
        int currentWidth = sidePadding;
        int currentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                layoutChild(child, currentWidth, currentHeight);
            } else {
                // The cursor moves by the second child's width, which equals the first child's
                // since both are halfWidth; example: 30 + 502 + 15 = 547.
                currentWidth = currentWidth + child.getMeasuredWidth() + horizontalGap;
                layoutChild(child, currentWidth, currentHeight);
            }
        }
    }

    /**
     * Places four children in a two-by-two grid using an x and y cursor.
     */
    private void layoutFourTiles(int left, int top, int right, int bottom) {
        if (PatchProxy.isSupport(new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, "775eac03369fa94536a7835a824c43f8", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, "775eac03369fa94536a7835a824c43f8", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }

        LogUtils.debug(TAG, "layoutFourTiles");
        int currentWidth = sidePadding;
        int currentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is placed at the cursor before the cursor moves, so the updates below
            // prepare the next child.
            layoutChild(child, currentWidth, currentHeight);
            if (i == 0) {
                // After child 0 the cursor moves to the second column, e.g. x = 547.
                currentWidth = currentWidth + child.getMeasuredWidth() + horizontalGap;
            } else if (i == 1) {
                // After child 1 the cursor returns to the first column: 547 - 502 - 15 = 30.
                currentWidth = currentWidth - child.getMeasuredWidth() - horizontalGap;
                // The next row starts one tile height plus the gap lower, e.g. y = 337 + 15 = 352.
                currentHeight = currentHeight + child.getMeasuredHeight() + verticalGap;
            } else if (i == 2) {
                // Child 3 goes to the second column of the lower row; after it the cursor is no
                // longer used.
                currentWidth = currentWidth + child.getMeasuredWidth() + horizontalGap;
            }
        }
    }

    /**
     * Top row of two half-width tiles, then three tiles across the second row.
     */
    private void layoutFiveTiles(int left, int top, int right, int bottom) {
        if (PatchProxy.isSupport(new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, "0158e3e79c810dfe10b2178eb9b18628", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, "0158e3e79c810dfe10b2178eb9b18628", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        LogUtils.debug(TAG, "layoutFiveTiles");
        int currentWidth = sidePadding;
        int currentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            layoutChild(child, currentWidth, currentHeight);
            if (i == 0) {
                currentWidth = currentWidth + child.getMeasuredWidth() + horizontalGap;
            } else if (i == 1) {
                currentWidth = currentWidth - child.getMeasuredWidth() - horizontalGap;
                currentHeight = currentHeight + child.getMeasuredHeight() + verticalGap;
            } else if (i == 2 || i == 3) {
                currentWidth = currentWidth + child.getMeasuredWidth() + horizontalGap;
            }
        }
    }

    /**
     * Top row of two half-width tiles, then four small tiles across the second row.
     */
    private void layoutSixTiles(int left, int top, int right, int bottom) {
        if (PatchProxy.isSupport(new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, "89bc49f71812884d6c0b186e0f79654c", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, "89bc49f71812884d6c0b186e0f79654c", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }

        LogUtils.debug(TAG, "layoutSixTiles");
        int currentWidth = sidePadding;
        int currentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            layoutChild(child, currentWidth, currentHeight);
            if (i == 0) {
                currentWidth = currentWidth + child.getMeasuredWidth() + horizontalGap;
            } else if (i == 1) {
                currentWidth = currentWidth - child.getMeasuredWidth() - horizontalGap;
                currentHeight = currentHeight + child.getMeasuredHeight() + verticalGap;
            } else if (i == 2 || i == 3 || i == 4) {
                currentWidth = currentWidth + child.getMeasuredWidth() + horizontalGap;
            }
        }
    }

    /**
     * Gives a child its measured size with its top-left corner at (l, t), so it must run after
     * onMeasure has measured that child.
     */
    private void layoutChild(View view, int l, int t) {
        if (PatchProxy.isSupport(new Object[]{view, new Integer(l), new Integer(t)}, this, changeQuickRedirect, false, "75ae43a3ae4c67904ac82b432c12cdc5", 4611686018427387904L, new Class[]{View.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, new Integer(l), new Integer(t)}, this, changeQuickRedirect, false, "75ae43a3ae4c67904ac82b432c12cdc5", new Class[]{View.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // Right and bottom come from the measured size, not from the sizes stored in the
            // layout params.
            view.layout(l, t, l + view.getMeasuredWidth(), t + view.getMeasuredHeight());
        }
    }

    /**
     * 打开跳转链接
     * @param webUrl webUrl
     * @param appletUrl appletUrl
     */
    private void openJump(String webUrl, String appletUrl) {
        // Forwarding guard; otherwise the web URL is opened only when JumpUtils.canOpen returns
        // false for the applet URL.
        if (PatchProxy.isSupport(new Object[]{webUrl, appletUrl}, this, changeQuickRedirect, false, "991fafe37d6c15aed37bd691a228f2ce", 4611686018427387904L, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{webUrl, appletUrl}, this, changeQuickRedirect, false, "991fafe37d6c15aed37bd691a228f2ce", new Class[]{String.class, String.class}, Void.TYPE);
        } else if (!JumpUtils.canOpen(getContext(), appletUrl)) {
            // Reached only when canOpen rejects the applet URL; when it accepts it, nothing else
            // is done here.
            JumpUtils.open(getContext(), webUrl);
        }
    }

    /**
     * 初始化图牌0,信息图牌
     *
     * @param data  图牌数据
     * @param index 图牌位置
     */
    private void initTile1(HomeTile data, int index) {
        // Forwarding guard; the body inflates a showType 1 tile, fills its texts and image and
        // wires click and exposure.
        if (PatchProxy.isSupport(new Object[]{data, new Integer(index)}, this, changeQuickRedirect, false, "72d5b24050996ba9f57c9f80eb27df80", 4611686018427387904L, new Class[]{HomeTile.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data, new Integer(index)}, this, changeQuickRedirect, false, "72d5b24050996ba9f57c9f80eb27df80", new Class[]{HomeTile.class, Integer.TYPE}, Void.TYPE);
            return;
        }

        LogUtils.debug(TAG, "initTile1 index:" + index);
        // Inflated with this group as parent so layout params of the group's type are created, but
        // attached by the explicit addView below.
        View tile1 = LayoutInflater.from(getContext()).inflate(R.layout.view_tile_1, this, false);
        LogUtils.debug(TAG, "initTile1 add view");
        // index matches the tile's list position, which keeps child order equal to tile order.
        addView(tile1, index);

        LogUtils.debug(TAG, "initTile1 update view");
        TextView tvLeftTitle = tile1.findViewById(R.id.tv_left_title);
        TextView tvRightTitle = tile1.findViewById(R.id.tv_right_title);
        TextView tvSubTitle = tile1.findViewById(R.id.tv_sub_title);
        SimpleDraweeView sdvImage = tile1.findViewById(R.id.sdv_image);

        // INVISIBLE rather than GONE keeps the title's space, so the layout does not shift when
        // text is missing.
        if (TextUtils.isEmpty(data.title)) {
            tvLeftTitle.setVisibility(View.INVISIBLE);
        } else {
            tvLeftTitle.setVisibility(View.VISIBLE);
            tvLeftTitle.setText(data.title);
        }

        // When there is no tag, the right label is hidden and a visible left title gets a
        // different background resource.
        if (TextUtils.isEmpty(data.tag)) {
            tvRightTitle.setVisibility(View.INVISIBLE);
            // The background swap only applies when the left title has text; an empty title keeps
            // its default background.
            if (tvLeftTitle.getVisibility() == View.VISIBLE) {
                tvLeftTitle.setBackgroundResource(R.drawable.bg_tile_0_left_title_full_corner);
            }
        } else {
            tvRightTitle.setVisibility(View.VISIBLE);
            tvRightTitle.setText(data.tag);
        }

        // An empty subtitle hides the view but keeps its space.
        if (TextUtils.isEmpty(data.subTitle)) {
            tvSubTitle.setVisibility(View.INVISIBLE);
        } else {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(data.subTitle);
        }

        // The cast assumes the image sits inside a RelativeLayout in view_tile_1.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sdvImage.getLayoutParams();
        layoutParams.width = tile1ImageSize;
        layoutParams.height = tile1ImageSize;
        // Negative margins push the image past the right edge by 10/95 of its size; with 272,
        // -2720 / 95.0 = -28.6, truncated toward zero to -28.
        layoutParams.rightMargin = (int) (-tile1ImageSize * 10 / 95.0);
        // Likewise past the bottom edge by 15/95 of its size; with 272, -42.9 becomes -42.
        layoutParams.bottomMargin = (int) (-tile1ImageSize * 15 / 95.0);
        sdvImage.setLayoutParams(layoutParams);
        // Requests the image at the same pixel size the view was given.
        ImageLoader.load(sdvImage, data.imgUrl, tile1ImageSize, tile1ImageSize);
        // 点击跳转
        tile1.setOnClickListener(v -> handleTile1Click(data, v));
        // 埋点
        trackExposure(data, index, tile1);
    }

    /**
     * Opens the tile's link pair through openJump.
     */
    private void handleTile1Click(HomeTile data, View v) {
        if (PatchProxy.isSupport(new Object[]{data, v}, this, changeQuickRedirect, false, "4c36d55c78170e02f79c1e2396b3a2f2", 4611686018427387904L, new Class[]{HomeTile.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data, v}, this, changeQuickRedirect, false, "4c36d55c78170e02f79c1e2396b3a2f2", new Class[]{HomeTile.class, View.class}, Void.TYPE);
        } else {
            openJump(data.jumpUrl, data.appletJumpUrl);
        }

    }

    /**
     * 初始化图牌1,价格图牌
     *
     * @param tile  图牌数据
     * @param index 图牌位置
     */
    private void initTile2(HomeTile tile, int index) {
        // Forwarding guard; the body inflates a showType 2 tile that shows two priced items.
        if (PatchProxy.isSupport(new Object[]{tile, new Integer(index)}, this, changeQuickRedirect, false, "c3756a1074a047adb032e5e90cb10d9e", 4611686018427387904L, new Class[]{HomeTile.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tile, new Integer(index)}, this, changeQuickRedirect, false, "c3756a1074a047adb032e5e90cb10d9e", new Class[]{HomeTile.class, Integer.TYPE}, Void.TYPE);
            return;
        }

        LogUtils.debug(TAG, "initTile2 index:" + index);
        // Inflated with this group as parent only to get fitting layout params; the view is
        // attached by addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tile_2, this, false);
        LogUtils.debug(TAG, "initTile2 add view");
        // The view is added even when the data check below fails, keeping child positions aligned
        // with tile positions.
        addView(view, index);
        LogUtils.debug(TAG, "initTile2 update view");
        // With fewer than two items the tile stays as inflated: no data, no click listener and no
        // exposure call.
        if (!CollectionUtils.isEmpty(tile.itemList) &&
                tile.itemList.size() >= 2) {
            HomeTileCountDownTextView tvCountDown = view.findViewById(R.id.tv_count_down);
            SimpleDraweeView sdvLeft = view.findViewById(R.id.sdv_left);
            SimpleDraweeView sdvRight = view.findViewById(R.id.sdv_right);
            ImageView ivLogo = view.findViewById(R.id.iv_logo);
            TextView tvSellPriceLeft = view.findViewById(R.id.tv_sell_price_left);
            TextView tvDashPriceLeft = view.findViewById(R.id.tv_dash_price_left);
            TextView tvSellPriceRight = view.findViewById(R.id.tv_sell_price_right);
            TextView tvDashPriceRight = view.findViewById(R.id.tv_dash_price_right);
            LinearLayout llPriceLeft = view.findViewById(R.id.ll_price_left);
            LinearLayout llPriceRight = view.findViewById(R.id.ll_price_right);

            // Both calls pass resource ids to the count-down view.
            tvCountDown.setHmsGapTextColor(R.color.RGB_753D17);
            tvCountDown.setHmsBgBitmap(R.drawable.skin_ic_tile_1_count_down_bg);
            ConstraintLayout.LayoutParams layoutParams;
            // The casts assume ConstraintLayout parents in view_tile_2.
            layoutParams = (ConstraintLayout.LayoutParams) ivLogo.getLayoutParams();
            layoutParams.width = tile2LogoWidth;
            layoutParams.height = tile2LogoHeight;
            ivLogo.setLayoutParams(layoutParams);
            // The logo is sized first but then set to GONE, so it takes no space in this tile.
            ivLogo.setVisibility(View.GONE);

            // Each price column gets half the tile width, e.g. 502 / 2 = 251 px.
            layoutParams = (ConstraintLayout.LayoutParams) llPriceLeft.getLayoutParams();
            layoutParams.width = largeTileWidth / 2;
            llPriceLeft.setLayoutParams(layoutParams);
            layoutParams = (ConstraintLayout.LayoutParams) llPriceRight.getLayoutParams();
            layoutParams.width = largeTileWidth / 2;
            llPriceRight.setLayoutParams(layoutParams);

            // Only the first two items are used; later items are ignored.
            HomeTile.TileItem leftItem = tile.itemList.get(0);
            // The struck-through price is GONE when missing, so its column collapses instead of
            // leaving a blank slot.
            if (leftItem.dashPrice != null && !TextUtils.isEmpty(leftItem.dashPrice.text)) {
                tvDashPriceLeft.setVisibility(View.VISIBLE);
                tvDashPriceLeft.setText(leftItem.dashPrice.text);
                // setFlags replaces all paint flags, leaving only anti-aliasing and
                // strike-through.
                tvDashPriceLeft.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tvDashPriceLeft.setVisibility(View.GONE);
            }
            // The sell price is set to INVISIBLE when missing, so it keeps its space.
            if (leftItem.sellPrice != null && !TextUtils.isEmpty(leftItem.sellPrice.text)) {
                tvSellPriceLeft.setText(leftItem.sellPrice.text);
                tvSellPriceLeft.setVisibility(View.VISIBLE);
            } else {
                // Unlike the struck-through price, a missing sell price still reserves its space.
                tvSellPriceLeft.setVisibility(View.INVISIBLE);
            }

            HomeTile.TileItem rightItem = tile.itemList.get(1);
            if (rightItem.dashPrice != null && !TextUtils.isEmpty(rightItem.dashPrice.text)) {
                tvDashPriceRight.setVisibility(View.VISIBLE);
                tvDashPriceRight.setText(rightItem.dashPrice.text);
                tvDashPriceRight.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tvDashPriceRight.setVisibility(View.GONE);
            }
            if (rightItem.sellPrice != null && !TextUtils.isEmpty(rightItem.sellPrice.text)) {
                tvSellPriceRight.setText(rightItem.sellPrice.text);
                tvSellPriceRight.setVisibility(View.VISIBLE);
            } else {
                tvSellPriceRight.setVisibility(View.INVISIBLE);
            }

            // Both product images get the same square size and are loaded at that size.
            layoutParams = (ConstraintLayout.LayoutParams) sdvLeft.getLayoutParams();
            layoutParams.width = tile2ImageSize;
            layoutParams.height = tile2ImageSize;
            sdvLeft.setLayoutParams(layoutParams);
            ImageLoader.load(sdvLeft, leftItem.imgUrl, tile2ImageSize, tile2ImageSize);

            layoutParams = (ConstraintLayout.LayoutParams) sdvRight.getLayoutParams();
            layoutParams.width = tile2ImageSize;
            layoutParams.height = tile2ImageSize;
            sdvRight.setLayoutParams(layoutParams);
            ImageLoader.load(sdvRight, rightItem.imgUrl, tile2ImageSize, tile2ImageSize);

            // 点击跳转
            view.setOnClickListener(v -> handleTile2Click(tile, v));
            // 增加埋点上报
            trackExposure(tile, index, view);
        }
    }

    /**
     * Opens the tile's link pair through openJump.
     */
    private void handleTile2Click(HomeTile tile, View view) {
        if (PatchProxy.isSupport(new Object[]{tile, view}, this, changeQuickRedirect, false, "552accc10c56c6737547f7f883d385d6", 4611686018427387904L, new Class[]{HomeTile.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tile, view}, this, changeQuickRedirect, false, "552accc10c56c6737547f7f883d385d6", new Class[]{HomeTile.class, View.class}, Void.TYPE);
        } else {
            openJump(tile.jumpUrl, tile.appletJumpUrl);
        }

    }

    /**
     * 初始化图牌2,双商品图牌
     *
     * @param tile  图牌数据
     * @param index 图牌位置
     */
    private void initTile3(HomeTile tile, int index) {
        // Forwarding guard; the body inflates a showType 3 tile with a title and two product
        // images with tags.
        if (PatchProxy.isSupport(new Object[]{tile, new Integer(index)}, this, changeQuickRedirect, false, "b24ee06a7f9e52a0df631ce4dff27dcc", 4611686018427387904L, new Class[]{HomeTile.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tile, new Integer(index)}, this, changeQuickRedirect, false, "b24ee06a7f9e52a0df631ce4dff27dcc", new Class[]{HomeTile.class, Integer.TYPE}, Void.TYPE);
            return;
        }

        LogUtils.debug(TAG, "initTile3 index:" + index);
        // Inflated with this group as parent for its layout params and added by the explicit
        // addView below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tile_3, this, false);
        LogUtils.debug(TAG, "initTile3 add view");
        addView(view, index);
        LogUtils.debug(TAG, "initTile3 update view");
        // The view is added even with fewer than two items, but then stays unfilled and has no
        // click listener or exposure call.
        if (!CollectionUtils.isEmpty(tile.itemList) &&
                tile.itemList.size() >= 2) {
            TextView tvTitle = view.findViewById(R.id.tv_title);
            SimpleDraweeView sdvLeft = view.findViewById(R.id.sdv_left);
            SimpleDraweeView sdvRight = view.findViewById(R.id.sdv_right);
            TextView tvLeftTag = view.findViewById(R.id.tv_left_tag);
            TextView tvRightTag = view.findViewById(R.id.tv_right_tag);
            // Title visibility follows the same INVISIBLE-when-empty rule as the other tiles.
            if (TextUtils.isEmpty(tile.title)) {
                tvTitle.setVisibility(View.INVISIBLE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(tile.title);
            }

            // Items beyond the first two are not shown.
            HomeTile.TileItem leftItem = tile.itemList.get(0);
            HomeTile.TileItem rightItem = tile.itemList.get(1);
            ConstraintLayout.LayoutParams layoutParams;

            // The casts assume ConstraintLayout parents in view_tile_3.
            layoutParams = (ConstraintLayout.LayoutParams) sdvLeft.getLayoutParams();
            layoutParams.width = tile3ImageSize;
            layoutParams.height = tile3ImageSize;
            sdvLeft.setLayoutParams(layoutParams);
            ImageLoader.load(sdvLeft, leftItem.imgUrl, tile3ImageSize, tile3ImageSize);

            layoutParams = (ConstraintLayout.LayoutParams) sdvRight.getLayoutParams();
            layoutParams.width = tile3ImageSize;
            layoutParams.height = tile3ImageSize;
            sdvRight.setLayoutParams(layoutParams);
            ImageLoader.load(sdvRight, rightItem.imgUrl, tile3ImageSize, tile3ImageSize);

            // Each item's tag is hidden independently, keeping its space when empty.
            if (TextUtils.isEmpty(leftItem.tag)) {
                tvLeftTag.setVisibility(View.INVISIBLE);
            } else {
                tvLeftTag.setText(leftItem.tag);
                tvLeftTag.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(rightItem.tag)) {
                tvRightTag.setVisibility(View.INVISIBLE);
            } else {
                tvRightTag.setText(rightItem.tag);
                tvRightTag.setVisibility(View.VISIBLE);
            }

            // 点击跳转
            view.setOnClickListener(v -> handleTile3Click(tile, v));
            // 增加埋点上报
            trackExposure(tile, index, view);
        }
    }

    /**
     * Opens the tile's link pair through openJump.
     */
    private void handleTile3Click(HomeTile tile, View view) {
        if (PatchProxy.isSupport(new Object[]{tile, view}, this, changeQuickRedirect, false, "2f614dc0fa8b3601486bb25005f78c34", 4611686018427387904L, new Class[]{HomeTile.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tile, view}, this, changeQuickRedirect, false, "2f614dc0fa8b3601486bb25005f78c34", new Class[]{HomeTile.class, View.class}, Void.TYPE);
        } else {
            openJump(tile.jumpUrl, tile.appletJumpUrl);
        }

    }

    /**
     * 初始化图牌3,四商品图牌
     *
     * @param tile  图牌数据
     * @param index 图牌位置
     */
    private void initTile4(HomeTile tile, int index) {
        // Forwarding guard; the body inflates a showType 4 tile, the small tile used on the
        // six-tile bottom row.
        if (PatchProxy.isSupport(new Object[]{tile, new Integer(index)}, this, changeQuickRedirect, false, "a25fe4f83924f5b2b9c9ab2f188bda29", 4611686018427387904L, new Class[]{HomeTile.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tile, new Integer(index)}, this, changeQuickRedirect, false, "a25fe4f83924f5b2b9c9ab2f188bda29", new Class[]{HomeTile.class, Integer.TYPE}, Void.TYPE);
            return;
        }

        LogUtils.debug(TAG, "initTile4 index:" + index);
        // Inflated with this group as parent for its layout params, then added at the tile's list
        // position.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tile_4, this, false);
        LogUtils.debug(TAG, "initTile4 add view");
        addView(view, index);

        LogUtils.debug(TAG, "initTile4 update view");
        // Unlike showType 2 and 3, this tile reads title, image, tag and subtitle from the tile
        // itself, not from its item list, and is always filled.
        TextView tvTitle = view.findViewById(R.id.tv_title);
        SimpleDraweeView sdv = view.findViewById(R.id.sdv);
        TextView tvTag = view.findViewById(R.id.tv_tag);
        TextView tvSubTitle = view.findViewById(R.id.tv_sub_title);

        if (TextUtils.isEmpty(tile.title)) {
            tvTitle.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setText(tile.title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        // The cast assumes a ConstraintLayout parent; the image edge uses the small-tile size,
        // e.g. 171 px.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sdv.getLayoutParams();
        layoutParams.width = tile4ImageSize;
        layoutParams.height = tile4ImageSize;
        sdv.setLayoutParams(layoutParams);
        ImageLoader.load(sdv, tile.imgUrl, tile4ImageSize, tile4ImageSize);

        // Tag and subtitle are hidden with INVISIBLE when empty, keeping their space.
        if (TextUtils.isEmpty(tile.tag)) {
            tvTag.setVisibility(View.INVISIBLE);
        } else {
            tvTag.setText(tile.tag);
            tvTag.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(tile.subTitle)) {
            tvSubTitle.setVisibility(View.INVISIBLE);
        } else {
            tvSubTitle.setText(tile.subTitle);
            tvSubTitle.setVisibility(View.VISIBLE);
        }

        // 点击跳转
        view.setOnClickListener(v -> handleTile4Click(tile, v));
        // 增加埋点上报
        trackExposure(tile, index, view);
    }

    /**
     * Opens the tile's link pair through openJump.
     */
    private void handleTile4Click(HomeTile tile, View view) {
        if (PatchProxy.isSupport(new Object[]{tile, view}, this, changeQuickRedirect, false, "af4fe5869a7599cd0977378c02be4680", 4611686018427387904L, new Class[]{HomeTile.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tile, view}, this, changeQuickRedirect, false, "af4fe5869a7599cd0977378c02be4680", new Class[]{HomeTile.class, View.class}, Void.TYPE);
        } else {
            openJump(tile.jumpUrl, tile.appletJumpUrl);
        }

    }

    /**
     * 初始化图牌4,三商品图牌
     *
     * @param tile  图牌数据
     * @param index 图牌位置
     */
    private void initTile5(HomeTile tile, int index) {
        // Forwarding guard; the body fills a showType 5 tile, used on the five-tile bottom row,
        // the same way as showType 4 but with its own layout and image size.
        if (PatchProxy.isSupport(new Object[]{tile, new Integer(index)}, this, changeQuickRedirect, false, "b5c91579621bff68634285a8664ddabf", 4611686018427387904L, new Class[]{HomeTile.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tile, new Integer(index)}, this, changeQuickRedirect, false, "b5c91579621bff68634285a8664ddabf", new Class[]{HomeTile.class, Integer.TYPE}, Void.TYPE);
            return;
        }

        LogUtils.debug(TAG, "initTile5 index:" + index);
        // Inflated with this group as parent for its layout params, then added at the tile's list
        // position.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tile_5, this, false);
        LogUtils.debug(TAG, "initTile5 add view");
        addView(view, index);

        LogUtils.debug(TAG, "initTile5 update view");
        TextView tvTitle = view.findViewById(R.id.tv_title);
        SimpleDraweeView sdv = view.findViewById(R.id.sdv);
        TextView tvTag = view.findViewById(R.id.tv_tag);
        TextView tvSubTitle = view.findViewById(R.id.tv_sub_title);

        if (TextUtils.isEmpty(tile.title)) {
            tvTitle.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setText(tile.title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        // The image edge uses the three-across size, e.g. 157 px.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sdv.getLayoutParams();
        layoutParams.width = tile5ImageSize;
        layoutParams.height = tile5ImageSize;
        sdv.setLayoutParams(layoutParams);
        ImageLoader.load(sdv, tile.imgUrl, tile5ImageSize, tile5ImageSize);

        if (TextUtils.isEmpty(tile.tag)) {
            tvTag.setVisibility(View.INVISIBLE);
        } else {
            tvTag.setText(tile.tag);
            tvTag.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(tile.subTitle)) {
            tvSubTitle.setVisibility(View.INVISIBLE);
        } else {
            tvSubTitle.setText(tile.subTitle);
            tvSubTitle.setVisibility(View.VISIBLE);
        }

        // 点击跳转
        view.setOnClickListener(v -> handleTile5Click(tile, v));
        // 增加埋点上报
        trackExposure(tile, index, view);
    }

    /**
     * Opens the tile's link pair through openJump.
     */
    private void handleTile5Click(HomeTile tile, View view) {
        if (PatchProxy.isSupport(new Object[]{tile, view}, this, changeQuickRedirect, false, "10bd53151efb9b2e2293b3f85786c038", 4611686018427387904L, new Class[]{HomeTile.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tile, view}, this, changeQuickRedirect, false, "10bd53151efb9b2e2293b3f85786c038", new Class[]{HomeTile.class, View.class}, Void.TYPE);
        } else {
            openJump(tile.jumpUrl, tile.appletJumpUrl);
        }

    }

    /**
     * 为图牌设置曝光埋点参数
     * @param data 对应的图牌
     * @param index 所在的下标位置
     * @param view 查看对象
     */
    private void trackExposure(HomeTile data, int index, View view) {
        // Forwarding guard; the body hands the tile's id and position to the reporting helper for
        // this view.
        if (PatchProxy.isSupport(new Object[]{data, new Integer(index), view}, this, changeQuickRedirect, false, "fa54e119e9c0869979f20f0ab1e2ff73", 4611686018427387904L, new Class[]{HomeTile.class, Integer.TYPE, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data, new Integer(index), view}, this, changeQuickRedirect, false, "fa54e119e9c0869979f20f0ab1e2ff73", new Class[]{HomeTile.class, Integer.TYPE, View.class}, Void.TYPE);
            return;
        }
        // A new map is built for each view, so tiles never share parameter objects.
        Map<String, Object> params = new HashMap<>();
        // The "title" key carries the tile id, not its title text.
        params.put("title", data.tileId);
        params.put("index", index);
        // The position is passed both inside the map and as a separate argument.
        NovaViewHelper.getInstance().report(view, params, index);
    }

}
