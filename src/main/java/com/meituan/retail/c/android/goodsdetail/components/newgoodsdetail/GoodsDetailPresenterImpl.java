/*
 * A load resets the page state. destroy cancels any earlier requests, then one request fetches the
 * GoodsDetail. showDetail builds the item list, sets the footer and share data, and starts three
 * more requests (want-to-buy, comments, questions). Their answers are inserted into the same items
 * list in whatever order they arrive. All requests observe on the main thread, so items and fields
 * are only touched there. Tab positions are never stored; each query scans items for the marker
 * item that opens a tab.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.BasicInfoItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.model.PromotionInfoItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.model.TagInfoItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.bottom.BottomItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.detail.DetailImageItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.detail.DetailTitleItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.header.HeaderItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.operation.OperationItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.params.ParamsItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model.DeliveryItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model.NoticeItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model.ServiceItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model.SpecItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.state.FooterState;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.tips.TipsItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.videoimage.VideoImageItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wanttobuy.model.WantToBuyItemData;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wanttobuy.model.WantToBuyItemType;
import com.meituan.retail.c.android.category.model.SimilarGoodsResult;
import com.meituan.retail.c.android.goodsdetail.model.comment.CommentNewData;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsItemType;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsDetailInvitationShareBean;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsDetailModel;
import com.meituan.retail.c.android.goodsdetail.ui.ShoppingCartActions;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ErrorInfo;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.goods.GoodsOperationResult;
import com.meituan.retail.c.android.model.style.StyleButton;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.client.android.utils.Styles;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads a sku of a store and lays out the new goods-detail page's content as items in three tabs:
 * the goods (pictures, price, tags, delivery, notices, spec, then its comments and questions, which
 * come in their own requests), its detail (properties, detail
 * pictures and texts) and the goods the user may also want, which come in a second request. It
 * also answers the footer's button, the share button and the tabs.
 */
public class GoodsDetailPresenterImpl implements GoodsDetailContract.GoodsDetailPresenterApi {

    /**
     * Indexes passed to setTitleBarStatus and compared with anchorPosition; 0 is the goods tab.
     */
    private static final int TAB_DETAIL = 1;
    private static final int TAB_RECOMMEND = 2;

    private final GoodsDetailContract.GoodsDetailView view;
    private final GoodsDetailRepository repository;
    /** The tab the page opens at (0 goods, 1 detail, 2 recommend), once the first load is shown. */
    private int anchorPosition;
    /**
     * Subscriptions started by the current load, so destroy can cancel them. It grows by one per
     * request, each subscribe tap included, until the next load or destroy.
     */
    private final List<Subscription> requests = new ArrayList<>();
    /**
     * The one list handed to the view by setItems. Later modules are inserted into it in place and
     * the view is told through refreshAdapter, so it must not be replaced with a new list.
     */
    private final Items items = new Items();
    /**
     * The last loaded detail; null until a load succeeds, which addToShoppingCart checks first.
     */
    private GoodsDetail detail;
    /**
     * Null until a detail is shown, so shareInvitation reports a failure before then.
     */
    private GoodsDetailInvitationShareBean shareBean;
    private long poiId;
    private long skuId;
    /**
     * Set by closeNotice and reset on each load; while it is set, layOutItems leaves the tip bar
     * out.
     */
    private boolean noticeClosed;

    /**
     * anchorPosition is cleared to 0 once the page has scrolled to the tab it names, so the jump
     * happens at most once.
     */
    public GoodsDetailPresenterImpl(GoodsDetailContract.GoodsDetailView view, GoodsDetailRepository repository,
            String requestId, int anchorPosition) {
        this.view = view;
        this.repository = repository;
        this.anchorPosition = anchorPosition;
    }

    @Override
    public void loadGoodsDetail(long poiId, long skuId) {
        // Cancels the earlier load's requests, so their answers cannot insert into the rebuilt
        // items.
        destroy();
        this.poiId = poiId;
        this.skuId = skuId;
        noticeClosed = false;
        view.showLoadingView();
        view.clearPanels();
        requests.add(repository.loadGoodsDetail(poiId, skuId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GoodsDetail, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable GoodsDetail data) {
                        if (data == null) {
                            // A success with no body is shown as an error with status -1 and no
                            // message or error.
                            view.onRequestError(new NetworkResponse<ApiError>(-1, null, null));
                        } else {
                            showDetail(data);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        // The failure is repacked as a NetworkResponse with the same status,
                        // message and error, the type the view takes.
                        view.onRequestError(new NetworkResponse<>(response.status, response.message, response.error));
                    }
                }));
    }

    private void showDetail(@NonNull GoodsDetail data) {
        detail = data;
        // items must be built before setItems and before the tab checks below, which scan it.
        layOutItems();
        view.setTitle(Styles.getText(data.skuTitle));
        view.setItems(items);
        view.showContentView();
        // Tab 0 always exists. Tab 1 exists only when a DetailTitleItem went in. The recommend tab
        // is announced later, in showWantToBuy.
        view.setTitleBarStatus(0);
        if (getSecondTabPosition() >= 0) {
            view.setTitleBarStatus(TAB_DETAIL);
        }
        view.setFooterState(footerState(data));
        shareBean = shareBean(data);
        view.onShareInvitation(shareBean);
        // Only a sold-out goods with similar goods opens the panel, which gets a model holding
        // just the tip bar and styles.
        if (data.isOffLine && data.similar) {
            GoodsDetailModel model = new GoodsDetailModel();
            model.tipBar = data.tipBar;
            model.styleMap = data.styleMap;
            view.showSimilarGoods(model);
        }
        // The detail tab's position is already known, so an anchor at it scrolls now. An anchor at
        // the recommend tab waits for showWantToBuy.
        if (anchorPosition == TAB_DETAIL) {
            anchorPosition = 0;
            scrollToSecondTab();
        }
        // Started only after items exist, because each answer inserts at positions found in it.
        loadWantToBuy();
        loadModules();
    }

    /** The goods and detail tabs' items, and the end; the recommend tab goes in when it comes. */
    private void layOutItems() {
        // Rebuilds items from scratch in a fixed order. The first slot, the basic info and the
        // closing BottomItem always go in; every other part is left out when its data is empty.
        GoodsDetail d = detail;
        items.clear();
        // The first slot always gets an item: the pictures, or a HeaderItem when there are none.
        if (d.picUrls != null && !d.picUrls.isEmpty()) {
            VideoImageItem pictures = new VideoImageItem();
            pictures.picUrls = d.picUrls;
            items.add(pictures);
        } else {
            items.add(new HeaderItem());
        }
        BasicInfoItem basic = new BasicInfoItem();
        basic.sellPrice = d.sellPrice;
        basic.sellUnit = d.sellUnit;
        basic.dashPrice = d.dashPrice;
        basic.skuTitle = d.skuTitle;
        basic.skuSubTitle = d.skuSubTitle;
        basic.styleMap = d.styleMap;
        items.add(basic);
        // A sold-out goods' tip bar goes to the similar-goods panel instead.
        if (!d.isOffLine && !noticeClosed && hasText(d.tipBar)) {
            OperationItem operation = new OperationItem();
            operation.text = d.tipBar;
            operation.styleMap = d.styleMap;
            items.add(operation);
        }
        if (d.afterPriceTags != null && !d.afterPriceTags.isEmpty()) {
            PromotionInfoItem promotion = new PromotionInfoItem();
            promotion.tags = d.afterPriceTags;
            promotion.styleMap = d.styleMap;
            items.add(promotion);
        }
        if (d.productTags != null && !d.productTags.isEmpty()) {
            TagInfoItem tags = new TagInfoItem();
            tags.tags = d.productTags;
            tags.styleMap = d.styleMap;
            items.add(tags);
        }
        // The limit tag wins over the stock-tight tag, so at most one tips row appears. For
        // example, an empty limit tag with a stock-tight tag set shows the stock-tight one.
        StyleText limit = hasText(d.limitTag) ? d.limitTag : d.stockTightTag;
        if (hasText(limit)) {
            TipsItem tips = new TipsItem();
            tips.tips = limit;
            tips.styleMap = d.styleMap;
            items.add(tips);
        }
        if (hasText(d.deliveryText1) || hasText(d.deliveryText2)) {
            DeliveryItem delivery = new DeliveryItem();
            delivery.deliveryTime = d.deliveryText1;
            delivery.deliveryTerms = d.deliveryText2;
            delivery.styleMap = d.styleMap;
            items.add(delivery);
        }
        if (hasText(d.bookText)) {
            NoticeItem notice = new NoticeItem();
            notice.notice = d.bookText;
            notice.styleMap = d.styleMap;
            items.add(notice);
        }
        // Shown only when processing is on and its service has a name.
        if (d.process && !TextUtils.isEmpty(d.processServiceName)) {
            ServiceItem service = new ServiceItem();
            service.serviceName = d.processServiceName;
            items.add(service);
        }
        if (!TextUtils.isEmpty(d.spec) || !TextUtils.isEmpty(d.weight)) {
            SpecItem spec = new SpecItem();
            spec.specText = d.getSpecAreaText();
            items.add(spec);
        }
        // The DetailTitleItem opens the detail tab, so it goes in only when properties or pictures
        // follow it. getSecondTabPosition and goodsTabEnd find the tab by this item.
        boolean hasParams = d.textDetailList != null && !d.textDetailList.isEmpty();
        boolean hasPictures = d.picTextDescList != null && !d.picTextDescList.isEmpty();
        if (hasParams || hasPictures) {
            items.add(new DetailTitleItem());
        }
        if (hasParams) {
            ParamsItem params = new ParamsItem();
            params.entries = d.textDetailList;
            params.styleMap = d.styleMap;
            items.add(params);
        }
        if (hasPictures) {
            // One item per picture description, in the server's order.
            for (GoodsDetail.PicTextDesc desc : d.picTextDescList) {
                DetailImageItem picture = new DetailImageItem();
                picture.desc = desc;
                items.add(picture);
            }
        }
        // BottomItem always ends the list; showWantToBuy inserts at size minus one, which is just
        // before it.
        items.add(new BottomItem());
    }

    private void loadWantToBuy() {
        requests.add(repository.loadWantToBuy(poiId, skuId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SimilarGoodsResult, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable SimilarGoodsResult data) {
                        // A null or empty answer leaves the recommend tab out.
                        if (data != null && data.itemList != null && !data.itemList.isEmpty()) {
                            showWantToBuy(data);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        // The recommend tab stays away; the rest of the page is shown.
                    }
                }));
    }

    /** The comments and questions modules, each shown when it has something, at the end of the goods tab. */
    private void loadModules() {
        requests.add(repository.loadComments(poiId, skuId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<CommentNewData, ErrorInfo>() {
                    @Override
                    public void onSuccess(@Nullable CommentNewData data) {
                        // Shown only when the total is above 0. The poiId and skuId of this load
                        // are copied onto the data first.
                        if (data != null && data.total > 0) {
                            data.poiId = poiId;
                            data.skuId = skuId;
                            // Comments go before the questions when those came first.
                            int questions = indexOf(GoodsItemType.class);
                            // For example, with items [pictures, basic, questions, DetailTitle,
                            // ...], indexOf finds questions at 2, so comments go in at 2 and push
                            // questions to 3. Either order of arrival ends with comments above
                            // questions.
                            addToGoodsTab(questions >= 0 ? questions : goodsTabEnd(), data);
                        }
                    }
                }));
        requests.add(repository.loadQuestions(poiId, skuId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<GoodsItemType, ErrorInfo>() {
                    @Override
                    public void onSuccess(@Nullable GoodsItemType data) {
                        if (data != null && data.itemList != null && !data.itemList.isEmpty()) {
                            // Goes at the end of the goods tab, which is after the comments if
                            // they came first.
                            addToGoodsTab(goodsTabEnd(), data);
                        }
                    }
                }));
    }

    /** Where the goods tab ends: the first item of the detail or recommend tab, or the end. */
    private int goodsTabEnd() {
        // The first of the three markers ends the goods tab: DetailTitleItem when present, else
        // the recommend title, else BottomItem. items.size() is returned only for a list with none
        // of them.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof DetailTitleItem || item instanceof WantToBuyItemType || item instanceof BottomItem) {
                return i;
            }
        }
        return items.size();
    }

    private void addToGoodsTab(int at, Object module) {
        // add shifts every later item down by one, so tab positions found by indexOf move with it.
        items.add(at, module);
        view.refreshAdapter();
    }

    private void showWantToBuy(@NonNull SimilarGoodsResult result) {
        // At size minus one, that is before BottomItem; at++ keeps the title and its entries in
        // order ahead of it.
        int at = items.size() - 1;
        WantToBuyItemType title = new WantToBuyItemType();
        title.styleMap = result.styleMap;
        items.add(at++, title);
        for (int i = 0; i < result.itemList.size(); i++) {
            GoodsItem goods = result.itemList.get(i);
            WantToBuyItemData entry = new WantToBuyItemData();
            entry.skuId = goods.skuId;
            entry.skuTitle = goods.skuTitle;
            entry.sellPrice = goods.sellPrice;
            entry.picUrl = goods.picUrl;
            // The entry's place in the answer's list, counted from 0.
            entry.index = i;
            entry.moduleTitle = title.moduleTitle;
            entry.strategy = result.strategy;
            entry.poiId = poiId;
            entry.originSkuId = skuId;
            entry.styleMap = result.styleMap;
            items.add(at++, entry);
        }
        view.refreshAdapter();
        // The recommend tab is announced only now that its title item exists, and an anchored
        // scroll to it happens once.
        view.setTitleBarStatus(TAB_RECOMMEND);
        if (anchorPosition == TAB_RECOMMEND) {
            anchorPosition = 0;
            scrollToThirdTab();
        }
    }

    /** The footer's button: the detail's sell button, or one that works while the goods is in stock or can be reminded of. */
    private static FooterState footerState(@NonNull GoodsDetail d) {
        // The server's sellButton is used as it is. Without one, for example, a sold-out goods
        // with subscription enabled gets an enabled button with canSubscribe true, while a
        // sold-out goods without it gets a disabled one.
        FooterState state = new FooterState();
        state.canSubscribe = d.isOffLine && d.subscriptionEnabled;
        state.subscribed = d.subscribed;
        state.styleMap = d.styleMap;
        if (d.sellButton != null) {
            state.button = d.sellButton;
        } else {
            state.button = new StyleButton();
            state.button.enable = !d.isOffLine || state.canSubscribe;
        }
        return state;
    }

    private static GoodsDetailInvitationShareBean shareBean(@NonNull GoodsDetail d) {
        GoodsDetailInvitationShareBean bean = new GoodsDetailInvitationShareBean();
        bean.skuTitle = d.skuTitle;
        bean.skuSubTitle = d.skuSubTitle;
        bean.sellPrice = d.sellPrice;
        bean.dashPrice = d.dashPrice;
        bean.picUrls = d.picUrls;
        return bean;
    }

    private static boolean hasText(@Nullable StyleText text) {
        return !Styles.getText(text).isEmpty();
    }

    @Override
    public void shareInvitation() {
        if (shareBean == null) {
            view.showShareFailed();
        } else {
            view.showShareDialog(shareBean);
        }
    }

    @Override
    public boolean addToShoppingCart(@Nullable GoodsOperationResult result) {
        // Checks in order: no detail yet, a subscription result, spec choice, then adding. For
        // example, a null result on a goods with choiceEnable opens the spec choice and returns
        // false.
        if (detail == null) {
            return false;
        }
        if (result != null) {
            // 1: subscribed, so the tap drops the reminder (op 2); else it sets one (op 1).
            subscribe(result.status == 1 ? 2 : 1);
            return false;
        }
        if (detail.choiceEnable) {
            view.showSkuSelect(detail.strategy, detail.selectedSkuSpecList);
            return false;
        }
        // An empty minNum adds 1; otherwise the detail's minimum count is passed as a string.
        ShoppingCartActions.addToCart(skuId, TextUtils.isEmpty(detail.minNum) ? "1" : detail.minNum, "");
        return true;
    }

    private void subscribe(int op) {
        // Each tap adds a request, which is cancelled only by the next load or by destroy.
        requests.add(repository.subscribeArrival(poiId, skuId, op)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<Object, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable Object data) {
                        if (data != null) {
                            // The answer arrives untyped; Gson turns it into a JSON tree and back,
                            // so its fields land in a GoodsOperationResult.
                            Gson gson = new Gson();
                            view.onOperationResult(gson.fromJson(gson.toJsonTree(data), GoodsOperationResult.class));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        view.showToast(response.getErrorMsg());
                    }
                }));
    }

    @Override
    public void closeNotice() {
        // Removes the first OperationItem found (layOutItems adds at most one) and records the
        // close. Does nothing when none is shown.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof OperationItem) {
                items.remove(i);
                noticeClosed = true;
                view.refreshAdapter();
                return;
            }
        }
    }

    @Override
    public void scrollToFirstTab() {
        // Position 0 is always the goods tab's first item.
        view.scrollToPosition(0);
    }

    @Override
    public void scrollToSecondTab() {
        scrollTo(getSecondTabPosition());
    }

    @Override
    public void scrollToThirdTab() {
        scrollTo(getThirdTabPosition());
    }

    private void scrollTo(int position) {
        // A negative position means the tab is absent, so nothing scrolls.
        if (position >= 0) {
            view.scrollToPosition(position);
        }
    }

    @Override
    public int getSecondTabPosition() {
        return indexOf(DetailTitleItem.class);
    }

    @Override
    public int getThirdTabPosition() {
        return indexOf(WantToBuyItemType.class);
    }

    private int indexOf(Class<?> itemClass) {
        // Linear scan: the first match wins and -1 means none. It runs on every tab query, so
        // positions follow any insertion.
        for (int i = 0; i < items.size(); i++) {
            if (itemClass.isInstance(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void destroy() {
        // Cancels this load's requests, while items and the other fields stay, so the page keeps
        // what it already shows.
        for (Subscription request : requests) {
            request.unsubscribe();
        }
        requests.clear();
    }
}
