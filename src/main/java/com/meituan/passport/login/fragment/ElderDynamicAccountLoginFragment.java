/*
 * A larger-layout variant of the dynamic account (SMS code) login screen. It overrides the
 * send-code and countdown callbacks, calling the superclass first and then adjusting text and
 * colors. updateErrorTips maps a status and an error code to a tip string and color, then passes
 * the string to showTip. showTip hides the tip view whenever the string is empty.
 */
package com.meituan.passport.login.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;

public class ElderDynamicAccountLoginFragment extends DynamicAccountLoginFragment {
    public ElderDynamicAccountLoginFragment() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.passport_fragment_elder_dynamiclogin;
    }

    @Override
    public final void onSendCodeStateChanged(int errorCode) {
        super.onSendCodeStateChanged(errorCode);
        // Only for error code 21, and only when the verify type is not 32, the SMS tip is replaced
        // with the elder string formatted with the display phone number.
        if (errorCode == 21 && this.getVerifyType() != 32) {
            smsTipsView.setText(this.getContext().getResources().getString(R.string.passport_elder_sms_will_send_to_mobile, this.getDisplayPhoneNumber()));
        }

    }

    @Override
    public final void onCountdownTick(int time) {
        super.onCountdownTick(time);
        // isAdded guards against recoloring after the fragment has been detached. Both countdown
        // callbacks also skip a null voiceCodeView.
        if (this.isAdded()) {
            TextView voiceText = this.voiceCodeView;
            if (voiceText != null) {
                // #999999 is applied on every tick. onCountdownFinished switches the color to
                // #ff0A77F5.
                voiceText.setTextColor(NeoCommonUtils.parseColorOrDefault("#999999", -16777216));
            }
        }

    }

    @Override
    public final void onCountdownFinished(int time) {
        super.onCountdownFinished(time);
        if (this.isAdded()) {
            TextView voiceText = this.voiceCodeView;
            if (voiceText != null) {
                voiceText.setTextColor(NeoCommonUtils.parseColorOrDefault("#ff0A77F5", -16777216));
            }
        }

    }

    /**
     * Status 0 and any status other than 1 or 2 share one outcome. When signUpMode is 3 they show
     * the auto-sign-up tip in black3; otherwise they hide the tip.
     */
    @Override
    public final void updateErrorTips(int status, int errorcode) {
        if (errorTipsView == null) {
            return;
        }
        if (status == 0) {
            if (loginConfig.signUpMode == 3) {
                showTip(this.getString(R.string.passport_auto_sign_up_tips));
                errorTipsView.setTextColor(Utils.getColor(this.getContext(), R.color.passport_black3));
            } else {
                showTip("");
            }
        } else {
            switch (status) {
                case 2:
                    // Example: status 2 with error code 121008 shows the code-error string. Status
                    // 2 with any other code, such as 0, shows the timeout string.
                    showTip(this.getString(errorcode == 121008 ? R.string.passport_sms_code_error : R.string.passport_sms_code_timeout));
                    errorTipsView.setTextColor(NeoCommonUtils.parseColorOrDefault("#FF2D19", -16777216));
                    break;
                case 1:
                    showTip(this.getString(R.string.passport_elder_sms_send_too_frequently));
                    errorTipsView.setTextColor(NeoCommonUtils.parseColorOrDefault("#FF2D19", -16777216));
                    break;
                default:
                    if (loginConfig.signUpMode == 3) {
                        showTip(this.getString(R.string.passport_auto_sign_up_tips));
                        errorTipsView.setTextColor(Utils.getColor(this.getContext(), R.color.passport_black3));
                    } else {
                        showTip("");
                    }
                    break;
            }
        }

    }

    /**
     * An empty or null message sets GONE, so showTip("") hides the view rather than showing blank
     * text.
     */
    public final void showTip(String msg) {
        if (errorTipsView == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            errorTipsView.setVisibility(View.GONE);
        } else {
            errorTipsView.setVisibility(View.VISIBLE);
            errorTipsView.setText(msg);
        }
    }
}
