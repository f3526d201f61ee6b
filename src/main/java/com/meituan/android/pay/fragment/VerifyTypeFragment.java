package com.meituan.android.pay.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.IDiscount;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.pay.process.ntv.pay.PayModeManager;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

/**
 * The hello-pay confirm page that PayModeCenter opens when the desk asks for it: the desk's title,
 * the chosen payment and the pay button (DispatchClickListener), which runs the pay mode of the
 * verify type (DeskDataUtils.getPayMode through PayModeManager). A bank card picked from the payment list
 * (BankcardSelectCallback) becomes the chosen payment. When the verify type is fingerprint (2), "pay with password" confirms
 * with the password instead (VerifyTypeClickListener). A new card that is chosen goes on at its
 * submit link.
 */
public class VerifyTypeFragment extends PayBaseFragment {
    private static final String ARG_DESK = "desk_data";
    private static final String ARG_URL_PARAMS = "url_params";
    private static final int VERIFY_TYPE_FINGERPRINT = 2;

    /** The request code of the page's steps; no step of the page asks for a result (0). */
    public static final int requestCode = 0;

    public DeskData deskData;
    public HashMap<String, String> urlParams;
    private TextView paymentView;

    public static VerifyTypeFragment newInstance(DeskData deskData, HashMap<String, String> urlParams) {
        VerifyTypeFragment fragment = new VerifyTypeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DESK, deskData);
        args.putSerializable(ARG_URL_PARAMS, urlParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        deskData = args == null ? null : (DeskData) args.getSerializable(ARG_DESK);
        if (deskData == null) {
            deskData = new DeskData();
        }
        urlParams = args == null ? null : (HashMap<String, String>) args.getSerializable(ARG_URL_PARAMS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(DeskDataUtils.getHelloPayConfirmDialogTitle(getPaymentData()));
        page.addView(title);
        paymentView = new TextView(inflater.getContext());
        paymentView.setText(getSelectedPayment() == null ? null : getSelectedPayment().getName());
        page.addView(paymentView);
        TextView pay = new TextView(inflater.getContext());
        pay.setGravity(Gravity.CENTER);
        pay.setId(R.id.mpay__verify_type_pay_button);
        pay.setText(DeskDataUtils.getHelloPayConfirmButtonText(getPaymentData()));
        pay.setOnClickListener(new DispatchClickListener(this, 0));
        page.addView(pay);
        int verifyType = DeskDataUtils.getVerifyType(getPaymentData());
        if (verifyType == VERIFY_TYPE_FINGERPRINT) {
            TextView password = new TextView(inflater.getContext());
            password.setGravity(Gravity.CENTER);
            password.setId(R.id.mpay__verify_type_password_button);
            password.setText(R.string.mpay__verify_use_password);
            password.setOnClickListener(new VerifyTypeClickListener(this, verifyType));
            page.addView(password);
        }
        return page;
    }

    public IDiscount getPaymentData() {
        return deskData.getDesk();
    }

    public IBankcardData getSelectedPayment() {
        return deskData.getSelectPayment();
    }

    /** The desk and the payment the pay goes on with. */
    public void updatePayment(IDiscount desk, IBankcardData selectedPayment) {
        deskData.setDesk(desk);
        deskData.setSelectPayment(selectedPayment);
    }

    /** A bank card picked from the payment list (BankcardSelectCallback): the page goes on with it and shows it. */
    public void selectBankcard(IDiscount desk, IBankcardData card) {
        updatePayment(desk, card);
        if (paymentView != null) {
            paymentView.setText(card == null ? null : card.getName());
        }
    }

    /** Runs the pay mode of the verify type, as PayModeCenter does for a desk with no confirm page. */
    public void onConfirm() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        PayModeManager.getInstance(activity).setPendingAction(DeskDataUtils.getPayMode(activity, deskData)).execute();
    }

    /** A new card goes on at its submit link, which the pay flow's next request reads. */
    public void onNewCardSelected(IBankcardData card) {
        deskData.setSelectPayment(card);
        if (getActivity() != null) {
            PaymentPreferences.putString(getActivity(), "current_url", card.getSubmitUrl());
        }
        dismissDialog();
    }

    /** The page's click reports carry the pay link's params and the verify type. */
    public void addReportParams(HashMap<String, Object> params) {
        if (urlParams != null) {
            params.putAll(urlParams);
        }
        params.put("verify_type", DeskDataUtils.getVerifyType(getPaymentData()));
    }

    /** Closes the page. */
    public void dismissDialog() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
