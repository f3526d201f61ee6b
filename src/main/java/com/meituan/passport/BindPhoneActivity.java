/*
 * Runs a screen that binds a phone number to an account: the user enters a mobile number, requests
 * an SMS code, types the 6-digit code and submits, all under a "ticket" taken from the launching
 * intent. Tapping the get-code button builds and runs a send-SMS request. Its success callback
 * copies the returned codes into the shared bindPhoneRequest and starts a 60-second countdown,
 * which drives the get-code button's text and enabled state through the tick and finish callbacks.
 * Tapping submit runs the bind request from that same bindPhoneRequest, so a successful SMS send
 * should come before it. A successful bind stores the user, sets RESULT_OK and either closes or
 * shows a tip dialog first. Every back path goes through a quit-confirm dialog.
 */
package com.meituan.passport;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AlertDialog;

import com.meituan.passport.callback.ErrorHandler;
import com.meituan.passport.callback.ResultCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BindPhoneRequest;
import com.meituan.passport.pojo.request.SendSmsRequest;
import com.meituan.passport.pojo.response.SendSmsResponse;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.NetworkRequest;
import com.meituan.passport.utils.SmsCountdown;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.InputMobileView;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportClearTextView;
import com.meituan.passport.view.PassportEditText;
import com.meituan.passport.view.PassportToolbar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 绑定手机号码界面
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class BindPhoneActivity extends BaseActivity implements SmsCountdown.CountdownCallback {
    /**
     * Checked through PatchProxy at the start of every method except onDestroy; when
     * PatchProxy.isSupport accepts the call, PatchProxy.accessDispatch runs instead and the local
     * body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Set in initView; feeds the mobile parameter of both requests, and its current number seeds
     * each new countdown.
     */
    public InputMobileView mobileInput;
    /**
     * Its enabled state depends on the mobile input and on enableController, which the countdown
     * callbacks switch off and on.
     */
    public PassportButton getCodeButton;
    /**
     * Enabled only when isCodeValid accepts its text; the bind error handler clears it for two
     * specific error codes.
     */
    public PassportEditText codeInput;

    private PassportToolbar toolbar;
    /**
     * Read from the intent's "ticket" extra in readTicket and sent as the "ticket" extra of both
     * the SMS and the bind requests.
     */
    private String ticket;
    /**
     * Created in onCreate and shared: the SMS success callback writes responseCode and requestCode
     * into it, and the bind service sends it, so those values reach the bind call only after a
     * successful SMS send.
     */
    private BindPhoneRequest bindPhoneRequest;
    private UserCenter userCenter;
    private ResultCallback<User> bindPhoneCallback;
    private ErrorHandler bindPhoneErrorHandler;
    /**
     * Built once on first use in getBindPhoneService and reused for every later submit.
     */
    private NetworkRequest<BindPhoneRequest, User> bindPhoneService; // 绑定手机号
    private NetworkRequest<SendSmsRequest, SendSmsResponse> sendSmsService;// 绑定发送短信
    /**
     * The get-code button's controller; onCountdownTick disables it and onCountdownFinished
     * enables it again.
     */
    private PassportButton.EnableControler enableController;
    /**
     * Stays null until the first successful SMS send; each later success replaces it with a new
     * instance.
     */
    public SmsCountdown smsCountdown; // 倒计时管理类
    private ResultCallback<SendSmsResponse> sendSmsCallback;

    public BindPhoneActivity() {
        // When this redirect is taken the constructor returns early, so the three callback fields
        // below are never assigned.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d212e6ed8f9377181cea558901e4ff21", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d212e6ed8f9377181cea558901e4ff21", new Class[0], Void.TYPE);
            return;
        }

        /**
         * 获取短信
         */
        sendSmsCallback = new ResultCallback<SendSmsResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(SendSmsResponse response) {
                if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "e34ec985a9644c6c883753fb487c4cbd", 4611686018427387904L, new Class[]{SendSmsResponse.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "e34ec985a9644c6c883753fb487c4cbd", new Class[]{SendSmsResponse.class}, Void.TYPE);
                } else {
                    // Moves focus to the code field so the user can type the code right after it
                    // is sent.
                    codeInput.requestFocus();
                    // Stores the server's codes on the bind request so the later bind call can
                    // send them along.
                    bindPhoneRequest.responseCode = response.responseCode;
                    bindPhoneRequest.requestCode = ParamEncoder.of(response.requestCode);
                    // 开始倒计时
                    startCountdown();
                }
            }
        };

        /**
         * 绑定手机
         */
        bindPhoneCallback = new ResultCallback<User>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(User user) {
                if (PatchProxy.isSupport(new Object[]{user}, this, changeQuickRedirect, false, "f737ec5e2e840bc07c6858db1def7169", 4611686018427387904L, new Class[]{User.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{user}, this, changeQuickRedirect, false, "f737ec5e2e840bc07c6858db1def7169", new Class[]{User.class}, Void.TYPE);
                } else {
                    // The user is stored and RESULT_OK set before any dialog, so the caller gets
                    // the result whether or not the tip is ever confirmed.
                    userCenter.setUser(user);
                    setResult(RESULT_OK);
                    // Type 1 or 2 shows the matching tip and leaves closing to onTipConfirm; any
                    // other value, including the 0 that getConfirmType returns on missing or bad
                    // input, finishes at once.
                    switch (getConfirmType()) {
                        case 1:
                            showSuccessTip(getResources().getString(R.string.passport_bind_confirm_type_1_tip));
                            break;
                        case 2:
                            showSuccessTip(getResources().getString(R.string.passport_bind_confirm_type_2_tip));
                            break;
                        default:
                            finish();
                    }
                }
            }
        };

        bindPhoneErrorHandler = new ErrorHandler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onError(ApiException error, boolean inputError) {
                if (PatchProxy.isSupport(new Object[]{error, new Byte(inputError ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "1f3dd13789933c912159607f3c45e1be", 4611686018427387904L, new Class[]{ApiException.class, boolean.class}, Boolean.TYPE)) {
                    return (Boolean) PatchProxy.accessDispatch(new Object[]{error, new Byte(inputError ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "1f3dd13789933c912159607f3c45e1be", new Class[]{ApiException.class, boolean.class}, Boolean.TYPE);
                } else {
                    // Only for errors that are not input errors and whose code is exactly 121008
                    // or 121019 is the typed code cleared; any other error leaves the field as it
                    // is.
                    if (!inputError && (error.code == 121008 || error.code == 121019)) {
                        codeInput.setText("");
                    }

                    // Returns true on every path here; what the request does with that value is
                    // decided inside NetworkRequest.
                    return true;
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "380028dbdee55a3afda7d9ff146f0c92", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "380028dbdee55a3afda7d9ff146f0c92", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            // finish() only marks the screen to close, so when the ticket is missing the layout
            // and views below are still set up.
            readTicket();
            setContentView(R.layout.passport_acticity_bind_phone);
            // Must exist before any click, because both callbacks and getBindPhoneService
            // dereference it.
            bindPhoneRequest = new BindPhoneRequest();
            userCenter = UserCenter.getInstance(this);
            initToolbar();
            initView();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "3ce18ddff45e1e2c4d0fdc7a007ee792", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "3ce18ddff45e1e2c4d0fdc7a007ee792", new Class[0], Void.TYPE);
        } else {
            super.onResume();
            // Asks the mobile input to refresh each time the screen comes back to the front.
            mobileInput.refresh();
        }
    }

    @Override
    public void onDestroy() {
        // The countdown's handler holds this screen as its callback; its ticks end with the screen.
        if (smsCountdown != null) {
            // The null check covers a screen closed before any code was sent, when no countdown
            // exists yet.
            smsCountdown.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds the send-SMS request on the first call only: it gets the service, ties it to this
     * screen, sets the mobile and ticket parameters and the success callback, then caches it so
     * later taps reuse the same object.
     */
    private NetworkRequest getSendSmsService() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "4c4dd1529c5c8cba07d3248406b5a3db", 4611686018427387904L, new Class[0], NetworkRequest.class)) {
            return (NetworkRequest) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "4c4dd1529c5c8cba07d3248406b5a3db", new Class[0], NetworkRequest.class);
        } else {
            if (sendSmsService == null) {
                sendSmsService = ServiceManager.getInstance().getService(NetWorkServiceType.TYPE_BP_SEND_SMS_CODE);
                sendSmsService.setActivity(this);
                SendSmsRequest request = new SendSmsRequest();
                request.mobile = ParamEncoder.encode(mobileInput);
                request.putExtra("ticket", ParamEncoder.of(ticket));
                sendSmsService.setParams(request);
                sendSmsService.setCallback(sendSmsCallback);
            }
            return sendSmsService;
        }
    }

    /**
     * 绑定手机service
     */
    private NetworkRequest getBindPhoneService() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b13b9e8b58edaffa77b479207dac3e31", 4611686018427387904L, new Class[0], NetworkRequest.class)) {
            return (NetworkRequest) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b13b9e8b58edaffa77b479207dac3e31", new Class[0], NetworkRequest.class);
        } else {
            if (bindPhoneService == null) {
                bindPhoneService = ServiceManager.getInstance().getService(NetWorkServiceType.TYPE_BIND_PHONE);
                bindPhoneService.setActivity(this);

                bindPhoneRequest.mobile = ParamEncoder.encode(mobileInput);
                bindPhoneRequest.putExtra("ticket", ParamEncoder.of(ticket));
                // The code is encoded from the code field's parameter action, not from a snapshot
                // of its text.
                bindPhoneRequest.code = ParamEncoder.encode(codeInput.getParamAction());
                bindPhoneRequest.isVoice = ParamEncoder.of(false);
                bindPhoneService.setParams(bindPhoneRequest);
                bindPhoneService.setCallback(bindPhoneCallback);
                bindPhoneService.setErrorHandler(bindPhoneErrorHandler);
            }
            return bindPhoneService;
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "191bcdc3aeb67406b196b6f1c903c1c0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "191bcdc3aeb67406b196b6f1c903c1c0", new Class[0], Void.TYPE);
        } else {
            smsCountdown = new SmsCountdown(mobileInput.getParam().number, this);
            smsCountdown.setDuration(60); // 倒计时60秒
            smsCountdown.start("bpa");
        }
    }

    /**
     * 读取绑定成功后的提示类型
     */
    private int getConfirmType() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "077ccb1aa9420204c120efc518807968", 4611686018427387904L, new Class[0], Integer.TYPE)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "077ccb1aa9420204c120efc518807968", new Class[0], Integer.TYPE);
        } else {
            ParamEncoder<String> param = bindPhoneRequest.getExtra("confirm");
            String confirm = param == null ? null : param.getValue();
            if (!TextUtils.isEmpty(confirm)) {
                try {
                    return Integer.parseInt(confirm);
                } catch (Exception e) {
                }
            }
            return 0;
        }
    }

    /**
     * Closes the screen when the intent carries no ticket or an empty one, since both requests
     * send it.
     */
    private void readTicket() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "a2ccab08cb5487b18ed631fe62042d98", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "a2ccab08cb5487b18ed631fe62042d98", new Class[0], Void.TYPE);
        } else {
            ticket = getIntent().getStringExtra("ticket");
            if (TextUtils.isEmpty(ticket)) {
                finish();
            }
        }
    }

    @Override
    public void applyTheme() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "ba351ec3ebfe2c1bd3a60df7d00cecf3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "ba351ec3ebfe2c1bd3a60df7d00cecf3", new Class[0], Void.TYPE);
        } else {
            setTheme(R.style.LoginTheme);
        }
    }

    /**
     * Hooks the back icon to onBackClick so that tapping it reaches the quit dialog, the same as
     * the system back key.
     */
    private void initToolbar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "f63464ce491a191aea35b23ae4c720ea", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "f63464ce491a191aea35b23ae4c720ea", new Class[0], Void.TYPE);
        } else {
            toolbar = (PassportToolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle(R.string.passport_bind_phone);

            toolbar.setBackButton(com.meituan.passport.mtui.R.drawable.passport_actionbar_back, this::onBackClick);

            //设置自定义关闭图标颜色
            toolbar.setBackImageColor(Utils.getThemeColor(this));
        }
    }

    /**
     * 点击返回
     */
    public void onBackClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "17250628769ef78b92e72ecf32f60ec3", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "17250628769ef78b92e72ecf32f60ec3", new Class[]{View.class}, Void.TYPE);
        } else {
            onBackPressed();
        }
    }

    /**
     * Wires the enable rules: the submit button depends on both inputs, the get-code button only
     * on the mobile input plus enableController, and the code field's own state comes from
     * isCodeValid.
     */
    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "51564ac29627fb436276375252bf827a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "51564ac29627fb436276375252bf827a", new Class[0], Void.TYPE);
        } else {
            mobileInput = (InputMobileView) findViewById(R.id.mobile);
            getCodeButton = (PassportButton) findViewById(R.id.getCode);
            PassportButton loginButton = (PassportButton) findViewById(R.id.login);
            codeInput = (PassportEditText) findViewById(R.id.dynamicCode);
            // Sets the code hint at size 18 through Utils.setHintWithSize.
            Utils.setHintWithSize(codeInput, getString(R.string.passport_enter_code), 18);

            PassportClearTextView clearCode = (PassportClearTextView) findViewById(R.id.clear_code);
            codeInput.setEnableControler(BindPhoneActivity::isCodeValid);
            loginButton.addControlerView(mobileInput);
            loginButton.addControlerView(codeInput);
            getCodeButton.addControlerView(mobileInput);
            enableController = getCodeButton.getEnableControler();
            // Starts enabled, so the get-code button is usable before any countdown has run.
            enableController.setEnable(true);

            // Links the clear control to the code field.
            clearCode.setControlerView(codeInput);

            loginButton.setClickAction(this::onLoginClick);
            getCodeButton.setClickAction(this::onGetCodeClick);
        }
    }

    /**
     * Accepts only text of exactly six characters and does not check what they are: "123456"
     * passes, while "12345" and "1234567" fail. It is static, which is why its redirect check
     * passes null for the instance.
     */
    public static boolean isCodeValid(Editable s) {
        if (PatchProxy.isSupport(new Object[]{s}, null, patchRedirect, true, "bb5dc46907265ed2f083e49f4c92a114", 4611686018427387904L, new Class[]{Editable.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{s}, null, patchRedirect, true, "bb5dc46907265ed2f083e49f4c92a114", new Class[]{Editable.class}, Boolean.TYPE);
        } else {
            if (s.length() != 6) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 点击登录
     */
    public void onLoginClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "6eb8fd4822e14eced9ec78d51eb98364", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "6eb8fd4822e14eced9ec78d51eb98364", new Class[]{View.class}, Void.TYPE);
        } else {
            getBindPhoneService().execute();
        }
    }

    /**
     * 点击获取验证码
     */
    public void onGetCodeClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "7ee84d0c07d75c9ed9f04c5defd0d5c3", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "7ee84d0c07d75c9ed9f04c5defd0d5c3", new Class[]{View.class}, Void.TYPE);
        } else {
            getSendSmsService().execute();
        }
    }

    /**
     * Shows the tip with a button that finishes the screen through onTipConfirm; nothing is shown
     * when the screen is already finishing or the message is empty.
     */
    private void showSuccessTip(String message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, patchRedirect, false, "0c18a77a89e9ae5fcc2ca1c4c97845ac", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, patchRedirect, false, "0c18a77a89e9ae5fcc2ca1c4c97845ac", new Class[]{String.class}, Void.TYPE);
        } else if (!isFinishing() && !TextUtils.isEmpty(message)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.passport_tip)
                    .setMessage(message)
                    .setNegativeButton(R.string.passport_bind_success, this::onTipConfirm)
                    .show();
        }
    }

    /**
     * Closes the screen after the success tip is confirmed.
     */
    public void onTipConfirm(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, "6cbf7c2158c7ca7f01a95f8771fffa79", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, "6cbf7c2158c7ca7f01a95f8771fffa79", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, "20da39d8684e980ad7f7fd747998882c", 4611686018427387904L, new Class[]{MenuItem.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, "20da39d8684e980ad7f7fd747998882c", new Class[]{MenuItem.class}, Boolean.TYPE);
        } else {
            // Sends the action-bar home item through the same quit dialog as the back key; other
            // items fall through to the superclass.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "84891d5db31a4e87edc61acc20508dea", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "84891d5db31a4e87edc61acc20508dea", new Class[0], Void.TYPE);
        } else {
            showQuitDialog();
        }
    }

    /**
     * 退出dialog
     */
    private void showQuitDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "ab902c3d229ad641106000fdd11c24e2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "ab902c3d229ad641106000fdd11c24e2", new Class[0], Void.TYPE);
        } else if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.passport_tip)
                    .setMessage(R.string.passport_bind_continue_tip_login_not_complete)
                    .setPositiveButton(R.string.passport_bind_continue_login, null)
                    .setNegativeButton(R.string.passport_bind_quit, this::onQuitConfirm)
                    .show();
        }
    }

    public void onQuitConfirm(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, "80ef9e44ef5d81d6c654c8eb82dc3948", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, "80ef9e44ef5d81d6c654c8eb82dc3948", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            finish();
        }
    }

    @Override
    public void onCountdownTick(int time) {
        if (PatchProxy.isSupport(new Object[]{new Integer(time)}, this, patchRedirect, false, "161655f4ef46860d78166a8d4cd94a54", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(time)}, this, patchRedirect, false, "161655f4ef46860d78166a8d4cd94a54", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (time > 59) {
            getCodeButton.setText(getString(R.string.passport_message_send));
            enableController.setEnable(false);
        } else {
            enableController.setEnable(false);
            getCodeButton.setText(getString(R.string.passport_retry_delay_certain_seconds, time));
        }
    }

    @Override
    public void onCountdownFinished() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "42ec06110c6726c1a136fa1c2fa11391", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "42ec06110c6726c1a136fa1c2fa11391", new Class[0], Void.TYPE);
        } else {
            enableController.setEnable(true);
            getCodeButton.setText(R.string.passport_retrieve_verify_code);
        }
    }
}
