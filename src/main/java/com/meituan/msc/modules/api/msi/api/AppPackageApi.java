/*
 * Exposes four msc-scoped bridge methods that add, remove, clear and read persisted key/value
 * extra parameters in the PkgExtraParamStore singleton. Each method scopes its store access by the
 * value of getPath(). Add and remove reject bad input with client error 800000605. Every other
 * path ends with ctx.onSuccess, which gets null except from the read method.
 */
package com.meituan.msc.modules.api.msi.api;

import android.text.TextUtils;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.metainfo.PkgExtraParamStore;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

import java.util.HashMap;
import java.util.Map;

@MsiApiEnv(name = "msc")
public class AppPackageApi extends MSCApi {

    private static final String TAG = "AppPackageApi";

    @MsiSupport
    public static class ApiPkgExtraParams {
        /**
         * Maps extra-parameter keys to values, and serves as both the add request and the read
         * response.
         */
        public Map<String, String> pkgExtraParams;
    }

    @MsiSupport
    public static class PkgExtraParam {
        @MsiParamChecker(required = true)
        public String key;
        public String value;
    }

    @MsiApiMethod(env = "msc", name = "mtAddPkgExtraParamPersist", scope = "msc", request = ApiPkgExtraParams.class)
    public void addPkgExtraParamPersist(ApiPkgExtraParams params, MsiContext ctx) {
        // A null request, null map or empty map is rejected before any store write.
        if (params == null || params.pkgExtraParams == null || params.pkgExtraParams.isEmpty()) {
            ctx.onError("pkgExtraParams is empty", ApiError.clientError(800000605));
            return;
        }
        for (Map.Entry<String, String> extraParam : params.pkgExtraParams.entrySet()) {
            if (extraParam == null) {
                continue;
            }
            String key = extraParam.getKey();
            String value = extraParam.getValue();
            // An entry whose key or value is null or empty is skipped without failing the call.
            // For example, {"a":"1","b":""} stores only a. A map made only of such entries still
            // reports success with nothing stored.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                MSCLogger.log(TAG, "addPkgExtraParamPersist key:" + key + " value:" + value);
                PkgExtraParamStore.getInstance().addParam(getPath(), key, value);
            }
        }

        ctx.onSuccess(null);
    }

    @MsiApiMethod(env = "msc", name = "mtRemovePkgExtraParamPersist", scope = "msc", request = PkgExtraParam.class)
    public void removePkgExtraParamPersist(PkgExtraParam params, MsiContext ctx) {
        final String key = params.key;
        // A null or empty key is rejected with the same client error that add uses for an empty
        // map.
        if (TextUtils.isEmpty(key)) {
            ctx.onError("key is empty", ApiError.clientError(800000605));
            return;
        }
        PkgExtraParamStore.getInstance().removeParam(getPath(), key);
        ctx.onSuccess(null);
    }

    @MsiApiMethod(env = "msc", name = "mtClearPkgExtraParamsPersist", scope = "msc")
    public void clearPkgExtraParamsPersist(MsiContext ctx) {
        PkgExtraParamStore.getInstance().clearParams(getPath());
        ctx.onSuccess(null);
    }

    @MsiApiMethod(env = "msc", name = "mtGetPkgExtraParamsPersist", scope = "msc", response = ApiPkgExtraParams.class)
    public void getPkgExtraParamsPersist(MsiContext ctx) {
        Map<String, String> pkgExtraParams = PkgExtraParamStore.getInstance().getParams(getPath());
        // When the store has nothing for this path, the caller receives an empty map rather than a
        // null field.
        if (pkgExtraParams == null) {
            pkgExtraParams = new HashMap<>();
        }
        MSCLogger.log(TAG, "getPkgExtraParamsPersist: " + pkgExtraParams.toString());
        ApiPkgExtraParams apiPkgExtraParams = new ApiPkgExtraParams();
        apiPkgExtraParams.pkgExtraParams = pkgExtraParams;
        ctx.onSuccess(apiPkgExtraParams);
    }
}
