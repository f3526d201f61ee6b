package com.meituan.retail.c.android.ui.detail;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.category.api.GoodsApi;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.model.goods.GoodsDetailModule;
import com.meituan.retail.c.android.model.goods.GoodsOperationResult;
import com.meituan.retail.c.android.model.goods.GoodsPicasso;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.network.api.IGoodsDetailService;
import com.meituan.retail.c.android.ui.detail.floating.selection.SelectionManager;
import com.meituan.retail.c.android.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The older goods-detail page's presenter: loads one sku of one store and binds it to the title
 * bar, the content and the footer; their clicks and scroll changes come back here and go on to the
 * page (the Handler) as events. A load by a scanned code (offline) ends with the offline footer
 * (event 16), any other with the online one (17).
 */
public class GoodsDetailPresenter implements DetailModuleManager {

    /** The spec the page shows as chosen. */
    public final class SpecModule {
        public void onSpecSelected(String spec) {
            selectedSpec = spec;
        }
    }

    /** Finds the list position of a content module by its name; -1 for a module that is gone. */
    public final class ModuleLocator {
        public int locate(String moduleName) {
            return moduleIndex.indexOf(moduleName);
        }
    }

    private final Activity activity;
    private final DetailEvents.Handler handler;
    private final long poiId;
    private final long skuId;
    /** In the content's item order: banner, spec entrance, recommend component, picasso, detail, recommend, service. */
    private final List<String> moduleIndex = new ArrayList<>(Arrays.asList("module_header", "module_spec_entrance",
            "module_recommend_component", "module_picasso", "module_detail", "module_recommend", "module_service_desc"));
    private final ModuleLocator moduleLocator = new ModuleLocator();
    private final SpecModule specModule = new SpecModule();
    private final Point animationStart = new Point();
    private DetailEvents.GoodsDetailView titleBar;
    private DetailEvents.DetailEventListener content;
    private DetailEvents.DetailEventListener footer;
    private SelectionManager selection;
    private Subscription request;
    private Subscription subscriptionRequest;
    private GoodsDetail goods;
    private String offline;
    private String requestId;
    private String strategy;
    private String messageId;
    private String selectedSpec;
    private String specKey;
    private boolean subscribed;
    private boolean footerExposed;
    private boolean destroyed;

    public GoodsDetailPresenter(Activity activity, DetailEvents.Handler handler, long poiId, long skuId) {
        this.activity = activity;
        this.handler = handler;
        this.poiId = poiId;
        this.skuId = skuId;
    }

    public void attachTitleBar(DetailEvents.GoodsDetailView titleBar) {
        this.titleBar = titleBar;
    }

    public void attachContent(DetailEvents.DetailEventListener content) {
        this.content = content;
    }

    public void attachFooter(DetailEvents.DetailEventListener footer) {
        this.footer = footer;
        if (goods != null) {
            footer.bindGoodsDetail(goods);
        }
    }

    /** The page's selection sheet: it offers the loaded goods. */
    public void attachSelection(SelectionManager selection) {
        this.selection = selection;
        if (goods != null) {
            selection.bindGoods(goods);
        }
    }

    /** Hands this presenter to the attached views. */
    public void start() {
        if (titleBar != null) {
            titleBar.setPresenter(this);
        }
        if (content != null) {
            content.setModuleManager(this);
        }
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSelectedSpec() {
        return selectedSpec;
    }

    public void setSelectedSpec(String selectedSpec) {
        this.selectedSpec = selectedSpec;
    }

    /** The page built this presenter for the sku of the chosen spec: it loads that sku. */
    public void switchSku(long skuId, String spec) {
        selectedSpec = spec;
        load();
    }

    public SpecModule getSpecModule() {
        return specModule;
    }

    /** A spec was chosen in the selection sheet: later reports carry its key. */
    public void onSpecChanged(String specKey) {
        this.specKey = specKey;
    }

    /**
     * The buy-now button: reported with the page's values and where the sku was found in the store
     * (the scanned code, its category and stall; -1 for one not given).
     */
    public void parseBigData(String offline, long categoryId, long stallId) {
        Map<String, Object> info = getStatisticsInfo();
        info.put("bar_code", offline);
        info.put("category_id", categoryId);
        info.put("stall_id", stallId);
        DetailStatistics.reportClick("goods_detail_buy_now_click", info);
    }

    public ModuleLocator getModuleLocator() {
        return moduleLocator;
    }

    public long getPoiId() {
        return poiId;
    }

    /** The loaded sku (its price, pictures and titles); null before the load. */
    @Nullable
    public GoodsDetail getSkuInfo() {
        return goods;
    }

    /** What every report of the page carries. */
    public Map<String, Object> getStatisticsInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("sku_id", skuId);
        info.put("poi_id", poiId);
        info.put("request_id", requestId);
        info.put("strategy", strategy);
        info.put("message_id", messageId);
        info.put("spec_key", specKey);
        return info;
    }

    public Map<String, Object> getTrackingInfo() {
        return getStatisticsInfo();
    }

    /** True once for each loaded goods: the online footer's first showing is reported. */
    public boolean needsFooterExposure() {
        if (goods == null || footerExposed) {
            return false;
        }
        footerExposed = true;
        return true;
    }

    /** Nothing of the presenter's covers the page, so back is the page's. */
    public boolean handleBackPressed() {
        return false;
    }

    public void load() {
        offline = null;
        request();
    }

    /** Loads the sku scanned in the store under the given code. */
    public void loadOffline(String offline) {
        this.offline = offline;
        request();
    }

    /** The same, for a sku picked from a stall and category of the store; the sku names both. */
    public void loadOffline(String offline, long stallId, long categoryId) {
        loadOffline(offline);
    }

    private void request() {
        cancelRequests();
        handler.showLoading();
        request = ApiClient.getInstance().create(GoodsApi.class).getGoodsDetail(poiId, skuId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GoodsDetail, com.meituan.retail.c.android.model.base.ApiError>() {
                    @Override
                    public void onSuccess(@Nullable GoodsDetail detail) {
                        if (destroyed) {
                            return;
                        }
                        if (detail == null) {
                            handler.showEmpty();
                            return;
                        }
                        bindGoodsDetail(detail);
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<com.meituan.retail.c.android.model.base.ApiError> response) {
                        if (!destroyed) {
                            handler.showError(new ApiError(response.status, response.getErrorMessage()));
                        }
                    }
                });
    }

    private void bindGoodsDetail(@NonNull GoodsDetail detail) {
        goods = detail;
        subscribed = detail.subscribed;
        footerExposed = false;
        if (TextUtils.isEmpty(strategy)) {
            strategy = detail.strategy;
        }
        handler.showContent();
        if (selection != null) {
            selection.bindGoods(detail);
        }
        DetailEvents.DetailEvent footerEvent = new DetailEvents.DetailEvent();
        footerEvent.type = offline != null ? 16 : 17;
        handler.handleEvent(footerEvent);
        if (titleBar != null) {
            titleBar.bindGoodsDetail(detail);
        }
        if (content != null) {
            content.onGoodsDetailLoaded(detail);
            sendModules(detail);
        }
        if (footer != null) {
            footer.bindGoodsDetail(detail);
        }
    }

    /**
     * The modules that the goods itself holds go to the content in place of their empty items: the
     * detail, the special topics (the content keeps that module only while there are some) and the
     * service picture.
     */
    private void sendModules(@NonNull GoodsDetail detail) {
        GoodsDetailModule module = new GoodsDetailModule();
        module.textDetailList = detail.textDetailList;
        module.picTextDescList = detail.picTextDescList;
        content.onEvent(module);
        if (!CollectionUtils.isEmpty(detail.specialTopicList)) {
            GoodsPicasso picasso = new GoodsPicasso();
            picasso.specialTopicList = detail.specialTopicList;
            content.onEvent(picasso);
        }
        if (detail.imageService != null) {
            content.onEvent(detail.imageService);
        }
    }

    /** A click in the title bar: the page acts on it. */
    public void onClickEvent(DetailEvents.ClickEvent event) {
        handler.handleEvent(event);
    }

    @Override
    public void dispatchEvent(DetailEvents.DetailEvent event) {
        if (!destroyed) {
            handler.handleEvent(event);
        }
    }

    @Override
    public List<String> getModuleIndex() {
        return moduleIndex;
    }

    @Override
    public GoodsDetail getGoods() {
        return goods;
    }

    @Override
    public long getGoodsId() {
        return goods != null ? skuId : -1;
    }

    @Override
    public long getSkuId() {
        return skuId;
    }

    @Override
    public long getShopId() {
        return poiId;
    }

    @Override
    public boolean shouldAddToCart() {
        return goods != null && (isSubscription() || !goods.choiceEnable
                || selection != null && selection.isSelectionComplete());
    }

    @Override
    public void setAddToCartPosition(int x, int y) {
        animationStart.set(x, y);
    }

    @Override
    public Point getAnimationStart() {
        return animationStart;
    }

    @Override
    public boolean isSubscription() {
        return goods != null && goods.subscriptionEnabled;
    }

    @Override
    public boolean isSubscribed() {
        return subscribed;
    }

    @Override
    public void changeSubscription(long shopId, long goodsId, final int op) {
        if (subscriptionRequest != null) {
            subscriptionRequest.unsubscribe();
        }
        subscriptionRequest = ApiClient.getInstance().create(IGoodsDetailService.class).getGoodsArrival(shopId, goodsId, op)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<Object, com.meituan.retail.c.android.model.base.ApiError>() {
                    @Override
                    public void onSuccess(@Nullable Object data) {
                        if (destroyed) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        Gson gson = new Gson();
                        GoodsOperationResult result = gson.fromJson(gson.toJsonTree(data), GoodsOperationResult.class);
                        subscribed = result.status == 1;
                        if (footer != null) {
                            footer.showMessage(result);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<com.meituan.retail.c.android.model.base.ApiError> response) {
                        if (!destroyed && footer != null) {
                            footer.showMessage(new ApiError(response.status, response.getErrorMessage()));
                        }
                    }
                });
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public void cancelRequests() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
        if (subscriptionRequest != null) {
            subscriptionRequest.unsubscribe();
            subscriptionRequest = null;
        }
    }

    public void destroy() {
        destroyed = true;
        cancelRequests();
        titleBar = null;
        content = null;
        footer = null;
    }
}
