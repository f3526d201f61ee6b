/*
 * Handles preloadBiz by picking a preload provider and handing it the request along with a
 * callback that reports to the MSI context. When the grayscale check passes, the provider
 * registered as "mt_preload" is tried first. If the check fails, or that provider is missing or
 * unavailable, the one registered under the request's preloadContainer name is used.
 */
package com.meituan.msi.api.preload;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.GrayscaleManager;
import com.sankuai.meituan.serviceloader.ServiceHandle;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

public class PreloadBizApi implements IMsiApi {

    /** What a container's preload provider answers through: the result, or a message and code. */
    public interface ProviderCallback extends IPreloadBizCallback {
    }


    @MsiApiMethod(name = "preloadBiz", request = PreloadBizParam.class, response = PreloadBizResp.class)
    public void preloadBiz(PreloadBizParam param, MsiContext context) {
        IContainerPreloadBizProvider bizProvider = null;

        if(GrayscaleManager.isRollBackBundle("1245200_91814501_preloadWithSDK")) {
            ServiceHandle runtimeHolder = ServiceLoaderHelper.createService(MtPreloadProvider.class, "mt_preload");
            if (runtimeHolder != null) {
                MtPreloadProvider mtBizProvider = (MtPreloadProvider) runtimeHolder.loadService();
                if (mtBizProvider != null && mtBizProvider.isAvailable()) {
                    bizProvider = mtBizProvider;
                    // Only this path stamps the request with the calling container's id as its
                    // source.
                    param.source = context.getContainerId();
                }
            }
        }

        if(bizProvider == null) {
            ServiceHandle runtimeHolder = ServiceLoaderHelper.createService(IContainerPreloadBizProvider.class, param.preloadContainer);
            // 如果没有创建成功直接失败返回
            if (runtimeHolder == null) {
                context.onError(param.preloadContainer + " preload provider not impl", ApiError.systemError(10001));
                return;
            }
            bizProvider = (IContainerPreloadBizProvider) runtimeHolder.loadService();
            // A handle that yields no service fails with the same code, 10001, but with a
            // different message.
            if (bizProvider == null) {
                context.onError(param.preloadContainer + " provider create service fail", ApiError.systemError(10001));
                return;
            }

        }
        // The result arrives later through the callback, which ends the request, so this method
        // returns without reporting anything itself.
        bizProvider.preloadBiz(param, new PreloadBizCallback(context));

    }
}
