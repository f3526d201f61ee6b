/*
 * Adapter that fits one Object delegate to several unrelated interfaces; which methods work
 * depends on the delegate's runtime type. The map methods need a Map, such as the one the int
 * constructor builds for type 3, and the report methods merge that map with per-call parameters
 * before sending. get needs a FingerprintContext, onClickButton an IdCardCaptureActivity, and the
 * PathProvider methods a PathProvider. A delegate of another type fails with ClassCastException.
 */
package com.meituan.android.common.aidata.jsengine.jsexecutor;

import android.app.Dialog;
import android.text.TextUtils;

import com.meituan.android.common.fingerprint.FingerprintConfig2;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.hybridcashier.utils.CashierUtils;
import com.meituan.android.identifycardrecognizer.IdCardCaptureActivity;
import com.meituan.android.neohybrid.neo.report.ErrorReport;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.ReportParamsManager;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.provider.PathProvider;
import com.sankuai.meituan.fingerprint.FingerprintContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ParamsWrapper implements ValueSupplier, BasePayDialog.OnButtonClickListener, PathProvider {
    public Object delegate;

    /**
     * create param map when type is 3
     */
    public ParamsWrapper(int type) {
        // Any type other than 3 leaves delegate null, so the map methods cannot be used on that
        // instance.
        if (type != 3) {
            return;
        }
        delegate = new HashMap<>();
    }

    public ParamsWrapper(Object delegate) {
        this.delegate = delegate;
    }

    public static ValueSupplier wrapFingerprint(FingerprintContext fingerprintContext) {
        // The static wrap methods fix the delegate type, so callers see only the interface that
        // matches it.
        return new ParamsWrapper(fingerprintContext);
    }

    public static BasePayDialog.OnButtonClickListener wrapActivity(IdCardCaptureActivity activity) {
        return new ParamsWrapper(activity);
    }

    public static void reportSdkVersion() {
        Map<String,Object> params = new HashMap<>();
        // Registers fixed version and container parameters under the report controller's class
        // name.
        params.put("neo_sdk_version", "1.0.0");
        params.put("nb_container", "hybrid");
        ReportParamsManager.addParams("com.meituan.android.neohybrid.neo.report.NeoReportController", params);
    }

    public final Object getParam(String key) {
        return ((Map)delegate).get(key);
    }

    public final void putValue(String key, Object value) {
        // Empty keys and null values are ignored instead of stored.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        ((Map)delegate).put(key, value);
    }

    public final void putAll2(Map params) {
        // Maps that CollectionUtils.isEmpty reports as empty are skipped.
        if (CollectionUtils.isEmpty(params)) {
            return;
        }
        ((Map)delegate).putAll(params);
    }
    public final Map copyParams() {
        // This is a shallow copy, so the report methods can merge per-call parameters without
        // changing the stored ones.
        return new HashMap<>((Map)delegate);
    }
    @Override
    public final void onClickButton(Dialog dialog) {
        // The dialog argument is ignored; the click is forwarded to the wrapped activity.
        IdCardCaptureActivity.onDialogButtonClicked((IdCardCaptureActivity) delegate);
    }

    public final void reportEvent(String cid, Map params) {
        if (CollectionUtils.isEmpty(params)) {
            // An empty params is swapped for a new map, so the putAll below always gets a non-null
            // map.
            params = new HashMap<>();
        }
        // Stored params go in first and call params second, so call params win on a shared key:
        // stored {a=1, b=2} with {b=3} reports {a=1, b=3}. The three report methods below merge
        // the same way.
        Map map = copyParams();
        map.putAll(params);
        NeoCommonUtils.reportToCat(cid, map);
    }

    public final void reportWithTag(String moduleType, String moduleName, Map params) {
        if (CollectionUtils.isEmpty(params)) {
            params = new HashMap<>();
        }
        Map map = copyParams();
        map.putAll(params);
        ErrorReport.reportWithTag(moduleType, moduleName, map);
    }


    public final void reportError(String tag, String pTag, String ptMethod, Map params) {
        if (CollectionUtils.isEmpty(params)) {
            params = new HashMap<>();
        }
        Map map = copyParams();
        map.putAll(params);
        ErrorReport.reportError(tag, pTag, ptMethod, map);
    }

    public final void reportCustom(String cid, String pTag, Map params) {
        if (CollectionUtils.isEmpty(params)) {
            params = new HashMap<>();
        }
        Map map = copyParams();
        map.putAll(params);
        ErrorReport.reportCustom(cid, pTag, map);
    }

    @Override
    public final Object get() {
        // Applies the fingerprint context as a side effect and returns a fixed string, whatever
        // the context holds.
        FingerprintConfig2.applyContext((FingerprintContext) delegate);
        return "DP";
    }

    @Override
    public final String getTempFileName(String basedir, int maxkeep) {
        // The PathProvider methods forward unchanged to the delegate, except resolvePath.
        return ((PathProvider)delegate).getTempFileName(basedir, maxkeep);
    }

    @Override
    public final File getRootDir() {
        return ((PathProvider)delegate).getRootDir();
    }

    @Override
    public final String toMsiFileUrl(String path) {
        return ((PathProvider)delegate).toMsiFileUrl(path);
    }

    @Override
    public final String getUsrDir() {
        return ((PathProvider)delegate).getUsrDir();
    }

    @Override
    public final boolean isPrivate(String path) {
        return ((PathProvider)delegate).isPrivate(path);
    }

    @Override
    public final boolean isReadOnly(String path) {
        return ((PathProvider)delegate).isReadOnly(path);
    }

    @Override
    public final String getTempDir() {
        return ((PathProvider)delegate).getTempDir();
    }

    /**
     * Resolves an MSI url to a local path; shared files are mapped by the cashier utils.
     */
    @Override
    public final String resolvePath(String msiUrl) {
        if (CashierUtils.isMsiSharedFile(msiUrl)) {
            // Shared files are mapped with the context from MsiEnvironment, not with the delegate.
            return CashierUtils.mapSharedPath(MsiEnvironment.getContext(), msiUrl);
        }
        return ((PathProvider)delegate).resolvePath(msiUrl);
    }
}
