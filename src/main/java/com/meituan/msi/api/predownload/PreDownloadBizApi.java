/*
 * Handles preDownloadBiz by loading the registered PreDownloadProvider implementations through the
 * service loader. It starts a download on the first one that reports itself available.
 */
package com.meituan.msi.api.predownload;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

public class PreDownloadBizApi implements IMsiApi {

    @MsiApiMethod(name = "preDownloadBiz", request = PreDownloadBizParam.class, response = PreDownloadBizResp.class)
    public void preDownloadBiz(PreDownloadBizParam param, MsiContext context) {
        List<PreDownloadProvider> providers = ServiceLoaderHelper.createAll(PreDownloadProvider.class, null);
        // Having no providers and having no available provider both give the same error, system
        // error 10001, naming the request channel.
        if (providers == null || providers.isEmpty()) {
            context.onError(param.channel + " preDownload provider not impl", ApiError.systemError(10001));
            return;
        }
        PreDownloadProvider available = null;
        // The order of the loaded list decides which provider is used, and null entries are
        // skipped.
        for (PreDownloadProvider provider : providers) {
            if (provider != null && provider.isAvailable()) {
                available = provider;
                break;
            }
        }
        if (available == null) {
            context.onError(param.channel + " preDownload provider not impl", ApiError.systemError(10001));
            return;
        }
        // startDownload is called here, then success is reported to the context.
        available.startDownload();
        // Success is reported once startDownload returns, with an empty response.
        context.onSuccess(new PreDownloadBizResp());
    }
}
