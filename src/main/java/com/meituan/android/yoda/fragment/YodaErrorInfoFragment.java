/*
 * Shows a verification error message whose text comes from static fields, so setMessage must run
 * before the view is created or refreshMessage is called. When an other-type callback exists, the
 * fragment also sets up a choose-other-type button. It fills the button's report model with the
 * type code, the action and a fixed bid, reports the button's exposure, applies the configured
 * text color for non-default styles and attaches a click listener. All of the verify lifecycle
 * callbacks do nothing.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.android.yoda.config.ui.YodaUiConfig;
import com.meituan.android.yoda.model.VerifyModels;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.retail.v.android.R;

public final class YodaErrorInfoFragment extends YodaBaseFragment {

    /**
     * Static, so every instance shares it; it stays at -1 until setErrorCode is called.
     */
    public static int errorCode = -1;
    public static String message;
    public TextView errorTextView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Android forbids setRetainInstance on nested fragments, so only a top-level instance is
        // kept across configuration changes.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.yoda_fragment_infoerror, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorTextView = (TextView) view.findViewById(R.id.yoda_error_textView1);
        // Shows whatever message any caller set last; the text is empty if none was set.
        errorTextView.setText(message);

        if (otherTypeCallback != null) {
            BaseButton btnChooseType = (BaseButton) view.findViewById(R.id.yoda_error_choose_other_type);
            VerifyModels.VerifyButtonModel verifyButtonModel = btnChooseType.createReportModel(requestCode);
            int typeCode = getTypeCode();
            // Assumes that createReportModel returns a ButtonReportModel; any other model type
            // would throw ClassCastException here.
            VerifyModels.ButtonReportModel reportModel = (VerifyModels.ButtonReportModel) verifyButtonModel;
            reportModel.setTypeCode(typeCode);
            reportModel.setAction(action);
            reportModel.setBid("b_eidl1in8");
            bindOtherTypeButton(btnChooseType);
            btnChooseType.reportExposure();
            // In the default style, the button keeps the text color from its layout.
            if (!YodaUiConfig.getInstance().isDefaultStyle()){
                btnChooseType.setTextColor(YodaUiConfig.getInstance().getTextColor());
            }
            btnChooseType.setOnClickListener(new CallbackClickListener(this));
        }
    }

    @Override
    public final int getFragmentType() {
        return 0;
    }

    @Override
    public final String getFragmentName() {
        return YodaErrorInfoFragment.class.getName();
    }

    @Override
    public final void onVerifyStart(String verifyCode) {
    }

    @Override
    public final void onVerifyError(String verifyCode, int errCode) {
    }

    @Override
    public final void onVerifyCancel() {
    }

    @Override
    public final void onVerifySuccess(String userResponseToken, String baseResponseToken) {
    }

    @Override
    public final void onVerifyFailed(String verifyCode, com.meituan.android.yoda.retrofit.Error error) {
    }

    @Override
    public final void onVerifyResult(String verifyCode, int status, @Nullable Bundle data) {
    }

    @Override
    public final void refreshMessage(boolean isToastMsg) {
        // Re-reads the shared static message. This relies on onViewCreated having already assigned
        // errorTextView.
        errorTextView.setText(message);
    }

    public static void setErrorCode(int errorCode) {
        YodaErrorInfoFragment.errorCode = errorCode;
    }

    public static void setMessage(String messageString) {
        message = messageString;
    }
}
