// Stand-in for the CFCA HKE SDK (the certificate authority's device-key service, not served by any
// registry): no key service is on this device, so every call fails at once with HKEException.
package cn.com.cfca.sdk.hke;

import cn.com.cfca.sdk.hke.data.AuthenticateInfo;
import cn.com.cfca.sdk.hke.data.CFCACertificate;

import java.util.List;

public final class HKEApi {

    /** Error code of every call: the key service is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static final HKEApi INSTANCE = new HKEApi();

    public static HKEApi getInstance() {
        return INSTANCE;
    }

    public void authenticateWithServerSignature(String serverSignature, Callback<AuthenticateInfo> callback) {
        fail(callback);
    }

    public void downloadCertificate(String certificateId, Callback<List<CFCACertificate>> callback) {
        fail(callback);
    }

    public void requestHKEServerRandom(String arg1, String arg2, String arg3, String arg4, String arg5,
                                       Callback<String> callback) {
        fail(callback);
    }

    public void signMessageWithBusinessMessage(String message, String businessId, Callback<String> callback) {
        fail(callback);
    }

    private static void fail(Callback<?> callback) {
        callback.onError(new HKEException(ERROR_NOT_AVAILABLE, "CFCA key service is not available"));
    }
}
