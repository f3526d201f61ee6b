package com.meituan.retail.c.android.ui.detail;

import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.network.ApiError;

/**
 * The events of the older goods-detail page and the parties that pass them: its views (title bar,
 * content, footer) hand clicks and scroll changes to the presenter, which hands them on to the page
 * (the Handler). An event's type says what happened (1 back, 2-4 a tab, 5 the cart, 7-9 a module
 * in view, 12 share, 13 the title bar's alpha, 15 buy now, 16/17 the offline or online footer,
 * 17/18 a recommend module gone, 19 the cart button's text).
 */
public final class DetailEvents {

    private DetailEvents() {
    }

    /** Told of the page's string events once it has registered through event 6. */
    public interface Listener {
        void onEvent(String tag);
    }

    public static class DetailEvent {
        public int type;
        public String value;
        /** What goes with the event, e.g. the invitation share bean of event 12. */
        public Object data;
        /** The listener of event 6. */
        public Listener listener;
    }

    /** A click in the title bar; its type is that of the event it starts. */
    public static class ClickEvent extends DetailEvent {
    }

    /** The page: it acts on the events and shows the load's state. */
    public interface Handler {
        void handleEvent(DetailEvent event);

        void showLoading();

        void showContent();

        void showEmpty();

        void showError(ApiError error);

        /** Passes a string event to the listener registered through event 6. */
        void dispatchEvent(String tag);
    }

    /** A view that the presenter binds the loaded goods to (the title bar). */
    public interface GoodsDetailView {
        void setPresenter(GoodsDetailPresenter presenter);

        void bindGoodsDetail(GoodsDetail goodsDetail);

        void bindObject(Object obj);
    }

    /**
     * A part of the page under the module manager: the footer takes the goods and the results of
     * its requests, the content takes the goods and the modules that arrive later. Each writes what
     * it takes.
     */
    public interface DetailEventListener {
        default void setPresenter(DetailModuleManager moduleManager) {
        }

        default void setModuleManager(DetailModuleManager moduleManager) {
        }

        default void bindGoodsDetail(GoodsDetail goodsDetail) {
        }

        default void onGoodsDetailLoaded(GoodsDetail goodsDetail) {
        }

        /** A result of a request (footer) or a module or event that arrived (content). */
        default void showMessage(Object obj) {
        }

        default void onEvent(Object obj) {
        }
    }
}
