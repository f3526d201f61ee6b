/*
 * Fills the SMS code page from its arguments and turns each button press into a request to the
 * host activity. The answer to a code check comes back on an anonymous callback that updates the
 * error line and the code field. The arguments are written once by newInstance and read again on
 * view creation and on each confirm. The two views found in onViewCreated are shared by onClick
 * and that callback.
 */
package com.meituan.android.pay.verify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.fragment.PayBaseFragment;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.pay.R;

/**
 * The SMS code step: a tip, the code field, a resend and a confirm button. The host activity
 * sends the requests through {@link Callback}; the answer to a check comes back through a
 * {@link VerifySmsCallback}. The scene goes with the page's reports.
 */
public class VerifySmsFragment extends PayBaseFragment implements View.OnClickListener {
    /**
     * Argument keys: newInstance writes all three, and the page reads them back when its view is
     * created and on confirm.
     */
    private static final String ARG_PAGE_TIP = "page_tip";
    private static final String ARG_CONFIRM_TEXT = "confirm_text";
    private static final String ARG_SCENE = "scene";

    /**
     * Both are found in onViewCreated and are null before it; onClick and the check's callback
     * rely on them.
     */
    private EditText codeView;
    private TextView errorView;

    /** What the SMS page asks of its host. */
    public interface Callback {
        /**
         * This page always passes false.
         */
        void resendSms(boolean skipRequest);

        void verifySms(String smsCode, VerifySmsCallback callback);
    }

    /** A null confirm text keeps the layout's own. */
    public static VerifySmsFragment newInstance(String pageTip, String confirmText, int scene) {
        VerifySmsFragment fragment = new VerifySmsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_TIP, pageTip);
        args.putString(ARG_CONFIRM_TEXT, confirmText);
        args.putInt(ARG_SCENE, scene);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpay__verify_sms_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment built without newInstance has no arguments; the empty bundle keeps the reads
        // below working, giving a null tip and no confirm override.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.verify_sms_tip)).setText(args.getString(ARG_PAGE_TIP));
        TextView confirmView = view.findViewById(R.id.verify_sms_confirm);
        // An empty string counts like a missing one, so the layout's text stays.
        if (!TextUtils.isEmpty(args.getString(ARG_CONFIRM_TEXT))) {
            confirmView.setText(args.getString(ARG_CONFIRM_TEXT));
        }
        codeView = view.findViewById(R.id.verify_sms_code);
        errorView = view.findViewById(R.id.verify_sms_error);
        // One listener serves both buttons; onClick tells them apart by view id.
        confirmView.setOnClickListener(this);
        view.findViewById(R.id.verify_sms_resend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A host that does not implement Callback gets no requests, and the tap does nothing, not
        // even clearing the error.
        if (!(getActivity() instanceof Callback)) {
            return;
        }
        Callback callback = (Callback) getActivity();
        // Any press hides the last error before a new request goes out.
        errorView.setVisibility(View.GONE);
        if (v.getId() == R.id.verify_sms_resend) {
            callback.resendSms(false);
        } else if (v.getId() == R.id.verify_sms_confirm) {
            // Surrounding spaces are dropped, so " 1234 " is sent as "1234"; a field of only
            // spaces counts as empty and nothing is sent.
            String code = codeView.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                return;
            }
            // The scene is logged, as a string, only for a confirm that actually sends a code.
            AnalyseUtils.logCustom(new AnalyseUtils.MapBuilder().add("verify_sms_scene", String.valueOf(getArguments().getInt(ARG_SCENE))).build());
            callback.verifySms(code, new VerifySmsCallback() {
                @Override
                public void onSuccess() {
                    errorView.setVisibility(View.GONE);
                }

                @Override
                public boolean handleException(Exception exception) {
                    // The server's own message is shown under the field, for another try.
                    if (!(exception instanceof PayException) || TextUtils.isEmpty(exception.getMessage()) || !isAdded()) {
                        // False leaves the error to the host: errors that are not PayException,
                        // errors without a message, and any answer that arrives after the page was
                        // detached.
                        return false;
                    }
                    errorView.setText(exception.getMessage());
                    errorView.setVisibility(View.VISIBLE);
                    // The wrong code is wiped, so the next confirm needs a freshly typed one.
                    codeView.setText("");
                    return true;
                }
            });
        }
    }
}
