/*
 * Lets a logged-in user set an account password by typing it twice and sending it to the passport
 * modify-password service. onCreate closes at once when no user is logged in; otherwise it applies
 * the login theme and wires up the two password fields. Each field gets a visibility eye, a clear
 * button and a 32-character cap from PasswordLengthWatcher. The submit click builds PasswordParams
 * from both fields, stops with a toast when they differ, and otherwise starts a network request.
 * That request's callback, built in the constructor, copies the new token and password levels into
 * the stored user and closes the page with RESULT_OK a second later, while a back press closes it
 * with RESULT_CANCELED.
 */
package com.meituan.passport.mtui.password;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meituan.passport.ServiceManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.callback.ResultCallback;
import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.util.HelpLauncher;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.PasswordParams;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.NetworkRequest;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportClearTextView;
import com.meituan.passport.view.PassportEditText;
import com.meituan.passport.view.PassportPasswordEye;
import com.meituan.passport.view.PassportToolbar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SettingPasswordActivity extends AppCompatActivity {
    /**
     * Passed to PatchProxy at the top of each instance method; when PatchProxy.isSupport reports
     * true, the call goes through accessDispatch and the rest of the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Filled in initViews; its text becomes params.password, so it holds the first entry of the
     * password being set, not a current password, whatever its name says.
     */
    private PassportEditText oldPasswordEdit;
    /**
     * Its text becomes params.confirmPassword, the second entry that has to match the first before
     * any request is sent.
     */
    private PassportEditText newPasswordEdit;

    /**
     * Built in the constructor and set on each modify-password request; it reads userCenter, which
     * only gets a value in onCreate, so a response must not arrive before onCreate has run.
     */
    private ResultCallback<User> passwordCallback;

    /**
     * Assigned in onCreate from UserCenter.getInstance and read by the success callback through
     * getUserCenter; null before onCreate.
     */
    private UserCenter userCenter;

    /**
     * Only builds the success callback; views and userCenter cannot be set up here because
     * setContentView and UserCenter.getInstance are both called in onCreate.
     */
    public SettingPasswordActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fd1778b1ad3a86eff7f3bab52313ed16", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fd1778b1ad3a86eff7f3bab52313ed16", new Class[0], Void.TYPE);
            return;
        }
        // Updates the stored user once the password is set, then closes the page after a short delay
        passwordCallback = new ResultCallback<User>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(User user) {
                if (PatchProxy.isSupport(new Object[]{user}, this, changeQuickRedirect, false, "121a854f6d340cc2464d596b1e274fb0", 4611686018427387904L, new Class[]{User.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{user}, this, changeQuickRedirect, false, "121a854f6d340cc2464d596b1e274fb0", new Class[]{User.class}, Void.TYPE);
                    return;
                }
                // A response can arrive after the user has left the page; in that case nothing is
                // updated and no close is scheduled.
                if (isFinishing()) {
                    return;
                }
                UserCenter userCenter = getUserCenter(SettingPasswordActivity.this);
                // With no stored user there is nothing to update, and the method returns before
                // the delayed close is posted, so the page stays open.
                if (userCenter.getUser() == null) {
                    return;
                }
                // A null response user skips the toast and the update but still falls through to
                // the delayed close below.
                if (user != null) {
                    ToastUtils2.createToast(SettingPasswordActivity.this, R.string.passport_user_info_modify_set_success).show();
                    User currentUser = getUserCenter(SettingPasswordActivity.this).getUser();
                    currentUser.token = user.token;
                    // Marks the account as having a password; token, passwordLevel and safetyLevel
                    // are taken from the response instead.
                    currentUser.hasPassword = 1;
                    currentUser.passwordLevel = user.passwordLevel;
                    currentUser.safetyLevel = user.safetyLevel;
                    // Hands the edited stored user back to UserCenter through updateUserInfo.
                    getUserCenter(SettingPasswordActivity.this).updateUserInfo(currentUser);
                }
                // new Handler() binds to the looper of the thread running onSuccess; the page
                // closes 1000 ms after the success toast is shown.
                new Handler().postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b82afebc11cec724a2aa99fb970c7829", 4611686018427387904L, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b82afebc11cec724a2aa99fb970c7829", new Class[0], Void.TYPE);
                            return;
                        }
                        // Checked again because the activity may have finished or been destroyed
                        // during the one-second wait.
                        if (isFinishing()) {
                            return;
                        }
                        // The result is set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, 1000);
            }

        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "5c13c14bfad88b12d850a696aab6e27f", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "5c13c14bfad88b12d850a696aab6e27f", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Has to be set before initViews and before any request, since the callback reads it
        // through getUserCenter.
        userCenter = UserCenter.getInstance(this);
        // Closes before any layout is inflated, so initViews never runs and the view fields stay
        // null.
        if (!userCenter.isLogin()) {
            finish();
            return;
        }
        // Applied before initViews calls setContentView, so the layout is inflated with
        // LoginTheme.
        setTheme(R.style.LoginTheme);
        initViews();
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "90352c932532dc6d8504dfabd3a9168c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "90352c932532dc6d8504dfabd3a9168c", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Logs a page view on every resume, not only the first one.
        StatisticsWriter.writeModelViewWithParams(this, "b_rqt85ws5", "c_16ukroju", null);
    }

    // A destroyed activity also counts as finishing
    @TargetApi(17)
    @Override
    public boolean isFinishing() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "37b93cc8a2e8d708256f0ddd1a9a8fe8", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "37b93cc8a2e8d708256f0ddd1a9a8fe8", new Class[0], Boolean.TYPE);
        }
        // isDestroyed exists only from API 17, hence the version check; && binds tighter than ||,
        // so on older versions only super.isFinishing decides.
        if (super.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "cfc4a856270e6869c93722cff6d17d22", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "cfc4a856270e6869c93722cff6d17d22", new Class[0], Void.TYPE);
            return;
        }
        // Setting RESULT_CANCELED before finish lets the caller tell a back press apart from the
        // RESULT_OK close after a successful request.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f52a0a1a761b7f4a23c00cda92a6c915", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f52a0a1a761b7f4a23c00cda92a6c915", new Class[0], Void.TYPE);
            return;
        }
        setContentView(R.layout.passport_activity_set_password);
        initToolbar();
        oldPasswordEdit = (PassportEditText) findViewById(R.id.old_password);
        // Hint text for the first entry, drawn at size 18 through Utils.setHintWithSize; the
        // second field uses the same size.
        Utils.setHintWithSize(oldPasswordEdit, getString(R.string.passport_register_set_password_input_tips),
                18);
        oldPasswordEdit.setEnableLength(8);
        PassportPasswordEye oldPasswordEye = (PassportPasswordEye) findViewById(R.id.password_old_eye_img);
        // The eye starts in the hidden state and toggles visibility of this field only.
        oldPasswordEye.setPasswordVisible(false);
        oldPasswordEye.setControlerView(oldPasswordEdit);
        // Caps this field at 32 characters through its own PasswordLengthWatcher.
        addLengthLimit(oldPasswordEdit);
        PassportClearTextView oldClearText = (PassportClearTextView) findViewById(R.id.password_modify_clean);
        oldClearText.setControlerView(oldPasswordEdit);

        // The second field is wired the same way as the first, with its own eye, clear button and
        // length cap.
        newPasswordEdit = (PassportEditText) findViewById(R.id.new_password);
        Utils.setHintWithSize(newPasswordEdit, getString(R.string.passport_register_set_password_confirm_tips), 18);
        newPasswordEdit.setEnableLength(8);
        PassportPasswordEye newPasswordEye = (PassportPasswordEye) findViewById(R.id.password_new_eye_img);
        newPasswordEye.setPasswordVisible(false);
        newPasswordEye.setControlerView(newPasswordEdit);
        addLengthLimit(newPasswordEdit);
        PassportClearTextView newClearText = (PassportClearTextView) findViewById(R.id.password_modify_new_clean);
        newClearText.setControlerView(newPasswordEdit);
        PassportButton passportButton = (PassportButton) findViewById(R.id.submit);
        passportButton.addEditText(oldPasswordEdit);
        passportButton.addEditText(newPasswordEdit);
        // On click it hides the keyboard, reads both fields at that moment and only sends the
        // request when they match.
        passportButton.setClickAction(new ClickAction() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "b12cf6dbe6c504b253c075a81a842f4f", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "b12cf6dbe6c504b253c075a81a842f4f", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                Utils.hideSoftInput(SettingPasswordActivity.this);
                PasswordParams params = getParams(SettingPasswordActivity.this);
                // isSamePassword decides whether the two entries match; on a mismatch only a toast
                // is shown and no request starts.
                if (!params.isSamePassword()) {
                    ToastUtils2.createToast(SettingPasswordActivity.this, R.string.passport_modify_password_different_password).show();
                } else {
                    submitParams(SettingPasswordActivity.this, params);
                }
                // Logged after either branch, so mismatched attempts are counted too.
                StatisticsWriter.writeModelClick2(SettingPasswordActivity.this, "b_6dosu8tl", "c_16ukroju");
            }
        });
    }

    /**
     * Static pass-throughs to the private buildParams, sendModifyRequest and userCenter, used by
     * the click action and the success callback; unlike the instance methods they carry no
     * PatchProxy check.
     */
    public static PasswordParams getParams(SettingPasswordActivity activity) {
        return activity.buildParams();
    }

    public static void submitParams(SettingPasswordActivity activity, PasswordParams params) {
        activity.sendModifyRequest(params);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static UserCenter getUserCenter(SettingPasswordActivity activity) {
        return activity.userCenter;
    }

    private void initToolbar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "afa764dffb42e33bf2bb131b8a82c35d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "afa764dffb42e33bf2bb131b8a82c35d", new Class[0], Void.TYPE);
            return;
        }
        PassportToolbar toolbar = (PassportToolbar) findViewById(R.id.passport_toolbar);
        setSupportActionBar(toolbar);
        // Back icon and menu text both take their color from Utils.getThemeColor.
        toolbar.setBackImageColor(Utils.getThemeColor(this));
        toolbar.setMenuTextColor(Utils.getThemeColor(this));
        // The help menu item opens the help flow through HelpLauncher.
        toolbar.setMenu(R.string.passport_menu_help, new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "2a77f692c84991e7e8b6df3563735212", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "2a77f692c84991e7e8b6df3563735212", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                HelpLauncher.launch(SettingPasswordActivity.this);
            }
        });
    }

    private void sendModifyRequest(PasswordParams passwordParams) {
        if (PatchProxy.isSupport(new Object[]{passwordParams}, this, changeQuickRedirect, false, "6048e4af105e371608a1604c9fdc8b55", 4611686018427387904L, new Class[]{PasswordParams.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{passwordParams}, this, changeQuickRedirect, false, "6048e4af105e371608a1604c9fdc8b55", new Class[]{PasswordParams.class}, Void.TYPE);
            return;
        }
        // A service object is requested on each submit, and callback, params and activity are all
        // set on it before start, so the callback is in place when the response arrives.
        NetworkRequest networkRequest = ServiceManager.getInstance().getService(NetWorkServiceType.TYPE_MODIFY_PASSWORD);
        networkRequest.setCallback(passwordCallback);
        networkRequest.setParams(passwordParams);
        networkRequest.setActivity(this);
        networkRequest.start();
    }

    private PasswordParams buildParams() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4574325006c8ac90afb9477bab365174", 4611686018427387904L, new Class[0], PasswordParams.class)) {
            return (PasswordParams) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4574325006c8ac90afb9477bab365174", new Class[0], PasswordParams.class);
        }
        PasswordParams params = new PasswordParams();
        // extra comes from ParamEncoder.create, and both passwords from ParamEncoder.encode over
        // each field's getParamAction, read when the click happens.
        params.extra = ParamEncoder.create("");
        params.password = ParamEncoder.encode(oldPasswordEdit.getParamAction());
        params.confirmPassword = ParamEncoder.encode(newPasswordEdit.getParamAction());
        return params;
    }

    private void addLengthLimit(PassportEditText editText) {
        if (PatchProxy.isSupport(new Object[]{editText}, this, changeQuickRedirect, false, "ddf3f0dbc212c56f7d4985d566384775", 4611686018427387904L, new Class[]{PassportEditText.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{editText}, this, changeQuickRedirect, false, "ddf3f0dbc212c56f7d4985d566384775", new Class[]{PassportEditText.class}, Void.TYPE);
            return;
        }
        // Each call attaches a new watcher bound to that one field, so the two fields never share
        // a watcher.
        editText.addTextChangedListener(new PasswordLengthWatcher(editText));
    }

    // Cuts the input back to 32 characters and shows a hint when it gets longer
    private class PasswordLengthWatcher implements TextWatcher {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The field this watcher trims; it is needed to detach and reattach the watcher around
         * setText.
         */
        private PassportEditText editText;

        public PasswordLengthWatcher(PassportEditText editText) {
            if (PatchProxy.isSupport(new Object[]{SettingPasswordActivity.this, editText}, this, changeQuickRedirect, false, "230f5ee66eca035dc07ea088b9360069", 4611686018427387904L, new Class[]{SettingPasswordActivity.class, PassportEditText.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{SettingPasswordActivity.this, editText}, this, changeQuickRedirect, false, "230f5ee66eca035dc07ea088b9360069", new Class[]{SettingPasswordActivity.class, PassportEditText.class}, Void.TYPE);
                return;
            }

            this.editText = editText;
        }

        /**
         * Empty; TextWatcher requires it.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.isSupport(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, "ce2668e8f9e64fd9bced6855cfa58f61", 4611686018427387904L, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, "ce2668e8f9e64fd9bced6855cfa58f61", new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                return;
            }
            // Only lengths above 32 are cut: pasting 40 characters keeps the first 32 and shows a
            // toast, while exactly 32 passes untouched.
            if (s.length() > 32) {
                ToastUtils2.createToast(SettingPasswordActivity.this, R.string.passport_tips_password_exceed_length).show();
                String inputContent = s.subSequence(0, 32).toString();
                // Detaching first keeps setText from calling onTextChanged on this watcher again
                // while the text is replaced.
                editText.removeTextChangedListener(this);
                editText.setText(inputContent);
                // Puts the cursor after the 32nd character, the end of the trimmed text.
                editText.setSelection(32);
                // Reattached so later edits are checked again.
                editText.addTextChangedListener(this);
            }
        }

        /**
         * Empty; TextWatcher requires it.
         */
        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
