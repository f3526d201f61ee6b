package com.meituan.retail.c.android.goodsdetail.ui;

import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.network.NetworkResponse;

/** What the goods-detail page, its presenter and its views say to each other. */
public interface GoodsDetailContract {

    /**
     * A click or change on one of the page's views, by type: 1 back, 2 to 4 a tab's module, 5 the
     * store, 6 an action to run later, 7 to 9 a tab that scrolling reached, 10 goods for the
     * footer, 11 the service description, 12 share, 13 the title bar's alpha, 14 the recommend
     * tab, 15 the offline purchase, 16 and 17 the offline and online footers.
     */
    class ClickEvent {
        public int type;
        public Object data;
        public String text;
        public Action action;

        public ClickEvent() {
        }

        public ClickEvent(int type) {
            this.type = type;
        }
    }

    /** An action that the page keeps for later (event type 6). */
    interface Action {
    }

    /** The page: it handles the views' events and shows the load's outcome. */
    interface EventListener {
        void handleUiEvent(ClickEvent event);

        /** The load failed. */
        void onNetworkResponse(NetworkResponse response);

        /** The load succeeded: the content shows. */
        void onRetryFinished();

        /** The store has nothing to show for the sku. */
        void onFooterDismissed();

        /** A load started. */
        void onTitleBarClick();
    }

    /** A view that the presenter feeds with the detail. */
    interface View2 {
        void setPresenter(GoodsDetailPresenter presenter);

        void bindModel(Object model);

        void showGoodsDetail(GoodsDetail detail);
    }
}
