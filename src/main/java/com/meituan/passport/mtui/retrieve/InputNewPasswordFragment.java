/*
 * Reads the new password and its confirmation. When the two match, it sends them through the
 * TYPE_MODIFY_PASSWORD service together with the mobile, country code, requestCode, responseCode
 * and smscode carried in the arguments from the two earlier steps. On the callback, the hosting
 * activity gets RESULT_OK and finishes. The bundle keys it reads are constants of
 * PassportArguments, InputAccountFragment and CheckSecurityFragment, so renaming one of them
 * changes both the writer and this reader.
 */
package com.meituan.passport.mtui.retrieve;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.ServiceManager;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.mtui.PassportArguments;
import com.meituan.passport.mtui.R;
import com.meituan.passport.pojo.request.PasswordParams;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.NetworkRequest;
import com.meituan.passport.utils.ToastUtils2;

/**
 * Last step of the password retrieval: the new password twice. Two different entries are refused
 * on the page; the same one goes out as the password setting, with the number, the SMS's codes and
 * the code entered as its proof. Once set, the screen closes with RESULT_OK.
 */
public class InputNewPasswordFragment extends BasePassportFragment {

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_retrieve_new_password;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        EditText passwordInput = (EditText) view.findViewById(R.id.passport_retrieve_password);
        EditText confirmInput = (EditText) view.findViewById(R.id.passport_retrieve_password_confirm);
        view.findViewById(R.id.passport_retrieve_submit).setOnClickListener(
                v -> submit(passwordInput.getText().toString(), confirmInput.getText().toString()));
    }

    private void submit(String password, String confirmPassword) {
        PasswordParams params = new PasswordParams();
        params.password = ParamEncoder.of(password);
        params.confirmPassword = ParamEncoder.of(confirmPassword);
        // The comparison comes before any argument is read or request is built, so a mismatch
        // never reaches the network.
        if (!params.isSamePassword()) {
            ToastUtils2.createToast(getActivity(), R.string.passport_modify_password_different_password).show();
            return;
        }
        // The arguments are read only at submit time; a missing bundle gives null for every extra
        // field.
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        // The request's field names differ from the bundle keys: PHONE_NUMBER goes out as
        // "mobile", COUNTRY_CODE as "countrycode" and SMS_CODE as "smscode".
        params.addExtraField("mobile", ParamEncoder.of(arguments.getString(PassportArguments.PHONE_NUMBER)));
        params.addExtraField("countrycode", ParamEncoder.of(arguments.getString(PassportArguments.COUNTRY_CODE)));
        params.addExtraField("requestCode", ParamEncoder.of(arguments.getString(InputAccountFragment.REQUEST_CODE)));
        params.addExtraField("responseCode", ParamEncoder.of(arguments.getString(InputAccountFragment.RESPONSE_CODE)));
        params.addExtraField("smscode", ParamEncoder.of(arguments.getString(CheckSecurityFragment.SMS_CODE)));
        NetworkRequest<PasswordParams, Object> service = ServiceManager.getInstance().getService(NetWorkServiceType.TYPE_MODIFY_PASSWORD);
        service.setActivity(getActivity());
        service.setParams(params);
        // The result is not read. Reaching this callback is enough to close the screen, and it is
        // skipped only when the fragment no longer has an activity.
        service.setCallback(result -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
        service.execute();
    }
}
