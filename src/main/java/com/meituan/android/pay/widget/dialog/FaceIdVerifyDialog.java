package com.meituan.android.pay.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

/**
 * The face pay check's dialog: shown while the phone looks at the face; when the phone has
 * recognized it, the pay is verified (the listener) and the dialog closes.
 */
public class FaceIdVerifyDialog extends Dialog {

    /** Told to verify the pay once the face was recognized. */
    public interface OnVerifyListener {
        void verify();
    }

    public FaceIdVerifyDialog(Activity activity) {
        super(activity, R.style.paybase__TransparentDialog);
        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(0xFFFFFFFF);
        text.setPadding(48, 48, 48, 48);
        text.setText(R.string.mpay__verify_face);
        setContentView(text);
        setCancelable(false);
    }

    public void startVerify(OnVerifyListener listener) {
        dismissDialog();
        if (listener != null) {
            listener.verify();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
