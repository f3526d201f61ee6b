package com.meituan.android.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.meituan.android.pay.process.PayProcess;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.password.verifypassword.OnPasswordInsertListener;
import com.meituan.android.paybase.password.verifypassword.VerifyErrorHandler;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.webview.WebViewActivity;
import com.meituan.retail.v.android.R;

import org.json.JSONObject;

/**
 * The native pay page: the pay flow's steps (pay modes, certificate signing, verify pages) run in
 * it and put their fragments into its R.id.content. The flow ends by finishing this page with the
 * answer its caller reads (PaymentChannelManager.consumeActivityResult): RESULT_OK with "extra" on
 * success, RESULT_CANCELED when the user gave up, RESULT_FAIL with "code" and "message" on error.
 */
public class PayActivity extends PayBaseActivity implements OnPasswordInsertListener {

    public static final int RESULT_FAIL = Activity.RESULT_FIRST_USER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content);
        setContentView(content);
    }

    /**
     * The password page of the flow confirmed the pay password: it goes back to the flow's caller
     * (ConfirmPasswordCallbackImpl), which checks it with the pay server.
     */
    @Override
    public void onPasswordInsert(String password, VerifyErrorHandler errorHandler) {
        new ConfirmPasswordCallbackImpl(this).onPasswordInsert(password, errorHandler);
    }

    /** Ends the flow with the exception's code, message and extra. */
    public static void finishWithException(Activity activity, PayException exception) {
        Intent data = new Intent();
        data.putExtra("code", exception.getCode());
        data.putExtra("message", exception.getMessage());
        data.putExtra("extra", exception.getExtra());
        finishWith(activity, RESULT_FAIL, data);
    }

    /** Ends the flow as failed with the message the user was shown. */
    public static void handlePayError(Activity activity, String message, int code) {
        finishWithMessage(activity, message, code);
    }

    public static void finishWithMessage(Activity activity, String message, int code) {
        finishWith(activity, RESULT_FAIL, messageData(message, code));
    }

    /** The user gave up: the caller gets RESULT_CANCELED. */
    public static void cancelWithMessage(Activity activity, String message, int code) {
        finishWith(activity, Activity.RESULT_CANCELED, messageData(message, code));
    }

    /**
     * A third-party channel answered: {"third_result":1,...} ends the flow with success (the data
     * as "extra"), any other result as failed with the message.
     */
    public void notifyThirdPayResult(Activity activity, String message, String data) {
        int result = 0;
        try {
            result = new JSONObject(data).optInt("third_result");
        } catch (Exception e) {
            // not JSON: failed
        }
        if (result == 1) {
            Intent intent = new Intent();
            intent.putExtra("extra", data);
            finishWith(activity, Activity.RESULT_OK, intent);
        } else {
            Intent intent = messageData(message, 0);
            intent.putExtra("extra", data);
            finishWith(activity, RESULT_FAIL, intent);
        }
    }

    /** The page's close button: the pay is given up, as with the back key. */
    public static void handlePayClick(PayActivity activity) {
        activity.onBackPressed();
    }

    /** Leaves the pay flow: as paid (RESULT_OK), or as given up by the user (RESULT_CANCELED). */
    public void exitCashier(boolean success) {
        finishWith(this, success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
    }

    /**
     * Opens a web page of the flow (url) for a result under requestCode; the title and extras go
     * to the page's intent when given. process is the step that opens it.
     */
    public static void startWebPage(Activity activity, String url, String title, Bundle extras,
            int requestCode, PayProcess process) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class).putExtra(WebViewActivity.KEY_URL, url);
        if (title != null) {
            intent.putExtra("title", title);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent messageData(String message, int code) {
        Intent data = new Intent();
        data.putExtra("code", code);
        data.putExtra("message", message);
        return data;
    }

    private static void finishWith(Activity activity, int resultCode, Intent data) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.setResult(resultCode, data);
        activity.finish();
    }
}
