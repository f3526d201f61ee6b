package com.meituan.android.paycommon.lib.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.fingerprint.bean.OpenSoterFingerprintData;
import com.meituan.android.paybase.fingerprint.manager.FingerprintAuthManager;
import com.meituan.android.paybase.fingerprint.manager.FingerprintManagerFactory;
import com.meituan.android.paybase.password.verifypassword.OnPasswordInsertListener;
import com.meituan.android.paybase.password.verifypassword.PasswordPageText;
import com.meituan.android.paybase.password.verifypassword.VerifyErrorHandler;
import com.meituan.android.paybase.password.verifypassword.VerifyPasswordFragment;
import com.meituan.android.paycommon.lib.utils.FragmentUtils;
import com.meituan.android.paycommon.lib.widgets.CommonDialog;
import com.meituan.retail.v.android.R;

/**
 * The page that verifies the user with a fingerprint and, when the phone has none or the user
 * asks for it, with the pay password instead. The page that asked gets the password back
 * ("pay_password"), or RESULT_CANCELED.
 */
public class VerifyFingerprintActivity extends PayBaseActivity implements OnPasswordInsertListener {

    public static final String EXTRA_VERIFY_TYPE = "verify_type";
    public static final String EXTRA_PAGE_TEXT = "page_text";

    public static final String EXTRA_SOTER_DATA = "soter_data";

    public int verifyType;
    public int verifyTimes;
    private boolean fingerprintMode = true;
    private CommonDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyType = getIntent().getIntExtra(EXTRA_VERIFY_TYPE, FingerprintManagerFactory.TYPE_GOOGLE);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content);
        page.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView fingerprint = new TextView(this);
        fingerprint.setGravity(Gravity.CENTER);
        fingerprint.setText(R.string.mpay__verify_type_fingerprint);
        fingerprint.setOnClickListener(new FingerprintClickListener(this, 0));
        page.addView(fingerprint);
        TextView password = new TextView(this);
        password.setGravity(Gravity.CENTER);
        password.setText(R.string.mpay__verify_type_password);
        password.setOnClickListener(new PasswordSwitchClickListener(this));
        page.addView(password);
        setContentView(page);
        if (savedInstanceState == null) {
            startFingerprintVerify();
        }
    }

    /** Opens the page to turn soter fingerprint pay on with the server's data; it answers under the request code. */
    public static void startForResult(Activity activity, OpenSoterFingerprintData data, int requestCode) {
        Intent intent = new Intent(activity, VerifyFingerprintActivity.class);
        intent.putExtra(EXTRA_SOTER_DATA, data);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean isFingerprintMode() {
        return fingerprintMode;
    }

    /**
     * Asks for a fingerprint; a phone with no usable fingerprint (this host has no biometric
     * service) goes to the password at once.
     */
    public void startFingerprintVerify() {
        verifyTimes++;
        FingerprintAuthManager manager = FingerprintManagerFactory.getManager(verifyType);
        if (manager == null || !manager.isAvailable() || !manager.hasEnrolledFingerprints()) {
            goToPasswordVerify(true);
            return;
        }
        fingerprintMode = true;
        dialog = new CommonDialog(this, getString(R.string.mpay__verify_type_fingerprint),
                getString(R.string.paybase__retry), new FingerprintDialogListener(this));
        dialog.show();
    }

    /** Verifies with the pay password; auto is true when the fingerprint can't be used at all. */
    public void goToPasswordVerify(boolean auto) {
        fingerprintMode = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Object text = getIntent().getSerializableExtra(EXTRA_PAGE_TEXT);
        PasswordPageText pageText = text instanceof PasswordPageText ? (PasswordPageText) text : new PasswordPageText();
        FragmentUtils.replaceFragment(this, VerifyPasswordFragment.newInstance(pageText));
    }

    @Override
    public void onPasswordInsert(String password, VerifyErrorHandler errorHandler) {
        setResult(RESULT_OK, new Intent().putExtra("pay_password", password));
        finish();
    }
}
