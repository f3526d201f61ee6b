/*
 * Declares the blue-scope MSI APIs and leaves the work to subclasses. Each annotated msi method
 * wraps the ApiContext in a callback and hands the param to the matching abstract run method,
 * whose implementation completes the call through that callback. addEventListener instead runs
 * prepare and then succeeds at once.
 */
package com.meituan.msi.blue.base;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyResponse;

public abstract class IBaseBizAdaptor implements IMsiCustomApi {
    /**
     * Name and scope match what ApiContext.dispatchBlueEvent sends; the empty body means only the
     * annotation declares this callback API.
     */
    @MsiApiMethod(isCallback = true, name = "kBlueMSIEvent", response = KBlueMSIEventResponse.class, scope = "blue")
    public void kBlueMSIEvent(final ApiContext apiContext) {
    }

    @MsiApiMethod(name = "startCEPSubscriber", request = StartCEPSubscriberParam.class,
            scope = "blue")
    public void msiStartCEPSubscriber(final StartCEPSubscriberParam param, final ApiContext apiContext) {
        // Only this run method also receives the ApiContext, besides the callback that completes
        // the call.
        runStartCEPSubscriber(apiContext, param, new StartCEPCallback(apiContext));
    }

    public abstract void runStartCEPSubscriber(final ApiContext apiContext, StartCEPSubscriberParam param, ApiCallback<EmptyResponse> callback);

    @MsiApiMethod(name = "executeMLModel", request = ExecuteMLModelParam.class, response =
            ExecuteMLModelResponse.class, scope = "blue")
    public void msiExecuteMLModel(ExecuteMLModelParam param, ApiContext apiContext) {
        // The implementation must pass onSuccess an ExecuteMLModelResponse, or the callback's cast
        // throws ClassCastException.
        runExecuteMLModel(param, new ExecuteMLModelCallback(apiContext));
    }

    public abstract void runExecuteMLModel(ExecuteMLModelParam param, ApiCallback callback);

    @MsiApiMethod(name = "getFeature", request = GetFeatureParam.class, response = GetFeatureResponse.class,
            scope = "blue")
    public void msiGetFeature(GetFeatureParam param, ApiContext apiContext) {
        // Likewise, success here must carry a GetFeatureResponse.
        runGetFeature(param, new GetFeatureCallback(apiContext));
    }

    public abstract void runGetFeature(GetFeatureParam param, ApiCallback callback);

    @MsiApiMethod(name = "startServiceWithBiz", request = StartServiceWithBizParam.class, scope = "blue")
    public void msiStartServiceWithBiz(StartServiceWithBizParam param, ApiContext apiContext) {
        // Start uses the shared EmptyResponseCallback and stop uses StopServiceCallback; both
        // expect an EmptyResponse result.
        runStartServiceWithBiz(param, new EmptyResponseCallback(apiContext));
    }

    public abstract void runStartServiceWithBiz(StartServiceWithBizParam param, ApiCallback callback);

    @MsiApiMethod(name = "stopServiceWithBiz", request = StopServiceWithBizParam.class, scope = "blue")
    public void msiStopServiceWithBiz(StopServiceWithBizParam param, ApiContext apiContext) {
        runStopServiceWithBiz(param, new StopServiceCallback(apiContext));
    }

    public abstract void runStopServiceWithBiz(StopServiceWithBizParam param, ApiCallback callback);

    @MsiApiMethod(name = "stopCEPSubscriber", request = StopCEPSubscriberParam.class, scope = "blue")
    public void msiStopCEPSubscriber(StopCEPSubscriberParam param, ApiContext apiContext) {
        runStopCEPSubscriber(param, new StopCEPCallback(apiContext));
    }

    public abstract void runStopCEPSubscriber(StopCEPSubscriberParam param, ApiCallback callback);

    /**
     * 注册事件监听：先执行准备逻辑，再返回成功
     */
    @MsiApiMethod(name = "addEventListener", scope = "blue")
    public void msiAddEventListener(ApiContext apiContext) {
        // prepare runs before succeed, so an exception thrown by prepare propagates and the caller
        // is never told of success.
        prepare();
        apiContext.succeed("");
    }

    public abstract void prepare();
}
