package com.meituan.android.paybase.password.verifypassword;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dianping.nvnetwork.util.PasswordEventBus;
import com.meituan.android.paybase.R;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paycommon.lib.utils.FragmentUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

/**
 * The pay password page: it shows the password keyboard page (VerifyPasswordFragment) with the
 * page text it was started with ("response", a PasswordPageText); the confirmed password is handed
 * to the ServiceLoader's "onPasswordInsert" answer, which takes it back to the page that asked for
 * it. A tap
 * beside the keyboard page gives up. Started without a page text, it says so and its dialog's
 * button closes it.
 */
public class PasswordVerifyActivity extends PayBaseActivity implements OnPasswordInsertListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content);
        content.setOnClickListener(new PasswordVerifyClickListener(this, 0));
        setContentView(content);
        if (savedInstanceState != null) {
            return;
        }
        PasswordPageText pageText = (PasswordPageText) getIntent().getSerializableExtra("response");
        if (pageText == null) {
            new BasePayDialog.Builder(this)
                    .setMessage(getString(R.string.paybase__error_msg_load_later))
                    .setPrimaryButton(getString(R.string.paybase__ok), PasswordEventBus.createClickListener(this))
                    .build().show();
            return;
        }
        FragmentUtils.replaceFragment(this, VerifyPasswordFragment.newInstance(pageText));
    }

    @Override
    public void onPasswordInsert(String password, VerifyErrorHandler errorHandler) {
        List<OnPasswordInsertListener> answers =
                ServiceLoaderHelper.createAllWithArgs(OnPasswordInsertListener.class, "onPasswordInsert", this);
        if (!answers.isEmpty()) {
            answers.get(0).onPasswordInsert(password, errorHandler);
        }
    }

    /** The button of the no-page-text dialog: the page closes, cancelled. */
    public static void onDialogButtonClicked(PasswordVerifyActivity activity) {
        if (activity.isActivityAlive(activity)) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
