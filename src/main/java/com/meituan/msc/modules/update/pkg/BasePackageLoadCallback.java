/*
 * Turns the outcome of a base package fetch into a package-load result: failures become
 * AppLoadException codes passed to the loader's failure path, while a resource is checked against
 * the engine's JS product type before the listener receives it and the perf trace is closed with
 * its md5.
 */
package com.meituan.msc.modules.update.pkg;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.callback.ResourceCallback;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.utils.MPConcurrentHashMap;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.MSCEngineType;
import com.meituan.msc.modules.update.PackageLoadReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.util.perf.LegacyPerfTrace;

public final class BasePackageLoadCallback implements ResourceCallback {
    public final BasePackageLoader loader;
    public final PackageLoadCallback listener;
    public final LegacyPerfTrace reporter;
    public final MSCEngine engine;

    public BasePackageLoadCallback(BasePackageLoader loader, PackageLoadCallback listener, LegacyPerfTrace reporter, MSCEngine engine) {
        this.loader = loader;
        this.listener = listener;
        this.reporter = reporter;
        this.engine = engine;
    }

    @Override
    public final void onFail(MSCLoadExeption exception) {
        String msg = "load base package failed:" + (exception == null ? "" : exception.toString());
        // Without an exception the generic code is used, otherwise the loader's code is mapped into the 104xxx range
        int code = exception == null ? 104999 : 104001 + exception.getCode() % 1000;
        // For example, a loader code of 2005 gives 2005 % 1000 = 5, so the reported code is
        // 104006.
        AppLoadException loadException = new AppLoadException(code, exception);
        loader.notifyLoadFailure(listener, reporter, msg, loadException);
    }

    @Override
    public final void onSuccess(@Nullable DDResource ddResource) {
        // A success without a resource is still treated as a failure, with its own code 104998.
        if (ddResource == null) {
            String msg = "load base package failed, ddResource is null";
            loader.notifyLoadFailure(listener, reporter, msg,
                new AppLoadException(104998, msg));
        } else {
            // A mismatch means the resource is built for QuickJS while the engine is not, or the
            // reverse; comparing the two booleans catches both cases.
            if (engine != null && PackageInfoWrapper.PRODUCT_TYPE_QUICKJS.equals(ddResource.getProductType()) != engine.isQuickJs()) {
                MSCLogger.warn("PackageLoadManager", "basePackage productType not match",
                        engine.getEngineType(), ddResource.getProductType());
                final PackageLoadReporter.PackageLoadReportBuilder builder = PackageLoadReporter.PackageLoadReportBuilder.newBuilder();
                builder.reportProductTypeMismatch(engine.isQuickJs()? "quickJS" : "default",
                        engine.isQuickJs()? PackageInfoWrapper.PRODUCT_TYPE_QUICKJS : "", ddResource.getProductType());
                // Only a V8 engine rejects the mismatch through the listener; other engine types
                // log, report and carry on to success. The V8 path returns before the perf trace
                // is ended.
                if (engine.getEngineType() == MSCEngineType.V8) {
                    String mismatchError = "basePackage productType not match";
                    listener.onFailure(mismatchError,
                        new AppLoadException(104015, mismatchError));
                    return;
                }
            }
            ddResource.getName();
            ddResource.getVersion();
            // The listener hears of success before the trace is closed with the md5 and an ok
            // status.
            listener.onSuccess(ddResource);
            MPConcurrentHashMap<String, Object> extras = new MPConcurrentHashMap<>();
            extras.put("md5", ddResource.getMd5());
            extras.put("status", "ok");
            reporter.endWithArgs("fetch_base_package", extras);
        }
    }
}
