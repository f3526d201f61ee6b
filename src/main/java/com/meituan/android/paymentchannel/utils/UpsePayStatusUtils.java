package com.meituan.android.paymentchannel.utils;

import com.meituan.android.paybase.moduleinterface.payment.UPPayAPI;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

/**
 * The state of UnionPay's phone pay (upsepay) on this device, as the cashier reports it: the
 * UnionPay handler (service "UPPayHandle") is missing, its lookup failed, or phone pay is usable
 * (installed, and neither the cashier-desk nor the terminal variant).
 */
public final class UpsePayStatusUtils {

    private UpsePayStatusUtils() {
    }

    /** No UnionPay handler is registered. */
    public static boolean isNull() {
        try {
            return handler() == null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Looking the UnionPay handler up failed. */
    public static boolean isError() {
        try {
            handler();
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** The handler is there and phone pay can be used. */
    public static boolean isSuccess() {
        try {
            UPPayAPI api = handler();
            return api != null && !api.isUpsePaySyt() && !api.isUpsePayTdm() && api.isUpsePayInstalled();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static UPPayAPI handler() {
        List<UPPayAPI> services = ServiceLoaderHelper.getServices(UPPayAPI.class, "UPPayHandle");
        return services == null || services.isEmpty() ? null : services.get(0);
    }
}
