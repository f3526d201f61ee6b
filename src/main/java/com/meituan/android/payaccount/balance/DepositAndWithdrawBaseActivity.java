/*
 * Base screen for balance deposit and withdrawal: it builds one layout with an amount input, a
 * payment selection row, a prompt area, a withdraw-all link, an agreement checkbox and a confirm
 * button, and leaves error display, toasts, the confirm action and card-pay handling to
 * subclasses. The BalanceRoute read from the launching intent supplies the payment list, the
 * default card, whether signing is needed, the agreement title and URL and the bind-card button
 * text. Every change of payment goes through setPayment, which refreshes the selection row, toast,
 * button text, error state and agreement area in that order. Each method first asks PatchProxy
 * whether a replacement is registered on changeQuickRedirect and, if so, dispatches to it instead
 * of running its own body. Back navigation clears the input and returns to BalanceActivity.
 */
package com.meituan.android.payaccount.balance;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meituan.android.pay.dialog.PaymentListDialog;
import com.meituan.android.pay.hellodialog.SelectBankDialog;
import com.meituan.android.pay.common.payment.bean.Payment;
import com.meituan.android.pay.common.selectdialog.bean.MtPaymentListPage;
import com.meituan.android.payaccount.R;
import com.meituan.android.payaccount.balance.bean.BalanceRoute;
import com.meituan.android.payaccount.balance.widget.AmountInputView;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.utils.AmountUtils;
import com.meituan.android.paybase.utils.MTPayNeedToPersist;
import com.meituan.android.paybase.utils.WebUtils;
import com.meituan.android.paybase.widgets.ProgressButton;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.math.BigDecimal;

public abstract class DepositAndWithdrawBaseActivity extends PayBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SelectBankDialog.OnPaymentSelectedListener, AmountInputView.TextChangedListener {

    /**
     * Shared by every method's PatchProxy.isSupport check; when it reports support, the method
     * hands its arguments to PatchProxy.accessDispatch and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Put into loading state on each confirm click; only stopLoading, as called by
     * resetConfirmButton, takes it out again.
     */
    protected ProgressButton confirmButton;
    // 当前支付方式
    @MTPayNeedToPersist
    protected Payment payment;
    // 路由数据
    @MTPayNeedToPersist
    protected BalanceRoute balanceRoute;
    // 用户协议
    protected LinearLayout contractContainer;
    /**
     * Toggling this re-runs showError through onCheckedChanged.
     */
    protected CheckBox contractCheckBox;
    protected TextView contractContentView;
    /**
     * Created in initViews; until then it is null, getInputText returns an empty string and
     * setPayment skips its view updates.
     */
    private AmountInputView inputView;
    /**
     * Text is set only by subclasses through setSelectPrefix.
     */
    private TextView selectPrefixView;
    /**
     * Shows the selected payment name and opens the payment list dialog when clicked.
     */
    private TextView selectResultView;
    // 支付方式选择区域
    protected LinearLayout selectBankContainer;
    // 提示语区域
    protected LinearLayout promptContainer;
    /**
     * Found in initViews but not written here; subclasses fill it.
     */
    protected TextView promptView;
    protected ImageView promptIconView;
    // 全部取出
    protected TextView withdrawAllView;

    /**
     * Only the PatchProxy check runs here; without a registered replacement the constructor does
     * nothing.
     */
    public DepositAndWithdrawBaseActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0de3feb15b38142e2223266bb53e4ee4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0de3feb15b38142e2223266bb53e4ee4", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle arg) {
        if (PatchProxy.isSupport(new Object[]{arg}, this, changeQuickRedirect, false, "a482a516a0db97a65edbfde2c8cc3fbf", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{arg}, this, changeQuickRedirect, false, "a482a516a0db97a65edbfde2c8cc3fbf", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Read from the intent before anything else; it is null when the extra is missing, and
        // every later use checks for null.
        balanceRoute = (BalanceRoute) getIntent().getSerializableExtra("extra_balance_route");
        super.onCreate(arg);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c132213ed728e6132507e1403b904579", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c132213ed728e6132507e1403b904579", new Class[0], Void.TYPE);
            return;
        }

        // All findViewById calls below depend on this layout, so setContentView must come first.
        setContentView(R.layout.payaccount_balance_deposit_and_withdraw_base);

        // The input view is built in code and added to the input_container slot, and it is given
        // the root and scroll views it is constructed with.
        inputView = new AmountInputView(this, (LinearLayout) findViewById(R.id.root_view), (ScrollView) findViewById(R.id.scroll_view));
        ((LinearLayout)findViewById(R.id.input_container)).addView(inputView);
        inputView.setTextChangedListener(this);

        confirmButton = (ProgressButton) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        // showError runs here with the initial input text before the select, prompt, withdraw and
        // contract views are looked up, so those fields are still null during this call.
        showError(getInputText());

        selectBankContainer = (LinearLayout) findViewById(R.id.select_bank_container);
        selectPrefixView = (TextView) findViewById(R.id.select_prefix);
        selectResultView = (TextView) findViewById(R.id.select_result);
        selectResultView.setOnClickListener(this);

        promptContainer = (LinearLayout) findViewById(R.id.prompt_container);
        promptView = (TextView) findViewById(R.id.prompt);
        promptIconView = (ImageView) findViewById(R.id.prompt_icon);
        promptIconView.setOnClickListener(this);

        withdrawAllView = (TextView) findViewById(R.id.withdraw_all);
        withdrawAllView.setOnClickListener(this);

        contractContainer = (LinearLayout) findViewById(R.id.qdb_contract_container);
        contractCheckBox = (CheckBox) findViewById(R.id.qdb_contract_checkbox);
        contractCheckBox.setOnCheckedChangeListener(this);
        contractContentView = (TextView) findViewById(R.id.qdb_contract_content);
        contractContentView.setOnClickListener(this);

        // A payment that is already non-null is kept; only a null payment falls back to the list
        // page's hung card, and it stays null if the route or its list page is missing.
        if (balanceRoute != null && balanceRoute.getPaymentListPage() != null && payment == null) {
            payment = balanceRoute.getPaymentListPage().getHungCard();
        }
        // Passes the field, so the selection row and the confirm button text, which reads the
        // field, start out in agreement.
        setPayment(payment);
    }

    /**
     * 根据支付方式刷新相关视图
     *
     * @param payment 支付方式
     */
    public void setPayment(Payment payment) {
        // The argument only drives the selection row; updateConfirmButtonText reads the payment
        // field, so onPaymentSelected assigns the field before calling here to keep both in step.
        if (PatchProxy.isSupport(new Object[]{payment}, this, changeQuickRedirect, false, "8745f71ea640bb29381d6849df8bb0ea", 4611686018427387904L, new Class[]{Payment.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{payment}, this, changeQuickRedirect, false, "8745f71ea640bb29381d6849df8bb0ea", new Class[]{Payment.class}, Void.TYPE);
            return;
        }
        // inputView is null before initViews, so a call that early only syncs the agreement area,
        // and that is itself a no-op until contractContainer exists.
        if (inputView != null) {
            updateSelectedPayment(payment); // 更新选中的支付方式
            showToast(getInputText());
            updateConfirmButtonText(); // 当支付方式改变,确认按钮文案
            showError(getInputText());
        }
        updateContractView(); // 同步协议区域
    }

    private void updateContractView() {
        // 根据是否需要签约显示或隐藏协议区域
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e2c329c0aba51a317309171de840149f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e2c329c0aba51a317309171de840149f", new Class[0], Void.TYPE);
            return;
        }
        // Hidden when the route is null or needs no signing; the title is set only when the area
        // is shown.
        if (contractContainer != null) {
            if (balanceRoute != null && balanceRoute.getNeedSign()) {
                contractContainer.setVisibility(View.VISIBLE);
                if (contractContentView != null) {
                    contractContentView.setText(balanceRoute.getContractTitle());
                }
            } else {
                contractContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "f436664b6d82c4fbaf07a484d4917c6d", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "f436664b6d82c4fbaf07a484d4917c6d", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The dialog opens only when the route, its list page and a current payment all exist;
        // otherwise the tap is ignored.
        if (v.getId() == R.id.select_result) {
            if (balanceRoute != null && balanceRoute.getPaymentListPage() != null && payment != null) {
                showBankDialog(this, balanceRoute.getPaymentListPage(), payment);
            }
        } else if (v.getId() == R.id.confirm_btn) {
            // Loading starts before onConfirm, so the subclass runs with the button already busy.
            confirmButton.startLoading();
            onConfirm();
        } else if (v.getId() == R.id.prompt_icon) {
            onPromptIconClick();
        } else if (v.getId() == R.id.withdraw_all) {
            onWithdrawAllClick();
        } else if (v.getId() == R.id.qdb_contract_content) {
            // An empty or missing contract URL leaves the tap with no effect.
            if (balanceRoute != null && !TextUtils.isEmpty(balanceRoute.getContractUrl())) {
                WebUtils.openUrl(this, balanceRoute.getContractUrl());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (PatchProxy.isSupport(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "be21dfad6de383b7641e6e84394ff9b8", 4611686018427387904L, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "be21dfad6de383b7641e6e84394ff9b8", new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Any change to the agreement checkbox re-runs showError with the current input text.
        if (buttonView.getId() == R.id.qdb_contract_checkbox) {
            showError(getInputText());
        }
    }

    /**
     * 实现接口TextChangedListener
     */
    @Override
    public void onInputError(String e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, "4ae4f143c6dec9ff1c07a90ea0aeb822", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, "4ae4f143c6dec9ff1c07a90ea0aeb822", new Class[]{String.class}, Void.TYPE);
        } else {
            // The same message goes to both abstract hooks, first showError, then showToast.
            showError(e);
            showToast(e);
        }
    }

    /**
     * Receives either the current input text (from initViews, setPayment and the checkbox
     * listener) or an error string from onInputError, so implementations must accept both.
     */
    public abstract void showError(String error);

    /**
     * Called with the current input text from setPayment and with the error string from
     * onInputError.
     */
    public abstract void showToast(String e);

    /**
     * 输入框存取点击
     */
    public abstract void onConfirm();

    /**
     * 选中了 cardpay 类型的支付方式
     */
    public abstract void onCardPaySelected(Payment payment);

    @Override
    public void onPaymentSelected(Payment paymentResult) {
        if (PatchProxy.isSupport(new Object[]{paymentResult}, this, changeQuickRedirect, false, "6b3dffe8d451aedff732ac2ebb0019dd", 4611686018427387904L, new Class[]{Payment.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{paymentResult}, this, changeQuickRedirect, false, "6b3dffe8d451aedff732ac2ebb0019dd", new Class[]{Payment.class}, Void.TYPE);
            return;
        }
        // A cardpay choice is handed to the subclass and leaves the current payment untouched;
        // quickbank replaces it and refreshes the screen; null or any other pay type is ignored.
        if (paymentResult != null && paymentResult.getPayType().equals("cardpay")) {
            onCardPaySelected(paymentResult);
        } else if (paymentResult != null && paymentResult.getPayType().equals("quickbank")) {
            payment = paymentResult;
            setPayment(payment);
        }
    }

    private void updateSelectedPayment(Payment payment) {
        if (PatchProxy.isSupport(new Object[]{payment}, this, changeQuickRedirect, false, "f57ff890a986f66940317a9ce31e834d", 4611686018427387904L, new Class[]{Payment.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{payment}, this, changeQuickRedirect, false, "f57ff890a986f66940317a9ce31e834d", new Class[]{Payment.class}, Void.TYPE);
            return;
        }
        // The shown label is the name with the card's name extension appended when present, e.g.
        // name "A" and extension "(1234)" show "A(1234)"; a null payment hides the whole selection
        // row.
        if (payment != null) {
            String name = payment.getName();
            if (payment.getCardInfo() != null && !TextUtils.isEmpty(payment.getCardInfo().getNameExt())) {
                name += payment.getCardInfo().getNameExt();
            }
            selectResultView.setText(name);
            selectBankContainer.setVisibility(View.VISIBLE);
        } else {
            selectBankContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hook for taps on the prompt icon; subclasses override it to react.
     */
    public void onPromptIconClick() {
        // default:do nothing
    }

    /**
     * Hook for taps on the withdraw-all link; subclasses override it to react.
     */
    public void onWithdrawAllClick() {
        // default:do nothing
    }

    private void showBankDialog(FragmentActivity activity, MtPaymentListPage paymentListPage, final Payment selectedPayment) {
        if (PatchProxy.isSupport(new Object[]{activity, paymentListPage, selectedPayment}, this, changeQuickRedirect, false, "9ecbebb44bcf063007b92393750b71fa", 4611686018427387904L, new Class[]{FragmentActivity.class, MtPaymentListPage.class, Payment.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, paymentListPage, selectedPayment}, this, changeQuickRedirect, false, "9ecbebb44bcf063007b92393750b71fa", new Class[]{FragmentActivity.class, MtPaymentListPage.class, Payment.class}, Void.TYPE);
            return;
        }
        // The dialog lists the route's payments with the current one marked; choices reported
        // through the OnPaymentSelectedListener interface arrive in onPaymentSelected.
        PaymentListDialog.newInstance(paymentListPage, selectedPayment, SelectBankDialog.TitleType.CLOSE, true).show(activity.getSupportFragmentManager());
    }

    /**
     * Required by the listener interface; dismissing the dialog changes no state here.
     */
    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, DepositAndWithdrawBaseActivity.changeQuickRedirect, false, "721db2a483249e4a9806b10103e6f8da", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, DepositAndWithdrawBaseActivity.changeQuickRedirect, false, "721db2a483249e4a9806b10103e6f8da", new Class[0], Void.TYPE);
        } else {
            // The input is cleared before leaving so no amount remains in the view.
            if (this.inputView != null) {
                this.inputView.clearInput();
            }
            // BalanceActivity is started with the back flag before super.onBackPressed finishes
            // this screen.
            startBalanceActivity(true);
            super.onBackPressed();
        }
    }

    public void updateConfirmButtonText() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9854e0c179d823ec3a6feb97c0b22b96", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9854e0c179d823ec3a6feb97c0b22b96", new Class[0], Void.TYPE);
        } else if (payment != null) {
            confirmButton.setText(payment.getConfirmButtonText());
        } else if (balanceRoute != null) {
            confirmButton.setText(balanceRoute.getBindcardButtonText());
        }
    }

    public void startBalanceActivity(boolean pressBack) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(pressBack ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "f13dafe254018924c23fd7d3a28b1e5c", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(pressBack ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "f13dafe254018924c23fd7d3a28b1e5c", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(this, BalanceActivity.class);
        // An existing BalanceActivity in the task is brought forward with the screens above it
        // removed, and it receives the intent in onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extra is added only for back navigation; otherwise BalanceActivity receives no
        // isPressBack value.
        if (pressBack) {
            intent.putExtra("isPressBack", true);
        }
        startActivity(intent);
    }

    public BigDecimal getInputAmount() {
        // Converts the current input text, which is empty when the input view is not yet created,
        // through AmountUtils.toBigDecimal.
        return !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9ac9278231621a02b05946193de7ca7e", 4611686018427387904L, new Class[0], BigDecimal.class) ? AmountUtils.toBigDecimal(getInputText()) : (BigDecimal) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9ac9278231621a02b05946193de7ca7e", new Class[0], BigDecimal.class);
    }

    public String getInputText() {
        // Returns an empty string rather than null while inputView is null.
        return !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b7f7f6f6fd76ef419deedb8216ee515f", 4611686018427387904L, new Class[0], String.class) ? inputView != null ? inputView.getInputContent() : "" : (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b7f7f6f6fd76ef419deedb8216ee515f", new Class[0], String.class);
    }

    public void setSelectPrefix(int resourceId) {
        // Takes a string resource id; the call is a no-op before initViews has found the prefix
        // view.
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(resourceId)}, this, changeQuickRedirect, false, "da21b06aff2940b9d951fc99ed1aa685", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(resourceId)}, this, changeQuickRedirect, false, "da21b06aff2940b9d951fc99ed1aa685", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (selectPrefixView != null) {
            selectPrefixView.setText(getString(resourceId));
        }
    }

    public void setInputTitle(int resourcedId) {
        // Takes a string resource id for the input view's title; ignored before the input view is
        // created.
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(resourcedId)}, this, changeQuickRedirect, false, "927d4f53176e16a6f286f5d22ddc16d2", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(resourcedId)}, this, changeQuickRedirect, false, "927d4f53176e16a6f286f5d22ddc16d2", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (inputView != null) {
            inputView.setTitle(getString(resourcedId));
        }
    }

    public void setInputContent(String text) {
        // Writes the text into the input view, which may in turn notify this activity as its
        // TextChangedListener; ignored before initViews.
        if (PatchProxy.isSupport(new Object[]{text}, this, changeQuickRedirect, false, "7eeb4efc4a562fa1d415727347cf2df1", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{text}, this, changeQuickRedirect, false, "7eeb4efc4a562fa1d415727347cf2df1", new Class[]{String.class}, Void.TYPE);
        } else if (inputView != null) {
            inputView.setContent(text);
        }
    }

    public void clearInput() {
        // Clears the amount field; onBackPressed does the same directly before leaving.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "916532f0b0c3459e44fef4756ba49aa3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "916532f0b0c3459e44fef4756ba49aa3", new Class[0], Void.TYPE);
        } else if (inputView != null) {
            inputView.clearInput();
        }
    }

    @Override
    public void onDestroy(){
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,"623fac3e8664b09d4c030d0cde2d8ecd",4611686018427387904L,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,"623fac3e8664b09d4c030d0cde2d8ecd",new Class[0],Void.TYPE);
            return;
        }
        // super.onDestroy runs first, then the persisted payment and route are dropped and any
        // loading state on the button is stopped.
        super.onDestroy();
        payment=null;
        balanceRoute=null;
        resetConfirmButton();
    }

    public void resetConfirmButton() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d7db02fe07850bf92a211edef3b7e850", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d7db02fe07850bf92a211edef3b7e850", new Class[0], Void.TYPE);
        } else if (confirmButton != null && confirmButton.isLoading()) {
            confirmButton.stopLoading();
        }
    }
}
