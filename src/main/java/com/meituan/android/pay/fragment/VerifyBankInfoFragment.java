/*
 * Builds the card check page from a VerifyBankInfoPage stored in its arguments, falling back to an
 * empty page so later reads of pageInfo need no null check. onCreate also counts each creation in
 * the static sState and copies three order extras from the host intent. onCreateView stacks, in
 * order, the title, the SMS timer row, a footer and a keyboard container. The footer holds an
 * optional limits link, an optional withhold switch and the confirm button. A global layout
 * listener links the keyboard to the footer, and onDestroyView must remove it before the view
 * goes.
 */
package com.meituan.android.pay.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.pay.model.bean.VerifyBankInfoPage;
import com.meituan.android.pay.widget.bankinfoitem.BankInfoTimerItem;
import com.meituan.android.paybase.widgets.keyboard.CustomKeyboardView;
import com.meituan.android.paybase.widgets.keyboard.PayKeyboardController;
import com.meituan.retail.v.android.R;

/**
 * The pay step that checks a bank card: the page the server describes (title, the card's limits
 * link, the automatic-payment switch, the confirm button), the SMS countdown, and
 * the app's own number keyboard, whose showing hides the page's footer.
 */
public class VerifyBankInfoFragment extends BankInfoFragment {

    /**
     * Bundle key written by newInstance and read in onCreate.
     */
    public static final String ARG_PAGE = "page_info";

    /** The number of bank card check pages created. */
    public static int sState;

    /**
     * Never null once onCreate has run, because missing arguments are replaced by an empty page.
     */
    public VerifyBankInfoPage pageInfo;
    public String bindCardId;
    public String entry;
    public String transId;
    /**
     * The button's text comes from the page. No click listener is attached in this code.
     */
    public TextView confirmButton;
    /**
     * PayDialogHelper builds SMS rows on this controller, so those rows type on the same keyboard.
     * It is null until onCreateView has run.
     */
    public PayKeyboardController keyboardManager;
    /**
     * Set in onCreateView and returned by findTimerItem.
     */
    private BankInfoTimerItem timerItem;
    /**
     * Held so that onDestroyView removes exactly the instance that was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    public static VerifyBankInfoFragment newInstance(VerifyBankInfoPage pageInfo) {
        VerifyBankInfoFragment fragment = new VerifyBankInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE, pageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The count is static, so it is shared by every instance. It grows on every onCreate,
        // including re-creation, and nothing here ever lowers it.
        sState++;
        Bundle args = getArguments();
        pageInfo = args == null ? null : (VerifyBankInfoPage) args.getSerializable(ARG_PAGE);
        // Without this fallback, onCreateView would fail on its first pageInfo read.
        if (pageInfo == null) {
            pageInfo = new VerifyBankInfoPage();
        }
        Activity activity = getActivity();
        if (activity != null && activity.getIntent() != null) {
            bindCardId = activity.getIntent().getStringExtra("bind_card_id");
            entry = activity.getIntent().getStringExtra("entry");
            transId = activity.getIntent().getStringExtra("trans_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setOnTouchListener(new OnTouchDismissListener(this));
        TextView title = new TextView(inflater.getContext());
        title.setText(pageInfo.getPageTitle());
        page.addView(title);
        timerItem = new BankInfoTimerItem(inflater.getContext());
        page.addView(timerItem);
        LinearLayout footer = new LinearLayout(inflater.getContext());
        footer.setOrientation(LinearLayout.VERTICAL);
        // The limits row is added only when the page describes a bank limit. Its navigation uses
        // request code 0.
        if (pageInfo.getBankLimit() != null) {
            TextView limit = createAgreementItemView();
            limit.setText(R.string.payaccount_bankcard_pay_limit_title);
            limit.setOnClickListener(new NavigateClickListener(this, pageInfo.getBankLimit(), 0));
            footer.addView(limit);
        }
        confirmButton = new TextView(inflater.getContext());
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText(pageInfo.getButtonText());
        // The switch is added before the confirm button, so it sits above it in the footer.
        if (pageInfo.isWithholdSwitch()) {
            CheckBox withhold = new CheckBox(inflater.getContext());
            withhold.setOnCheckedChangeListener(new WithholdSwitchListener(this));
            footer.addView(withhold);
        }
        footer.addView(confirmButton);
        page.addView(footer);
        // The container is added after the footer, so the keyboard appears below everything else
        // on the page.
        LinearLayout keyboardContainer = new LinearLayout(inflater.getContext());
        page.addView(keyboardContainer);
        keyboardManager = new PayKeyboardController(inflater.getContext(), keyboardContainer);
        // The keyboard view is looked up inside the controller's container, so the controller must
        // have filled that container in its constructor.
        CustomKeyboardView keyboard = keyboardManager.keyboardContainer.findViewById(R.id.keyboard_view);
        keyboardLayoutListener = new KeyboardVisibilityListener(keyboard, footer);
        // The listener runs on every layout pass of the window, so it sees the keyboard appear and
        // disappear and can hide or show the footer.
        page.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        return page;
    }

    @Override
    public void onDestroyView() {
        // The page is already out of its window here, so the listener is taken off the window's
        // observer, which it joined when the page was attached.
        Activity activity = getActivity();
        if (activity != null && keyboardLayoutListener != null) {
            ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
            // Removing a listener from an observer that is no longer alive throws, hence the
            // check.
            if (observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(keyboardLayoutListener);
            }
        }
        // Clearing the field drops the reference to the listener and to the views it holds.
        keyboardLayoutListener = null;
        super.onDestroyView();
    }

    /** The SMS countdown row, or null before the page is drawn. */
    public BankInfoTimerItem findTimerItem() {
        // Null before onCreateView has run.
        return timerItem;
    }

    /** A row of the page's link list (limits, agreements). */
    public TextView createAgreementItemView() {
        TextView item = new TextView(getContext());
        item.setGravity(Gravity.CENTER);
        // Padding is given in raw pixels (24 px above and below), not scaled by screen density.
        item.setPadding(0, 24, 0, 24);
        item.setTextColor(getResources().getColor(R.color.paybase__agreement_color));
        return item;
    }
}
