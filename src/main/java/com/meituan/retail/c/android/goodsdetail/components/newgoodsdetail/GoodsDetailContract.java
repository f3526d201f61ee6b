package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.state.FooterState;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsDetailInvitationShareBean;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsDetailModel;
import com.meituan.retail.c.android.model.goods.GoodsOperationResult;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;

import java.util.List;

import me.drakeet.multitype.Items;

/** What the new goods-detail page and its presenter say to each other. */
public interface GoodsDetailContract {

    /** The page, as the presenter drives it. */
    interface GoodsDetailView {
        void showLoadingView();

        void showContentView();

        void onRequestError(@NonNull NetworkResponse response);

        void showToast(String msg);

        void setTitle(@NonNull String name);

        /** The content's items, in their order; the three tabs start at the presenter's tab positions. */
        void setItems(@NonNull Items items);

        /** The items set last changed (a module came in or went away). */
        void refreshAdapter();

        void showShareFailed();

        /** The goods can be shared: the title bar shows its share button. */
        void onShareInvitation(@NonNull GoodsDetailInvitationShareBean bean);

        void showShareDialog(@NonNull GoodsDetailInvitationShareBean bean);

        /** The goods is sold out: the panel of goods like it opens. */
        void showSimilarGoods(GoodsDetailModel detail);

        void clearPanels();

        /** The content has the part of the tab of that index (0 goods, 1 detail, 2 recommend). */
        void setTitleBarStatus(int index);

        void scrollToPosition(int position);

        void setFooterState(@NonNull FooterState state);

        void onOperationResult(@NonNull GoodsOperationResult result);

        /** The goods has specs to choose before it goes into the cart. */
        void showSkuSelect(String strategy, List<SkuSpecChoices> skuSpecChoices);
    }

    /** The presenter, as the page calls it. */
    interface GoodsDetailPresenterApi {
        void loadGoodsDetail(long poiId, long skuId);

        void shareInvitation();

        /**
         * The footer's button: subscribes or unsubscribes a sold-out goods (result carries its
         * state), opens the spec choice, or puts the goods into the cart. True only in the last case.
         */
        boolean addToShoppingCart(@Nullable GoodsOperationResult result);

        void closeNotice();

        void scrollToFirstTab();

        void scrollToSecondTab();

        void scrollToThirdTab();

        /** The first item of the detail tab; negative when the content has none. */
        int getSecondTabPosition();

        /** The first item of the recommend tab; negative when the content has none. */
        int getThirdTabPosition();

        void destroy();
    }
}
