/*
 * Returns SUCCESS only when the first UPPayAPI service found under "UPPayHandle" reports itself
 * installed and both isUpsePaySyt and isUpsePayTdm are false. Every other case returns FAILED,
 * including no service or a lookup exception.
 */
package com.meituan.android.paycommon.lib.utils;

import com.meituan.android.paybase.moduleinterface.payment.UPPayAPI;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

public final class UpsePayAndUnionflashPayUtils {

    public enum UpsePayStatusEnum {
        /**
         * The strings "0" and "1" are exposed through getValue.
         */
        SUCCESS("0"),
        FAILED("1");

        private final String value;

        UpsePayStatusEnum(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }
    }

    public static UpsePayStatusEnum getUpsePayStatus() {
        UpsePayStatusEnum status = UpsePayStatusEnum.FAILED;
        System.currentTimeMillis();
        UPPayAPI upPayApi = null;
        try {
            List<UPPayAPI> upyPayApiList = ServiceLoaderHelper.getServices(UPPayAPI.class, "UPPayHandle");
            if (!PassportUtils.isNullOrEmpty(upyPayApiList)) {
                // Only the first registered implementation is consulted.
                upPayApi = upyPayApiList.get(0);
            }
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("UpsePayAndUnionflashPayUtils_getUpsePayStatus", e.getMessage());
        }
        if (upPayApi == null) {
            return status;
        }
        // For example, an installed service with isUpsePayTdm true gives FAILED, while an
        // installed one with both flags false gives SUCCESS.
        if (upPayApi.isUpsePaySyt()
                || upPayApi.isUpsePayTdm()
                || !upPayApi.isUpsePayInstalled()) {
            return status;
        }
        return UpsePayStatusEnum.SUCCESS;
    }
}
