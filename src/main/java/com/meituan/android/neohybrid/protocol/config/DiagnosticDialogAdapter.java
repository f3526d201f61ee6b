/*
 * Adapts one holder of three untyped values to a field resolver, a dialog button listener and a
 * diagnostic report call. Each entry point casts the same three fields to the types its target
 * static method needs and forwards the call. Which entry points work therefore depends on what the
 * constructor received. A field whose runtime type does not match throws ClassCastException only
 * when that method is called, while a null field passes any cast.
 */
package com.meituan.android.neohybrid.protocol.config;

import android.app.Activity;
import android.app.Dialog;

import com.meituan.android.cashier.newrouter.CashierCallbackHandler;
import com.meituan.android.neohybrid.protocol.utils.TypeUtils;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.process.ntv.around.CfcaVerifyCallback;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.callemex.android.extendedapi.netLinkDiagnostic.DiagnosticCallback;
import com.callemex.android.extendedapi.netLinkDiagnostic.cert.CertDiagnosticInfo;
import com.callemex.android.extendedapi.netLinkDiagnostic.link.LinkDiagnosticResult;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

public final class DiagnosticDialogAdapter implements TypeUtils.FieldResolver, BasePayDialog.OnButtonClickListener {

    public final Object link;
    public final Object ioException;
    public final Object router;

    public DiagnosticDialogAdapter(Object link, Object ioException, Object router) {
        this.link = link;
        this.ioException = ioException;
        this.router = router;
    }

    @Override
    public Field resolve(Object key, Field field) {
        // The fields are read as BaseConfig and a raw Map, with router left as Object, and key and
        // field are passed through unchanged.
        return BaseConfig.resolveFieldWithSource((BaseConfig) link, (Map) ioException, router, key, field);
    }

    public void reportDiagnostic(CertDiagnosticInfo info) {
        // The fields are read as LinkDiagnosticResult, IOException and CashierCallbackHandler,
        // with info passed last.
        DiagnosticCallback.notifyResult((LinkDiagnosticResult) link,
                (IOException) ioException, (CashierCallbackHandler) router, info);
    }

    @Override
    public void onClickButton(Dialog getDialog) {
        // The clicked dialog is not passed on; only the stored fields reach onMinorButtonClick.
        CfcaVerifyCallback.onMinorButtonClick((CfcaVerifyCallback) link, (BankInfo) ioException, (Activity) router);
    }
}
