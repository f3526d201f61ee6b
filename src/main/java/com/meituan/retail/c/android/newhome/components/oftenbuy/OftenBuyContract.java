package com.meituan.retail.c.android.newhome.components.oftenbuy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.model.oftenbuy.OftenBuyGoodsData;
import com.meituan.retail.c.android.newhome.model.oftenbuy.OftenBuyGoodsItem;

import java.util.List;

/** The often-bought page and its loader. */
public interface OftenBuyContract {

    interface ViewContract {
        void showLoading();

        /** No answer came (the network failed). */
        void showEmpty();

        /** No store is chosen, so there is nothing to show. */
        void showContent();

        void hideStatus();

        void showError(@NonNull NetworkResponse response);

        void showRecentSale(@Nullable OftenBuyGoodsData data);

        void refreshRecentSale(@Nullable OftenBuyGoodsData data);

        void showGuessLike(@Nullable OftenBuyGoodsData data);

        void showGoodsList(@Nullable OftenBuyGoodsData data, int skusAmount);

        /** A page of the goods list failed. */
        void showHotSale(@NonNull NetworkResponse response);

        void appendGoods(@NonNull List<OftenBuyGoodsItem> items);

        void clearGoods();
    }

    interface Presenter {
        void load();

        void loadMore();
    }
}
