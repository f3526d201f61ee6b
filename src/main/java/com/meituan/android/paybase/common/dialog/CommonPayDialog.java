package com.meituan.android.paybase.common.dialog;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.paybase.dialog.BasePayDialog;

import java.util.HashMap;

/**
 * A pay alert that carries the scene it is shown in and its report params. Subclasses give their
 * own layout and dialog type; the builder makes one through build(Activity).
 */
public class CommonPayDialog extends BasePayDialog {
    public String scene;
    public HashMap<String, Object> params;

    public CommonPayDialog(Context context) {
        super(context);
    }

    public int getDialogType() {
        return 0;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    /**
     * BasePayDialog.Builder that makes its dialog through build(Activity), so a subclass builder
     * only overrides that to show its own dialog type.
     */
    public static class PayDialogBuilderImpl extends BasePayDialog.Builder {
        public String scene;
        public HashMap params;

        public PayDialogBuilderImpl(Activity activity) {
            super(activity);
        }

        public BasePayDialog build(Activity activity) {
            CommonPayDialog dialog = new CommonPayDialog(activity);
            dialog.setScene(scene);
            dialog.setParams(params);
            return dialog;
        }

        @Override
        public BasePayDialog createDialog(Activity activity) {
            return build(activity);
        }

        public PayDialogBuilderImpl setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public PayDialogBuilderImpl setParams(HashMap params) {
            this.params = params;
            return this;
        }
    }
}
