/*
 * A pager adapter whose pages are scrollable lists built in code, one page for each board given to
 * setData. Each page lists its board's goods as text rows of rank, title and price, and the tab
 * title comes from the board's tab name. setData replaces the boards and notifies the pager;
 * because getItemPosition always answers POSITION_NONE, every page is rebuilt from the new list.
 */
package com.meituan.retail.c.android.newhome.components.board;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.newhome.model.leaderboard.LeaderBoardData;

import java.util.ArrayList;
import java.util.List;

/**
 * The leaderboard page's pages, one a board list: its goods in rank order, each its rank, title
 * and price. The pages are plain views; the page's fragment manager is taken but holds none of
 * them.
 */
public class newUserBannerView extends PagerAdapter {
    private final List<LeaderBoardData.BoardList> boards = new ArrayList<>();
    private int boardType;

    public newUserBannerView(FragmentManager fragmentManager) {
    }

    /**
     * The boards are copied into the adapter's own list, so later changes to the caller's list
     * don't show until setData runs again; null leaves the pager with no pages.
     */
    public void setData(List<LeaderBoardData.BoardList> boardLists, int boardType) {
        boards.clear();
        if (boardLists != null) {
            boards.addAll(boardLists);
        }
        this.boardType = boardType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return boards.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        LeaderBoardData.BoardList board = boards.get(position);
        // A board without a tab name gets an empty title.
        return board.tabName == null ? "" : board.tabName.text;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout list = new LinearLayout(container.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        List<GoodsItem> goods = boards.get(position).skuItems;
        if (goods != null) {
            for (int i = 0; i < goods.size(); i++) {
                GoodsItem item = goods.get(i);
                TextView row = new TextView(container.getContext());
                // Rank is the 1-based index: goods A at 9.9 and B at 5 give the rows "1 A 9.9" and
                // "2 B 5". A missing title or price leaves an empty slot between the spaces.
                row.setText((i + 1) + " " + (item.skuTitle == null ? "" : item.skuTitle.text)
                        + " " + (item.sellPrice == null ? "" : item.sellPrice.text));
                list.addView(row);
            }
        }
        ScrollView page = new ScrollView(container.getContext());
        page.addView(list);
        // The page is added to the container here and removed in destroyItem; isViewFromObject
        // matches it because the page view itself is the returned key.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
        return view == page;
    }

    @Override
    public int getItemPosition(@NonNull Object page) {
        // The boards may have changed: every page is built again.
        return POSITION_NONE;
    }
}
