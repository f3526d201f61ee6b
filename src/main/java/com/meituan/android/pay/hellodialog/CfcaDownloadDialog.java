/*
 * Defines a pay dialog that shows a certificate-download layout, plus a builder that carries a
 * scene string and a parameter map into the dialog it creates. The builder's setters only store
 * their values and return the builder for chaining. build() creates the dialog for the given
 * activity and copies both values onto it.
 */
package com.meituan.android.pay.hellodialog;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.paybase.common.dialog.CommonPayDialog;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

/**
 * Description:金融CA 证书下载
 */
public final class CfcaDownloadDialog extends CommonPayDialog {

    public CfcaDownloadDialog(Context context) {
        super(context);
        // Reports this constructor call to the native-code-removal monitor each time a dialog is
        // created.
        NativeCodeRemovalMonitor.reportClassMethod("CFCADialog", "CFCADialog");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mpay__cfca_download_dialog;
    }

    @Override
    public final int getDialogType() {
        // Fixed type code handed to the base dialog class.
        return 14;
    }

    public static final class CfcaDownloadDialogBuilder extends CommonPayDialog.PayDialogBuilderImpl {

        public String scene;
        public HashMap<String, Object> params;

        @Override
        public final BasePayDialog build(Activity activity) {
            CommonPayDialog dialog = new CfcaDownloadDialog(activity);
            // Values never set on the builder reach the dialog as null.
            dialog.setScene(scene);
            dialog.setParams(params);
            return dialog;
        }

        public CfcaDownloadDialogBuilder(Activity activity) {
            super(activity);
        }

        @Override
        public final CommonPayDialog.PayDialogBuilderImpl setScene(String scene) {
            this.scene = scene;
            return this;
        }

        @Override
        public final CommonPayDialog.PayDialogBuilderImpl setParams(HashMap params) {
            this.params = params;
            return this;
        }
    }
}
