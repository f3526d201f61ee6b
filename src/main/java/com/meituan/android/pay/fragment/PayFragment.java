/*
 * Builds a pay step page from the BankInfo stored in its arguments. onCreate reads the BankInfo
 * back and copies four order extras from the host activity's intent. onCreateView then lays out
 * the bank's message above a jump button, which is visible only when the promotion carries a
 * half-page URL. The static handlers are called from outside with the fragment and act on its
 * current activity. Each one does nothing once the fragment has no activity, and the prompt and
 * alert handlers also skip an activity that is already finishing.
 */
package com.meituan.android.pay.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.retail.v.android.R;

/**
 * The pay step that shows the bank's message for the order and, when the server offers one, a
 * marketing link (its jump button). Its dialogs end the pay (cancelled), step back, or close.
 */
public class PayFragment extends PayBaseFragment {

    /**
     * Bundle key shared by newInstance, which writes the BankInfo, and onCreate, which reads it
     * back.
     */
    public static final String ARG_BANK_INFO = "bankInfo";

    /**
     * Null when the fragment was created without arguments. onCreateView then shows no message,
     * and with no promotion the jump button stays hidden.
     */
    public BankInfo bankInfo;
    /**
     * These four strings are copied from the host intent in onCreate. Each stays null when there
     * is no activity, no intent or no such extra.
     */
    public String ext;
    public String bindCardId;
    public String entry;
    public String transId;
    /**
     * Assigned anew on each onCreateView, so it always refers to the button of the current view.
     */
    public TextView jumpButton;

    /**
     * The BankInfo travels in the argument bundle rather than a field, so a fragment the framework
     * recreates still finds it in onCreate.
     */
    public static PayFragment newInstance(BankInfo bankInfo) {
        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BANK_INFO, bankInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The cast assumes that anything stored under ARG_BANK_INFO is a BankInfo, as newInstance
        // writes it.
        bankInfo = args == null ? null : (BankInfo) args.getSerializable(ARG_BANK_INFO);
        Activity activity = getActivity();
        if (activity != null && activity.getIntent() != null) {
            ext = activity.getIntent().getStringExtra("ext");
            bindCardId = activity.getIntent().getStringExtra("bind_card_id");
            entry = activity.getIntent().getStringExtra("entry");
            transId = activity.getIntent().getStringExtra("trans_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels. On a density 3 screen this gives 48 px around the page, and
        // the jump button uses half of that (24 px) above and below; the int cast truncates.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        page.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(inflater.getContext());
        message.setText(bankInfo == null ? null : bankInfo.getPageMessage());
        page.addView(message);
        jumpButton = new TextView(inflater.getContext());
        jumpButton.setGravity(Gravity.CENTER);
        jumpButton.setPadding(padding, padding / 2, padding, padding / 2);
        jumpButton.setTextColor(getResources().getColor(R.color.paybase__agreement_color));
        Promotion promotion = bankInfo == null ? null : bankInfo.getPromotion();
        String jumpUrl = promotion == null ? null : promotion.getHalfPageUrl();
        jumpButton.setText(promotion == null ? null : promotion.getFinalFeeText());
        // The button is hidden for a null URL and for an empty one, even when the promotion still
        // supplies fee text.
        jumpButton.setVisibility(jumpUrl == null || jumpUrl.isEmpty() ? View.GONE : View.VISIBLE);
        jumpButton.setOnTouchListener(new PressAlphaTouchListener(this));
        // The click listener gets the URL read here, so a later change to the promotion reaches it
        // only when the view is rebuilt.
        jumpButton.setOnClickListener(new JumpUrlClickListener(this, jumpUrl));
        page.addView(jumpButton);
        return page;
    }

    /** The dialog's button gives the pay up: the caller is told the user cancelled. */
    public static void onDialogButtonClick(PayFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            // The cancel carries a fixed result code together with the localized cancel message.
            PayActivity.cancelWithMessage(activity, activity.getString(R.string.mpay__cancel_msg12), -11016);
        }
    }

    /** The prompt's button goes back to the previous pay step. */
    public static void onPromptButtonClick(PayFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        // A finishing activity is skipped: it is already closing, so there is no step to pop.
        if (activity != null && !activity.isFinishing()) {
            // The pop is queued rather than run at once, so the previous step returns after this
            // call has finished.
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /** The alert's button closes the pay page. */
    public static void onAlertButtonClick(PayFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Closing the activity closes the whole pay page, not just this step.
            activity.finish();
        }
    }
}
