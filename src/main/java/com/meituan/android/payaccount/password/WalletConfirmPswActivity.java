/*
 * Password-confirmation screen that hosts a PasswordPageFragment and, once a password is entered,
 * sends one server request chosen by the "scene" extra. Scene 1 verifies it to change the
 * password, 2 to set up no-password pay, 3 to open fingerprint pay, and 4 to unbind a bank card.
 * onRequestSucc routes each response by request code, either to a follow-up screen or to a
 * fingerprint result code before finishing. With fingerprint type 2, a successful verification
 * first starts VerifyFingerprintActivity; its result returns in onActivityResult and goes out as a
 * Soter verification request before the final result is set.
 */
package com.meituan.android.payaccount.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.payaccount.R;
import com.meituan.android.payaccount.bankcardmanager.bankcardlist.BankCardListActivity;
import com.meituan.android.payaccount.password.bean.UnbindBankCardResponse;
import com.meituan.android.payaccount.password.bean.WalletNoPswPayIdentifyResponse;
import com.meituan.android.payaccount.paymanager.activity.SetNoPassPayActivity;
import com.meituan.android.payaccount.paymanager.bean.WalletOperateFingerprintPayResponse;
import com.meituan.android.payaccount.retrofit.PayAccountRetrofitService;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.config.CommonUrls;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.fingerprint.bean.OpenSoterFingerprintData;
import com.meituan.android.paybase.fingerprint.bean.SoterVerifyInfo;
import com.meituan.android.paybase.fingerprint.cache.FingerprintCacheUtils;
import com.meituan.android.paybase.fingerprint.soter.utils.FingerprintUtils;
import com.meituan.android.paybase.password.PasswordErrorHandler;
import com.meituan.android.paybase.password.verifypassword.PasswordPageFragment;
import com.meituan.android.paybase.password.verifypassword.PasswordPageText;
import com.meituan.android.paybase.password.verifypassword.PasswordVerifier;
import com.meituan.android.paybase.password.verifypassword.VerifyPasswordCallback;
import com.meituan.android.paybase.retrofit.PayBaseCallback;
import com.meituan.android.paybase.utils.PayUtils;
import com.meituan.android.paybase.utils.WebUtils;
import com.meituan.android.paycommon.lib.config.PayConfig;
import com.meituan.android.paycommon.lib.fingerprint.VerifyFingerprintActivity;
import com.meituan.android.paycommon.lib.paypassword.setpassword.PresetPasswordResponse;
import com.meituan.android.paycommon.lib.paypassword.setpassword.SetPasswordActivity;
import com.meituan.android.paycommon.lib.retrofit.RetrofitManager;

import java.util.HashMap;

public class WalletConfirmPswActivity extends PayBaseActivity implements VerifyPasswordCallback, PayBaseCallback {

    /**
     * Request codes passed to RetrofitManager; onRequestSucc and onRequestException branch on
     * them.
     */
    private static final int REQUEST_WALLET_IDENTIFY = 10;
    private static final int REQUEST_SET_NOPSW_PAY_IDENTIFY = 11;
    private static final int REQUEST_VERIFY_PASSWORD_SET_NOPSW = 19;
    private static final int REQUEST_VERIFY_PASSWORD_OPEN_FINGERPRINT_PAY = 345;
    private static final int REQUEST_VERIFY_SOTER = 346;
    /**
     * Used both for the URL opened after unbinding and for the matching branch in
     * onActivityResult.
     */
    private static final int REQUEST_LOGIN = 20;

    /**
     * Result codes returned to the caller, always with the message in the "fingerprint_pay_result"
     * extra.
     */
    private static final int RESULT_OPEN_FINGERPRINT_PAY_SUCCESS = 1;
    private static final int RESULT_OPEN_FINGERPRINT_PAY_FAIL = 2;

    /**
     * Verifier from the latest onPasswordConfirmed; it gets first chance at password-request
     * errors and is null until a password is entered.
     */
    private PasswordVerifier verifyCallback;
    /**
     * Kept only in scene 1, so it can be forwarded to SetPasswordActivity as "modifypassword".
     */
    private String password;
    /**
     * Read once from the intent; -1 when missing, which finishes the activity.
     */
    private int scene;
    /**
     * Set only in scene 3; the value 2 selects the Soter path after password verification.
     */
    private int fingerprintType;
    /**
     * Set only in scene 2; forwarded to SetNoPassPayActivity and added to the page properties.
     */
    private String transmitScene;
    private int bankcardId;
    /**
     * Message from the unbind response, kept so it can still be shown after returning from the URL
     * page.
     */
    private String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payaccount_layout_content);
        getSupportActionBar().setTitle(getString(R.string.paycommon__password_title1));
        // getSerializableExtra returns null when the extra is absent, and whatever it returns is
        // passed on to the fragment unchanged.
        PasswordPageText pageText = (PasswordPageText) getIntent().getSerializableExtra("page_tip");
        scene = getIntent().getIntExtra("scene", -1);
        switch (scene) {
            //修改密码确认密码
            case 1:
                // Scene 1 needs no extra data.
                break;
            case 2:
                transmitScene = getIntent().getStringExtra("sceneForTransmission");
                break;
            case 3:
                fingerprintType = getIntent().getIntExtra("finger_type", 0);
                break;
            case 4:
                bankcardId = getIntent().getIntExtra("bankcard_id", -1);
                break;
            default:
                // finish() only schedules closing; the lines below still run and add the fragment.
                finish();
                break;
        }
        PasswordPageFragment fragment = PasswordPageFragment.newInstance(pageText, scene);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onRequestSucc(int id, Object response) {
        switch (id) {
            case REQUEST_WALLET_IDENTIFY:
                //解绑银行卡密码验证
                UnbindBankCardResponse unbindBankCardResponse = (UnbindBankCardResponse) response;
                message = unbindBankCardResponse.getMessage();
                // With a URL, the toast and bank card list wait until that page returns under
                // REQUEST_LOGIN, whatever its result code.
                if (!TextUtils.isEmpty(unbindBankCardResponse.getUrl())) {
                    WebUtils.openUrlForResult(this, unbindBankCardResponse.getUrl(), REQUEST_LOGIN);
                } else {
                    ToastUtils.showToast(this, message, ToastUtils.ToastType.TOAST_TYPE_SUCCESS);
                    openBankCardList();
                }
                break;
            case REQUEST_SET_NOPSW_PAY_IDENTIFY:
                WalletNoPswPayIdentifyResponse identifyResponse = (WalletNoPswPayIdentifyResponse) response;
                Intent intent = new Intent(this, SetNoPassPayActivity.class);
                intent.putExtra("sceneForTransmission", transmitScene);
                intent.putExtra("data", identifyResponse);
                startActivity(intent);
                // Progress is hidden and the activity finished before returning, which skips the
                // rest of the switch.
                hideProgress();
                finish();
                return;
            case REQUEST_VERIFY_PASSWORD_SET_NOPSW:
                PresetPasswordResponse presetResponse = (PresetPasswordResponse) response;
                Intent setPswIntent = new Intent(this, SetPasswordActivity.class);
                setPswIntent.putExtra("page_text", presetResponse);
                setPswIntent.putExtra("modifypassword", password);
                // Type 2 together with the already-verified old password tells SetPasswordActivity
                // to continue the modify flow.
                setPswIntent.putExtra("type", 2);
                startActivity(setPswIntent);
                finish();
                break;
            case REQUEST_VERIFY_PASSWORD_OPEN_FINGERPRINT_PAY:
                WalletOperateFingerprintPayResponse pwdResponse = (WalletOperateFingerprintPayResponse) response;
                // Type 2 wraps the server challenge in Soter data and starts
                // VerifyFingerprintActivity with request code 3; this activity stays open for its
                // result.
                if (fingerprintType == 2) {
                    OpenSoterFingerprintData mOpenSoterFingerprintData =
                            new OpenSoterFingerprintData("", pwdResponse.getChallenge(), "", null);
                    VerifyFingerprintActivity.startForResult(this, mOpenSoterFingerprintData, 3);
                    hideProgress();
                } else {
                    AnalyseUtils.logEvent("WalletConfirmPswActivity", "onRequestSucc", "open_fingerprintPay_success", String.valueOf(fingerprintType));
                    Intent resultMessage = new Intent();
                    resultMessage.putExtra("fingerprint_pay_result", pwdResponse.getMessage());
                    // On success the current user's cached fingerprint status is cleared first,
                    // then marked open.
                    if (pwdResponse.isSuccess()) {
                        setResult(RESULT_OPEN_FINGERPRINT_PAY_SUCCESS, resultMessage);
                        String userId = PayConfig.getInstance().getUserId();
                        FingerprintCacheUtils.clearStatus(userId);
                        FingerprintCacheUtils.saveOpenStatus(userId);
                    } else {
                        setResult(RESULT_OPEN_FINGERPRINT_PAY_FAIL, resultMessage);
                    }
                    hideProgress();
                    finish();
                }
                break;
            // Reached only after onActivityResult sends the Soter verification request.
            case REQUEST_VERIFY_SOTER:
                SoterVerifyInfo soterVerifyInfo = (SoterVerifyInfo) response;
                Intent resultMessage = new Intent();
                resultMessage.putExtra("fingerprint_pay_result", soterVerifyInfo.getPageMessage());
                if (soterVerifyInfo.isOpenFingerprintPaySuccess()) {
                    AnalyseUtils.logEvent("WalletConfirmPswActivity", "onRequestSucc", "open_fingerprintPay_success", String.valueOf(fingerprintType));
                    setResult(RESULT_OPEN_FINGERPRINT_PAY_SUCCESS, resultMessage);
                } else {
                    // The failure is reported along with the Soter status the server returned.
                    FingerprintUtils.reportVerifyFailure(this, "", soterVerifyInfo.getSoterVerifyStatus());
                    AnalyseUtils.logEvent("WalletConfirmPswActivity", "onRequestSucc", "open_fingerprintPay_fail", String.valueOf(fingerprintType));
                    setResult(RESULT_OPEN_FINGERPRINT_PAY_FAIL, resultMessage);
                }
                finish();
                break;
            default:
        }
    }

    @Override
    public void onRequestException(int id, Exception e) {
        switch (id) {
            // For the four password requests the verifier handles the error first;
            // PasswordErrorHandler runs only when there is no verifier or it returns false.
            case REQUEST_WALLET_IDENTIFY:
            case REQUEST_SET_NOPSW_PAY_IDENTIFY:
            case REQUEST_VERIFY_PASSWORD_SET_NOPSW:
            case REQUEST_VERIFY_PASSWORD_OPEN_FINGERPRINT_PAY:
                if (verifyCallback == null || !verifyCallback.handleException(e)) {
                    PasswordErrorHandler.handle(this, e);
                }
                break;
            // A Soter request error ends the activity with the generic open-fingerprint failure
            // message.
            case REQUEST_VERIFY_SOTER:
                AnalyseUtils.logEvent("WalletConfirmPswActivity", "onRequestException", "open_fingerprintPay_fail", String.valueOf(fingerprintType));
                FingerprintUtils.reportVerifyException(this, "");
                finishWithFingerprintFailure();
                break;
            default:
        }
    }

    @Override
    public void onRequestFinal(int requestCode) {
        hideProgress();
    }

    @Override
    public void onRequestStart(int requestCode) {
        // Loading indicator taken from CommonUrls; onRequestFinal hides it for every request.
        showLoading(CommonUrls.getLoadingUrl());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3 is the request code given to VerifyFingerprintActivity.startForResult above.
        if (requestCode == 3) {
            // Only result code 0 with data carries the "verifyResult" map on to the server; any
            // other outcome ends as a fingerprint failure.
            if (resultCode == 0 && data != null) {
                AnalyseUtils.logEvent("WalletConfirmPswActivity", "onActivityResult", "open_fingerprintPay", String.valueOf(fingerprintType));
                @SuppressWarnings("unchecked")
                HashMap<String, Object> paramsMap = (HashMap<String, Object>) data.getSerializableExtra("verifyResult");
                // The map is sent with the device fingerprint, and the reply arrives under
                // REQUEST_VERIFY_SOTER.
                RetrofitManager.getInstance().create(PayAccountRetrofitService.class, this, REQUEST_VERIFY_SOTER).verifySoterInfo(paramsMap, PayConfig.getInstance().getDeviceFingerprint());
            } else {
                AnalyseUtils.logEvent("WalletConfirmPswActivity", "onActivityResult", "open_fingerprintPay_fail", String.valueOf(fingerprintType));
                finishWithFingerprintFailure();
            }
        } else if (requestCode == REQUEST_LOGIN) {
            // Shows the message saved from the unbind response, then returns to the card list.
            ToastUtils.showToast(this, message, ToastUtils.ToastType.TOAST_TYPE_SUCCESS);
            openBankCardList();
        }
    }

    @Override
    public void onPasswordConfirmed(String password, PasswordVerifier verifyCallback) {
        // Stored before any request so onRequestException can delegate to it.
        this.verifyCallback = verifyCallback;
        switch (scene) {
            case 1:
                // The password is saved only for the success branch, which forwards it to
                // SetPasswordActivity.
                RetrofitManager.getInstance().create(PayAccountRetrofitService.class, this, REQUEST_VERIFY_PASSWORD_SET_NOPSW).verifyPswToModifyPsw(password, "101");
                this.password = password;
                break;
            case 2:
                RetrofitManager.getInstance().create(PayAccountRetrofitService.class, this, REQUEST_SET_NOPSW_PAY_IDENTIFY).verifyPswToSetNoPassPay(password, PayUtils.getDeviceInfo(this));
                break;
            case 3:
                RetrofitManager.getInstance().create(PayAccountRetrofitService.class, this, REQUEST_VERIFY_PASSWORD_OPEN_FINGERPRINT_PAY)
                        .verifyPswToOpenFingerprintPay(password, "" + fingerprintType, PayConfig.getInstance().getDeviceFingerprint());
                break;
            case 4:
                // The card id from the intent is sent as a string; with scene 4 and no extra it is
                // -1.
                RetrofitManager.getInstance().create(PayAccountRetrofitService.class, this, REQUEST_WALLET_IDENTIFY).unbindBankCard(bankcardId + "", password, "104");
                break;
            default:
                break;
        }
    }

    /**
     * Shared failure exit for the Soter paths: sets the failure code with a fixed message and
     * finishes.
     */
    private void finishWithFingerprintFailure() {
        Intent intent = new Intent();
        intent.putExtra("fingerprint_pay_result", getString(R.string.paycommon__open_fingerprint_fail));
        setResult(RESULT_OPEN_FINGERPRINT_PAY_FAIL, intent);
        finish();
    }

    @Override
    public HashMap<String, Object> getPageProperties() {
        HashMap<String, Object> map = super.getPageProperties();
        // Only scene 2 sets transmitScene, so only that flow adds "scene" to the page properties.
        if (!TextUtils.isEmpty(transmitScene)) {
            map.put("scene", transmitScene);
        }
        return map;
    }

    private void openBankCardList() {
        Intent intent = new Intent(this, BankCardListActivity.class);
        // With CLEAR_TOP, an existing list activity in the task has the activities above it
        // removed; this method does not finish the current activity itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
