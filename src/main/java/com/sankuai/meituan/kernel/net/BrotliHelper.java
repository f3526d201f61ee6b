/*
 * Static entry point for Brotli decoding. Each call looks up every IBrotliService registered under
 * "cronet_brotli_service" through ServiceLoaderHelper and delegates to the first one. When no
 * implementation is found, decode returns its input unchanged and isBrotliSupported reports false,
 * so callers keep working without a Brotli provider.
 */
package com.sankuai.meituan.kernel.net;

import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

public final class BrotliHelper {

    /**
     * 对data进行解压
     *
     * @param data
     * @return 返回解压后的数据
     */
    public static byte[] decode(byte[] data) throws IBrotliService.BrotliException {
        List<IBrotliService> service = ServiceLoaderHelper.createAll(IBrotliService.class, "cronet_brotli_service");
        if (service != null && service.size() > 0) {
            IBrotliService brotliService = service.get(0);
            if (brotliService != null) {
                return brotliService.decodeData(data);
            }
        }
        // With no provider the bytes come back exactly as passed in, so a caller cannot tell from
        // the result alone whether decoding happened.
        return data;
    }



    /**
     * 判断是否支持br压缩
     *
     * @return
     */
    public static boolean isBrotliSupported() {
        List<IBrotliService> service = ServiceLoaderHelper.createAll(IBrotliService.class, "cronet_brotli_service");
        if (service != null && service.size() > 0) {
            IBrotliService brotliService = service.get(0);
            if (brotliService != null) {
                return brotliService.isSupportBrotli();
            }
        }
        return false;
    }
}
