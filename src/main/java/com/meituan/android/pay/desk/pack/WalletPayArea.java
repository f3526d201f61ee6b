/*
 * Builds the wallet section of a payment screen from one WalletPayment. The constructor stores the
 * payment, and createPaymentArea turns it into a vertical layout: a brand header, then a rounded
 * white container. That container holds one view per recommended payment (the view type is picked
 * by template name), an optional entry to all payment types and an optional balance-combine row.
 * Every click, check and update listener built here gets this instance, so they all share payment,
 * listener and changeListener. Call setListener before the user interacts, because
 * notifyPaymentSelected does nothing while listener is null.
 */
package com.meituan.android.pay.desk.pack;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.bean.installment.Period;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.common.payment.utils.PaymentListUtils;
import com.meituan.android.pay.common.render.PaymentRenderView;
import com.meituan.android.pay.common.selectdialog.bean.WalletPaymentListPage;
import com.meituan.android.pay.common.selectdialog.view.PaymentListDialog;
import com.meituan.android.pay.desk.payment.bean.standarddesk.WalletPayment;
import com.meituan.android.pay.desk.payment.render.BrandViewDataRenderer;
import com.meituan.android.pay.desk.payment.report.PaymentReporter;
import com.meituan.android.pay.desk.payment.view.BalanceCombineView;
import com.meituan.android.pay.desk.payment.view.BankSelectedPayView;
import com.meituan.android.pay.desk.payment.view.BrandView;
import com.meituan.android.pay.desk.payment.view.CardPaymentView;
import com.meituan.android.pay.desk.payment.view.CreditPayView;
import com.meituan.android.pay.desk.payment.view.DefaultPaymentView;
import com.meituan.android.pay.desk.payment.view.NewCardPaymentView;
import com.meituan.android.pay.desk.payment.view.ValueCardPaymentView;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.DrawableUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.meituan.retail.v.android.R;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the payment data and two externally set callbacks; the listener classes created in
 * createPaymentArea are constructed with this instance rather than with copies of its fields.
 */
public final class WalletPayArea {

  public WalletPayment payment;
  public PayAreaCallback changeListener;
  public PaymentListener listener;

  /**
   * The cast means any PaymentData that is not a WalletPayment fails here with a
   * ClassCastException, so every later method may assume the field has the wallet type.
   */
  public WalletPayArea(PaymentData payment) {
    NativeCodeRemovalMonitor.reportClassMethodOnce("WalletPayArea", "WalletPayArea");
    this.payment = (WalletPayment) payment;
  }

  public interface PaymentListener {
    void onPaymentSelected(PaymentData payment);
  }

  /**
   * Static so the listener objects can route a selection through the area; when no listener has
   * been set, the selection is dropped without error.
   */
  public static void notifyPaymentSelected(WalletPayArea area, MTPayment payment) {
    PaymentListener c = area.listener;
    if (c != null) {
      c.onPaymentSelected(payment);
    }
  }

  /**
   * True only when the theme map exists, holds a non-null bg_color, and that value's string form
   * is non-empty; createPaymentArea uses it twice, for the brand icon margin and for horizontal
   * margins on the payments container.
   */
  public final boolean hasBgColor() {
    return payment != null && payment.getMtPayThemeBean() != null && payment.getMtPayThemeBean()
        .get("bg_color") != null && !TextUtils.isEmpty(
        String.valueOf(payment.getMtPayThemeBean().get("bg_color")));
  }

  /**
   * The payment parameter shadows the field and is passed only to the new-card ad listener. The ad
   * and fee-dialog listeners are attached only when the sub-payment has hang-card ads or an
   * installment rate description; agreement, period and click listeners are always attached.
   */
  public final PaymentRenderView createCardPaymentView(Fragment fragment, MTPayment subPayment,
      WalletPayment payment) {
    CardPaymentView cardView = new CardPaymentView(fragment.getContext());
    cardView.setActivity(fragment.getActivity());
    cardView.bind(subPayment);
    if (!CollectionUtils.isEmpty(subPayment.getHangCardAds())) {
      cardView.setOnClickNewCardAd(new NewCardAdClickListener(this, fragment, payment));
    }
    if (subPayment.getInstallmentRateDescBean() != null) {
      cardView.setOnClickShowFeeDialogListener(new FeeDialogClickListener(this, fragment, subPayment));
    }
    cardView.setOnClickAgreementListener(new AgreementClickListener(this, fragment, subPayment));
    cardView.setOnClickPeriodItemListener(new CardPeriodClickListener(this,subPayment, cardView));
    // The trailing 0 is passed through unchanged to PaymentClickListener.
    cardView.setOnClickListener(new PaymentClickListener(this,subPayment, 0));
    return cardView;
  }

  /**
   * Children are added in a fixed order: brand header first, then the payments container, whose
   * own children are the recommended payments in list order, then the more entry, then the balance
   * row.
   */
  public final LinearLayout createPaymentArea(Fragment fragment, String pageName) {
    LinearLayout paymentArea = new LinearLayout(fragment.getContext());
    // Orientation 1 is LinearLayout.VERTICAL; -1 and -2 below are MATCH_PARENT and WRAP_CONTENT.
    paymentArea.setOrientation(1);
    paymentArea.setLayoutParams(
        new LinearLayout.LayoutParams(-1, -2)
    );
    BrandView brandView = new BrandView(fragment.getContext());
    brandView.setMtBrandViewData(BrandViewDataRenderer.render(this.payment));
    brandView.refresh();
    if (hasBgColor()) {
      brandView.updateIconMargin();
    }
    paymentArea.addView(brandView);
    Context context = fragment.getContext();
    LinearLayout paymentsView = new LinearLayout(context);
    DrawableUtils.setViewBackground(
        paymentsView,
        DrawableUtils.createRoundedBackground(
            context.getResources().getDimensionPixelOffset(R.dimen.mpay__payment_background_radius),
            ContextCompat.getColor(context, R.color.paybase__white)
        )
    );
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
    // With a themed background the white card is inset by the same horizontal margin on both
    // sides; without it the card spans the full width.
    if (hasBgColor()) {
      params.setMargins(context.getResources()
              .getDimensionPixelOffset(R.dimen.mpay__payment_area_margin_horizontal), 0,
          context.getResources()
              .getDimensionPixelOffset(R.dimen.mpay__payment_area_margin_horizontal), 0);
    } else {
      params.setMargins(0, 0, 0, 0);
    }
    paymentsView.setLayoutParams(params);
    paymentsView.setOrientation(1);
    com.facebook.react.uimanager.u templateResolver = new com.facebook.react.uimanager.u();
    List<MTPayment> payList = payment.getRecommendPayment();
    if (!CollectionUtils.isEmpty(payList)) {
      // Each recommended payment is rendered by the view that matches its template name
      for (int i = 0; i < payList.size(); i++) {
        MTPayment templatePayment = payList.get(i);
        PaymentRenderView paymentView;
        // The returned string is compared by value with TextUtils.equals, so a null or unknown
        // result falls through to the default view branch.
        String templateName = templateResolver.j(templatePayment);
        if (TextUtils.equals("template_combine_value_card", templateName)) {
          ValueCardPaymentView valuecardView = new ValueCardPaymentView(fragment.getContext());
          paymentView = valuecardView;
          valuecardView.bind(templatePayment);
          valuecardView.setOnClickChangeBankListener(new ChangeBankClickListener(this, fragment, templatePayment));
          valuecardView.setOnClickListener(new ValueCardClickListener(this, templatePayment));
        } else if (TextUtils.equals("template_credit_pay", templateName)) {
          // The analytics map gets is_support_period only when the payment reports an installment
          // flag; otherwise the exposure event is logged with an empty map.
          HashMap<String, Object> creditLab = new HashMap<>();
          Integer supportInstallment = templatePayment.getIsSupportInstallment();
          if (!TextUtils.isEmpty("is_support_period")) {
            if (supportInstallment != null) {
              creditLab.put("is_support_period", supportInstallment);
            }
          }
          AnalyseUtils.logModelView("b_pay_cdj00em9_mv", creditLab);
          CreditPayView creditPayView = new CreditPayView(fragment.getContext());
          paymentView = creditPayView;
          creditPayView.setActivity(fragment.getActivity());
          creditPayView.bind(templatePayment);
          creditPayView.setOnUpdateChangeListener(new CreditUpdateListener(this, templatePayment, creditPayView));
          creditPayView.setOnClickPeriodItemListener(new CreditPeriodClickListener(this, templatePayment, creditPayView));
          creditPayView.setOnClickListener(new CreditPayClickListener(this, templatePayment));
        } else if (TextUtils.equals("template_a_newcard", templateName)) {
          // The a_newcard, b_newcard and bankcard templates share one card view builder, so
          // changes to createCardPaymentView affect all three.
          paymentView = createCardPaymentView(fragment, templatePayment, payment);
        } else if (TextUtils.equals("template_b_newcard", templateName)) {
          paymentView = createCardPaymentView(fragment, templatePayment, payment);
        } else if (TextUtils.equals("template_none", templateName)) {
          // A template_none payment produces no view, and the null check below skips adding it.
          paymentView = null;
        } else if (TextUtils.equals("template_d_newcard", templateName)) {
          NewCardPaymentView newCardPaymentView = new NewCardPaymentView(fragment.getContext());
          paymentView = newCardPaymentView;
          newCardPaymentView.setMtNewCardBean(templatePayment.getMtNewCardBean());
          newCardPaymentView.bind(templatePayment);
          newCardPaymentView.setOnClickListener(
              new com.meituan.android.cashier.widget.ActionClickListener(this, templatePayment, 1));
        } else if (TextUtils.equals("template_d_bankSelectedPay", templateName)) {
          BankSelectedPayView bankSelectedPayView = new BankSelectedPayView(fragment.getContext());
          paymentView = bankSelectedPayView;
          bankSelectedPayView.bind(templatePayment);
          bankSelectedPayView.setOnClickListener(new BankSelectedClickListener(this, templatePayment));
        } else if (TextUtils.equals("template_bankcard", templateName)) {
          paymentView = createCardPaymentView(fragment, templatePayment, payment);
        } else {
          DefaultPaymentView defaultPaymentView = new DefaultPaymentView(fragment.getContext());
          paymentView = defaultPaymentView;
          defaultPaymentView.bind(templatePayment);
          defaultPaymentView.setOnClickListener(new DefaultPaymentClickListener(this, templatePayment));
        }
        View v;
        if (paymentView != null) {
          v = ((DefaultPaymentView) paymentView).getView();
        } else {
          v = null;
        }
        if (v != null) {
          paymentsView.addView(v);
        }
      }
    }
    // Reporting runs once per build even when the recommended list is empty.
    PaymentReporter.report(payment);
    // The more-payment entry is built only when its label text is non-empty.
    if (!TextUtils.isEmpty(payment.getAllPayTypesEntrance())) {
      View moreView = LayoutInflater.from(fragment.getContext())
          .inflate(R.layout.mpay__payment_more_view, null);
      paymentsView.addView(moreView);
      Context fragmentContext = fragment.getContext();
      // When a context is available, the outer padding is cleared and the inner layout is indented
      // 46dp, given a fixed 50dp height and a wrap-content width; the dp values are converted to
      // pixels for this context.
      if (moreView != null && fragmentContext != null) {
        moreView.setPadding(0, 0, 0, 0);
        LinearLayout moreLayout = moreView.findViewById(R.id.mpay__more_payment_layout);
        moreLayout.setPadding(ReportHelper.dpToPx(fragmentContext, 46.0F), 0, 0, 0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) moreLayout.getLayoutParams();
        layoutParams.height = ReportHelper.dpToPx(fragmentContext, 50.0F);
        layoutParams.width = -2;
        moreLayout.setLayoutParams(layoutParams);
      }
      TextView view = moreView.findViewById(R.id.mpay__more_payment);
      view.setText(payment.getAllPayTypesEntrance());
      ImageView redDot = moreView.findViewById(R.id.red_dot);
      // The red dot becomes visible only when the list page carries a non-empty tip; otherwise it
      // keeps the visibility set in the inflated layout.
      if (payment.getWalletPaymentListPage() != null && !TextUtils.isEmpty(
          payment.getWalletPaymentListPage().getRedDotTip())) {
        redDot.setVisibility(View.VISIBLE);
      }
      // The same map that is reported on exposure is handed to the click listener, so exposure and
      // click events can share page_style and utm_source.
      HashMap<String, Object> moreLab = new HashMap<>();
      if (!TextUtils.isEmpty("page_style")) {
        moreLab.put("page_style", "1");
      }
      if (!TextUtils.isEmpty("utm_source")) {
        moreLab.put("utm_source", "-999");
      }
      AnalyseReporter.reportView("c_PJmoK", "b_pay_645s8qvn_mv", "美支切卡页入口曝光", moreLab,
          StatisticsUtils.EventType.VIEW, pageName);
      // The click listener receives the red dot view along with the map and page name.
      moreView.setOnClickListener(new MorePaymentClickListener(this,  redDot, fragment, moreLab, pageName));
    }
    // The balance-combine row is appended last, below the more entry, and only when a deduct
    // object is present.
    if (payment.getBalanceCombineDeduct() != null) {
      BalanceCombineView balanceCombineView = new BalanceCombineView(paymentsView.getContext());
      balanceCombineView.setDeduct(payment.getBalanceCombineDeduct());
      LinearLayout.LayoutParams balanceLayoutParams = new LinearLayout.LayoutParams(-1, -2);
      paymentsView.addView(balanceCombineView, balanceLayoutParams);
      balanceCombineView.setOnCheckedListener(new BalanceCheckedListener(this,  balanceCombineView));
    }
    paymentArea.addView(paymentsView);
    return paymentArea;
  }

  /**
   * Compares by reference, so only the exact instance passed in is selected and every other entry
   * is cleared; a null onPeriod, or one not in the list, deselects them all. An empty or null list
   * leaves everything untouched.
   */
  public final void selectPeriod(Period onPeriod, List<Period> periodList) {
    if (CollectionUtils.isEmpty(periodList)) {
      return;
    }
    for (Period period : periodList) {
      if (period == onPeriod) {
        period.setSelected(true);
      } else {
        period.setSelected(false);
      }
    }
  }

  /**
   * Does nothing when the payment has no list page; otherwise the dialog is shown through the
   * fragment's child fragment manager, so the fragment must be attached.
   */
  public final void showPaymentListDialog(Fragment fragment, WalletPayment payment) {
    if (payment.getWalletPaymentListPage() != null) {
      WalletPaymentListPage walletPaymentListPage = payment.getWalletPaymentListPage();
      PaymentListDialog.newInstance(walletPaymentListPage,
              PaymentListUtils.getPayments(walletPaymentListPage), 1)
          .show(fragment.getChildFragmentManager());
    }
  }

  /**
   * Replaces any previous listener; notifyPaymentSelected reads this field at call time.
   */
  public final void setListener(PaymentListener pl) {
    this.listener = pl;
  }

  /**
   * Stores the callback in changeListener, which this class itself never reads; it is exposed for
   * the listener objects built around this instance.
   */
  public final void setChangeListener(PayAreaCallback callback) {
    changeListener = callback;
  }
}
