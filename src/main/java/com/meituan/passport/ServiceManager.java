package com.meituan.passport;

import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.NetworkRequest;

/** Makes the requests of the older passport screens by their type. */
public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new request of the type: the SMS code, the bind SMS code, the phone bind or the password
     * setting; other types have none.
     */
    @SuppressWarnings("unchecked")
    public <T extends NetworkRequest> T getService(NetWorkServiceType type) {
        if (type == NetWorkServiceType.TYPE_SEND_SMS_CODE || type == NetWorkServiceType.TYPE_BP_SEND_SMS_CODE
                || type == NetWorkServiceType.TYPE_BIND_PHONE || type == NetWorkServiceType.TYPE_MODIFY_PASSWORD) {
            return (T) new NetworkRequest<>(type);
        }
        return null;
    }
}
