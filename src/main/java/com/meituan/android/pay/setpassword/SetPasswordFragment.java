package com.meituan.android.pay.setpassword;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.model.bean.SetPasswordProcessInfo;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.android.paybase.password.verifypassword.PasswordPageText;
import com.meituan.retail.v.android.R;

/**
 * The pay step that asks the user to set a pay password (the bank info's set-password step). Its
 * close button leaves the step; its dialog either gives the pay up or keeps the user here.
 */
public class SetPasswordFragment extends PayBaseFragment {

    public static final String ARG_BANK_INFO = "bankInfo";

    public BankInfo bankInfo;
    /** The page's text; the bank info's guide title is shown when there is none. */
    public PasswordPageText pageText;
    /** The bound card's id from the pay's extra params ("ext_dim_stat"), if any. */
    public String idBindcard;

    public static SetPasswordFragment newInstance(PasswordPageText pageText, String idBindcard, BankInfo bankInfo) {
        SetPasswordFragment fragment = new SetPasswordFragment();
        Bundle args = new Bundle();
        args.putSerializable("response", pageText);
        args.putString("id_bindcard", idBindcard);
        args.putSerializable(ARG_BANK_INFO, bankInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        bankInfo = args == null ? null : (BankInfo) args.getSerializable(ARG_BANK_INFO);
        pageText = args == null ? null : (PasswordPageText) args.getSerializable("response");
        idBindcard = args == null ? null : args.getString("id_bindcard");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        SetPasswordProcessInfo info = bankInfo == null ? null : bankInfo.getPasswordProcessInfo();
        title.setText(pageText != null ? pageText.getPageTitle() : info == null ? null : info.getGuideTitle());
        return title;
    }

    /** The close button leaves the set-password step. */
    public static void onCloseClick(SetPasswordFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /** The dialog's button gives the pay up: the caller is told the user cancelled. */
    public static void onDialogButtonClick(SetPasswordFragment fragment, Dialog dialog) {
        dialog.dismiss();
        Activity activity = fragment.getActivity();
        if (activity != null) {
            PayActivity.cancelWithMessage(activity, activity.getString(R.string.mpay__cancel_msg12), -11016);
        }
    }

    /** The dialog's other button keeps the user on this step. */
    public static void onDialogOtherButtonClick(SetPasswordFragment fragment, Dialog dialog) {
        dialog.dismiss();
    }
}
