/*
 * An immutable holder built through its Builder: set the share board and the goods, then call
 * build. Unset fields stay null, and BoardShareHelper.share does nothing when the share board is
 * null.
 */
package com.meituan.retail.c.android.newhome.components.board.share;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.newhome.model.leaderboard.LeaderBoardData;

import java.util.List;

/** What a leaderboard share carries: the board's share content and the goods it shows. */
public class BoardShareParams {
    public final LeaderBoardData.ShareBoard shareBoard;
    public final List<GoodsItem> products;

    private BoardShareParams(Builder builder) {
        this.shareBoard = builder.shareBoard;
        this.products = builder.products;
    }

    public static class Builder {
        private LeaderBoardData.ShareBoard shareBoard;
        private List<GoodsItem> products;

        public Builder setShareBoard(LeaderBoardData.ShareBoard shareBoard) {
            this.shareBoard = shareBoard;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder setProducts(List products) {
            // The list is kept by reference, not copied, so later changes to it show in the built
            // params.
            this.products = products;
            return this;
        }

        public BoardShareParams build() {
            return new BoardShareParams(this);
        }
    }
}
