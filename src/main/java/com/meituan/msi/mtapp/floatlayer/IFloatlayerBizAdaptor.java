/*
 * Exposes nine mtapp-scoped bridge methods and hands each one to an abstract hook that a concrete
 * subclass implements. Each msi-prefixed entry point gets a typed request and an MsiContext. It
 * calls the matching abstract method with that context, the request and a new ApiCallback. The
 * callback sends success to res.onSuccess and failure, with the code and message unchanged, to
 * res.onError. The class has no fields and keeps no state between calls, so the subclass alone
 * decides whether and when each callback completes.
 */
package com.meituan.msi.mtapp.floatlayer;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.MsiContext;

public abstract class IFloatlayerBizAdaptor implements IMsiCustomApi {
    /**
     * The annotation supplies the exposed name, the request and response classes and the mtapp
     * scope; the exposed name is the abstract hook's name without the msi prefix.
     */
    @MsiApiMethod(name = "addMessageListener", request = AddMessageListenerParam.class, response = AddMessageListenerResponse.class, scope = "mtapp")
    public void msiAddMessageListener(AddMessageListenerParam req, final MsiContext res) {
        // res is final so the anonymous callback can capture it; the result reaches the caller
        // only through this callback, so an implementation that never calls onSuccess or onFail
        // leaves the request without a reply on this path.
        addMessageListener(res, req, new ApiCallback<AddMessageListenerResponse>() {
            @Override
            public void onSuccess(AddMessageListenerResponse addMessageListenerResponse) {
                // The response object is passed on exactly as the subclass built it; nothing here
                // checks it or fills in defaults.
                res.onSuccess(addMessageListenerResponse);

            }

            @Override
            public void onFail(int code, String msg) {
                // The failure code and message go through untouched, with no mapping or fallback
                // applied here.
                res.onError(code, msg);
            }
        });
    }

    /**
     * The exposed name is spelled dimissFloatLayer, and both the wrapper and the hook use that
     * spelling, so callers must match it exactly.
     */
    @MsiApiMethod(name = "dimissFloatLayer", request = DimissFloatLayerParam.class, response = DimissFloatLayerResponse.class, scope = "mtapp")
    public void msiDimissFloatLayer(DimissFloatLayerParam req, final MsiContext res) {
        dimissFloatLayer(res, req, new ApiCallback<DimissFloatLayerResponse>() {
            @Override
            public void onSuccess(DimissFloatLayerResponse dimissFloatLayerResponse) {
                res.onSuccess(dimissFloatLayerResponse);

            }

            @Override
            public void onFail(int code, String msg) {
                res.onError(code, msg);
            }
        });
    }

    /**
     * Nothing here makes this call run before the others; any required order of initialisation is
     * up to the subclass.
     */
    @MsiApiMethod(name = "initWithParams", request = InitWithParamsParam.class, response = InitWithParamsResponse.class, scope = "mtapp")
    public void msiInitWithParams(InitWithParamsParam req, final MsiContext res) {
        initWithParams(res, req, new ApiCallback<InitWithParamsResponse>() {
            @Override
            public void onSuccess(InitWithParamsResponse initWithParamsResponse) {
                res.onSuccess(initWithParamsResponse);

            }

            @Override
            public void onFail(int code, String msg) {
                res.onError(code, msg);
            }
        });
    }

    /**
     * loadMessage and requestMessage are separate entry points with their own request and response
     * types, and each is wrapped the same way.
     */
    @MsiApiMethod(name = "loadMessage", request = LoadMessageParam.class, response = LoadMessageResponse.class, scope = "mtapp")
    public void msiLoadMessage(LoadMessageParam req, final MsiContext res) {
        loadMessage(res, req, new ApiCallback<LoadMessageResponse>() {
            @Override
            public void onSuccess(LoadMessageResponse loadMessageResponse) {
                res.onSuccess(loadMessageResponse);

            }

            @Override
            public void onFail(int code, String msg) {
                res.onError(code, msg);
            }
        });
    }

    /**
     * A report call still answers through the callback, so the subclass must call onSuccess or
     * onFail to complete it.
     */
    @MsiApiMethod(name = "reportBannerShow", request = ReportBannerShowParam.class, response = ReportBannerShowResponse.class, scope = "mtapp")
    public void msiReportBannerShow(ReportBannerShowParam req, final MsiContext res) {
        reportBannerShow(res, req, new ApiCallback<ReportBannerShowResponse>() {
            @Override
            public void onSuccess(ReportBannerShowResponse reportBannerShowResponse) {
                res.onSuccess(reportBannerShowResponse);

            }

            @Override
            public void onFail(int code, String msg) {
                res.onError(code, msg);
            }
        });
    }

    @MsiApiMethod(name = "requestMessage", request = RequestMessageParam.class, response = RequestMessageResponse.class, scope = "mtapp")
    public void msiRequestMessage(RequestMessageParam req, final MsiContext res) {
        requestMessage(res, req, new ApiCallback<RequestMessageResponse>() {
            @Override
            public void onSuccess(RequestMessageResponse requestMessageResponse) {
                res.onSuccess(requestMessageResponse);

            }

            @Override
            public void onFail(int code, String msg) {
                res.onError(code, msg);
            }
        });
    }

    /**
     * Showing and dismissing the float layer are separate calls, and no visibility flag is kept
     * here to pair them.
     */
    @MsiApiMethod(name = "showFloatLayer", request = ShowFloatLayerParam.class, response = ShowFloatLayerResponse.class, scope = "mtapp")
    public void msiShowFloatLayer(ShowFloatLayerParam req, final MsiContext res) {
        showFloatLayer(res, req, new ApiCallback<ShowFloatLayerResponse>() {
            @Override
            public void onSuccess(ShowFloatLayerResponse showFloatLayerResponse) {
                res.onSuccess(showFloatLayerResponse);

            }

            @Override
            public void onFail(int code, String msg) {
                res.onError(code, msg);
            }
        });
    }

    /**
     * willPageAppear and willPageDisappear are independent; the subclass tracks any pairing
     * because this class stores nothing.
     */
    @MsiApiMethod(name = "willPageAppear", request = WillPageAppearParam.class, response = WillPageAppearResponse.class, scope = "mtapp")
    public void msiWillPageAppear(WillPageAppearParam req, final MsiContext res) {
        willPageAppear(res, req, new ApiCallback<WillPageAppearResponse>() {
            @Override
            public void onSuccess(WillPageAppearResponse willPageAppearResponse) {
                res.onSuccess(willPageAppearResponse);

            }

            @Override
            public void onFail(int code, String msg) {
                res.onError(code, msg);
            }
        });
    }

    @MsiApiMethod(name = "willPageDisappear", request = WillPageDisappearParam.class, response = WillPageDisappearResponse.class, scope = "mtapp")
    public void msiWillPageDisappear(WillPageDisappearParam req, final MsiContext res) {
        willPageDisappear(res, req, new ApiCallback<WillPageDisappearResponse>() {
            @Override
            public void onSuccess(WillPageDisappearResponse willPageDisappearResponse) {
                res.onSuccess(willPageDisappearResponse);

            }

            @Override
            public void onFail(int code, String msg) {
                res.onError(code, msg);
            }
        });
    }

    /**
     * Each hook gets the same MsiContext the wrapper received, so an implementation can use that
     * context directly as well as the callback.
     */
    public abstract void addMessageListener(MsiContext context, AddMessageListenerParam request, ApiCallback<AddMessageListenerResponse> callback);

    public abstract void dimissFloatLayer(MsiContext context, DimissFloatLayerParam request, ApiCallback<DimissFloatLayerResponse> callback);

    public abstract void initWithParams(MsiContext context, InitWithParamsParam request, ApiCallback<InitWithParamsResponse> callback);

    public abstract void loadMessage(MsiContext context, LoadMessageParam request, ApiCallback<LoadMessageResponse> callback);

    public abstract void reportBannerShow(MsiContext context, ReportBannerShowParam request, ApiCallback<ReportBannerShowResponse> callback);

    public abstract void requestMessage(MsiContext context, RequestMessageParam request, ApiCallback<RequestMessageResponse> callback);

    public abstract void showFloatLayer(MsiContext context, ShowFloatLayerParam request, ApiCallback<ShowFloatLayerResponse> callback);

    public abstract void willPageAppear(MsiContext context, WillPageAppearParam request, ApiCallback<WillPageAppearResponse> callback);

    public abstract void willPageDisappear(MsiContext context, WillPageDisappearParam request, ApiCallback<WillPageDisappearResponse> callback);

}
