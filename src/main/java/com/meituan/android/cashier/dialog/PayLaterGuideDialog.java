/*
 * Builds a fixed-width pay-later guide dialog from a PayLaterPopDetailInfoBean. The constructor
 * inflates the layout, fills in the title, the score or logo, the HTML description and the guide
 * picture, then appends the agreement and button sections to the same root. needUserCheck decides
 * the order of those two sections and whether addAgreementView shows a check box. Agreement names
 * become clickable spans that open their links. A DialogTaskRunnable held in hideTask can be
 * removed from hideView's queue by cancelPendingHide, which onStop calls before dropping the task.
 */
package com.meituan.android.cashier.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;

import com.meituan.android.cashier.model.bean.PayLaterAgreementBean;
import com.meituan.android.cashier.model.bean.PayLaterPopDetailInfoBean;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.util.List;

public final class PayLaterGuideDialog extends PayDialog {

    /**
     * Optional; setListener can replace it after construction.
     */
    @Nullable
    public GuideListener listener;

    @NonNull
    public final PayLaterPopDetailInfoBean detailInfo;
    public boolean checked = false;
    /**
     * Assigned only when needUserCheck is true; otherwise it stays null.
     */
    public CheckBox agreementCheckBox;
    @SuppressLint("InflateParams")
    public final ViewGroup contentView;
    @Nullable
    @SuppressLint("InflateParams")
    public View hideView;
    /**
     * Task whose kind 0 hides hideView; cancelPendingHide removes it from hideView's callback
     * queue.
     */
    @Nullable
    public DialogTaskRunnable hideTask;

    @SuppressLint("InflateParams")
    public PayLaterGuideDialog(Context context,
                               @NonNull PayLaterPopDetailInfoBean detailInfoBean,
                               @Nullable GuideListener listener) {
        super(context, R.style.mpay__TransparentDialog);
        NativeCodeRemovalMonitor.reportClassMethod("PayLaterGuideDialog", "PayLaterGuideDialog");
        this.detailInfo = detailInfoBean;
        this.listener = listener;
        // Inflated with no parent, so the params passed to setContentView set the size: width from
        // getDialogWidth, height wrapping the content.
        contentView = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.cashier__paylater_guide_dialog, null);
        ViewGroup dialogRoot = contentView.findViewById(R.id.dialog_root);
        setContentView(contentView, new ViewGroup.LayoutParams(getDialogWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);

        TextView tvTitle = dialogRoot.findViewById(R.id.title);
        ImageView businessLogo = dialogRoot.findViewById(R.id.business_logo);
        // Title and description are set only when non-empty; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(detailInfoBean.getTitle())) {
            tvTitle.setText(detailInfoBean.getTitle());
        }
        final View scoreContainer = dialogRoot.findViewById(R.id.score_container);
        TextView tvScore = dialogRoot.findViewById(R.id.score);
        TextView scoreName = dialogRoot.findViewById(R.id.score_name);
        // A positive score shows the score block and hides the logo; zero or a negative score
        // hides the score block and loads the business logo instead.
        if (detailInfoBean.getScore() > 0) {
            scoreContainer.setVisibility(View.VISIBLE);
            tvScore.setText(String.valueOf(detailInfoBean.getScore()));
            scoreName.setText(detailInfoBean.getScoreName());
            businessLogo.setVisibility(View.GONE);
        } else {
            scoreContainer.setVisibility(View.GONE);
            businessLogo.setVisibility(View.VISIBLE);
            ErrorChecker.loadImage(detailInfoBean.getBelieveScoreBizLogo(), businessLogo);
        }

        TextView tvDesc = dialogRoot.findViewById(R.id.desc);
        if (!TextUtils.isEmpty(detailInfoBean.getDetail())) {
            // The detail is parsed as HTML, so its tags style the text rather than showing as
            // characters.
            tvDesc.setText(Html.fromHtml(detailInfoBean.getDetail()));
        }

        ImageView guidePicture = dialogRoot.findViewById(R.id.guide_picture);
        // Throws ClassCastException if the placeholder view is not a Space.
        View picturePlaceHolder = (Space) dialogRoot.findViewById(R.id.guide_picture_placeholder);
        // Height comes from the picture's inner width, which is the dialog width minus both
        // horizontal paddings: with a dialog width of 893 and padding 24, (893 - 48) * 8 / 31 =
        // 218.06, truncated to 218.
        ViewGroup.LayoutParams layoutParams = guidePicture.getLayoutParams();
        // 长:宽 = 8:31
        layoutParams.height = (int) (((getDialogWidth() - getContext().getResources()
                .getDimensionPixelSize(R.dimen.cashier__paylater_guide_dialog_horizontal_padding) * 2) * 8 * 1F) / 31);
        guidePicture.setLayoutParams(layoutParams);
        // The placeholder Space takes the picture's place only when there is no picture URL.
        if (!TextUtils.isEmpty(detailInfoBean.getGuidePicture())) {
            guidePicture.setVisibility(View.VISIBLE);
            picturePlaceHolder.setVisibility(View.GONE);
            ErrorChecker.loadImage(detailInfoBean.getGuidePicture(), guidePicture);
        } else {
            guidePicture.setVisibility(View.GONE);
            picturePlaceHolder.setVisibility(View.VISIBLE);
        }
        // Both helpers inflate into dialogRoot and append, so the call order sets the on-screen
        // order: the agreement sits above the buttons when the user must check it, and below them
        // otherwise.
        if (needUserCheck()) {
            addAgreementView(dialogRoot);
            addButtonView(dialogRoot);
        } else {
            addButtonView(dialogRoot);
            addAgreementView(dialogRoot);
        }

    }

    /**
     * Uses the application context's window manager rather than the dialog's context and takes
     * 82.7% of the default display width: a 1080-pixel display gives 893.16, truncated to 893.
     */
    public final int getDialogWidth() {
        WindowManager windowManager = (WindowManager) MTPayConfig.getProvider().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        //noinspection deprecation
        return (int) (windowManager.getDefaultDisplay().getWidth() * 0.827F);
    }

    public final void addAgreementView(ViewGroup dialogRoot) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.cashier__paylater_guide_dialog_agreement_view, dialogRoot);
        TextView tvAgreement = dialogRoot.findViewById(R.id.agreement);
        String agreementDes = getContext().getResources()
                .getString(R.string.cashier__paylater_agreement_desc);
        // With a user check, the text switches to the check-box variant and the check-box row is
        // shown; the row, not the CheckBox itself, gets the click listener.
        if (needUserCheck()) {
            agreementDes = getContext().getResources()
                    .getString(R.string.cashier__paylater_agreement_desc_with_check_box);
            final ViewGroup agreeCheckBoxView = dialogRoot.findViewById(R.id
                    .cashier__paylater_guide_dialog_agreement_checkbox);
            agreementCheckBox = dialogRoot.findViewById(R.id.cashier__paylater_guide_dialog_agreement_checkbox_view);
            agreeCheckBoxView.setVisibility(View.VISIBLE);
            agreementCheckBox.setVisibility(View.VISIBLE);
            agreeCheckBoxView.setOnClickListener(new MSCWebViewComponent(this));
        }
        List<PayLaterAgreementBean> agreementList = detailInfo.getAgreementList();
        // With no agreements the method returns before setting any text, so the TextView keeps its
        // inflated text while a check box shown above stays visible.
        if (CollectionUtils.isEmpty(agreementList)) {
            return;
        }
        // Each name is appended after the description and covered by its own ClickableSpan: with a
        // 10-character description and names AB and CDE, the spans cover 10 to 12 and 12 to 15.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreementDes);
        for (final PayLaterAgreementBean agreementBean : agreementList) {
            spannableStringBuilder.append(agreementBean.getAgreementName());
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    //去超链接的下划线
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    // Each span captures its own agreementBean, so every name opens its own link.
                    AppUtils.openUrl(getContext(), agreementBean.getAgreementLink());
                }
            }, spannableStringBuilder.length() - agreementBean.getAgreementName().length(), spannableStringBuilder
                    .length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Everything after the description, that is the agreement names, gets the link color; the
        // description itself gets the description color.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources()
                .getColor(R.color.cashier__bg_paylater_guide_dialog_lint_color)), agreementDes.length(),
                spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources()
                .getColor(R.color.cashier__bg_paylater_guide_agreement_desc_color)), 0, agreementDes.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(spannableStringBuilder);
        // 此方法一定要调用 实现点击
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from showing a colored background.
        tvAgreement.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
    }

    public final void addButtonView(ViewGroup dialogRoot) {
        // inflate with a root attaches the layout and returns the root itself, so buttonView is
        // dialogRoot and these lookups search the whole dialog.
        View buttonView = LayoutInflater.from(getContext())
                .inflate(R.layout.cashier__paylater_guide_dialog_button_view, dialogRoot);
        TextView resetPaymentText = buttonView.findViewById(R.id.cancel);
        resetPaymentText.setText(detailInfo.getLbtn());
        // Both buttons get listeners bound to this dialog with kind 0; their labels come from the
        // bean's lbtn and rbtn values.
        resetPaymentText.setOnClickListener(new DialogCancelClickListener(this, 0));
        TextView ensureText = dialogRoot.findViewById(R.id.ensure);
        ensureText.setText(detailInfo.getRbtn());
        ensureText.setOnClickListener(new DialogEnsureClickListener(this, 0));

        TextView tvDiscountIcon = dialogRoot.findViewById(R.id.discount_icon);
        // The bubble is capped at half the dialog width minus one horizontal padding: 893 / 2 - 24
        // = 422.5, truncated to 422 pixels.
        tvDiscountIcon.setMaxWidth((int) (getDialogWidth() / 2.0 - getContext().getResources()
                .getDimensionPixelSize(R.dimen.cashier__paylater_guide_dialog_horizontal_padding)));
        // The bubble is hidden when there is no promo text.
        if (TextUtils.isEmpty(detailInfo.getPromoBubble())) {
            tvDiscountIcon.setVisibility(View.GONE);
        } else {
            tvDiscountIcon.setVisibility(View.VISIBLE);
            tvDiscountIcon.setText(detailInfo.getPromoBubble());
        }
    }

    public final void cancelPendingHide() {
        // Needs both the view and the task; if either is null, nothing is removed.
        if (hideView != null && hideTask != null) {
            hideView.removeCallbacks(hideTask);
        }
    }


    @Override
    public final void onStop() {
        super.onStop();
        cancelPendingHide();
        // Cleared after cancelling, so a later cancelPendingHide does nothing until a new task is
        // assigned.
        hideTask = null;
    }

    /**
     * Read from the bean on each call; it decides both the section order in the constructor and
     * the check-box branch in addAgreementView.
     */
    public final boolean needUserCheck() {
        return detailInfo.isNeedUserCheck();
    }

    public interface GuideListener {
    }

    public final void setListener(GuideListener listener) {
        this.listener = listener;
    }
}
