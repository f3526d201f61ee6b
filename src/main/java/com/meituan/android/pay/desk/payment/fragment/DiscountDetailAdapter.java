/*
 * Binds discount labels to list rows, each showing a name, content text, a negative discount
 * amount, an optional agreement link, an optional help icon, an optional progress bar and a
 * checkbox driven by the label's switch state. Alongside the data list from the base adapter, two
 * caller-set lists split labels into a non-stackable cash-coupon group and a stackable group.
 * getView looks each row's label up in those lists to pick group titles, the checkbox style and
 * whether cash coupons past the third collapse behind a "more" row. The expanded and moreReported
 * flags carry state across getView calls, and tap handling goes to helper listener classes that
 * keep a reference back to this adapter.
 */
package com.meituan.android.pay.desk.payment.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.common.promotion.bean.Agreement;
import com.meituan.android.pay.common.promotion.bean.LabelIcon;
import com.meituan.android.pay.common.promotion.bean.LabelSwitch;
import com.meituan.android.pay.common.promotion.bean.PayLabel;
import com.meituan.android.pay.common.selectdialog.view.SelectDialogClickListener;
import com.meituan.android.pay.desk.component.fragment.DeskFragmentMarker;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.AmountFormatUtils;
import com.meituan.android.paycommon.lib.assist.BaseListAdapter;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.widgets.ThrottledClickListener;
import com.meituan.android.payimage.mtpicasso.PicassoRequestBuilder;
import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.router.DiscountCashierUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Row grouping relies on indexOf and contains, which compare by equals, so the group lists must
 * hold labels that are equal to the entries of the data list.
 */
public final class DiscountDetailAdapter extends BaseListAdapter<PayLabel> {
    /**
     * While false, cash coupons at index 3 and beyond are hidden, and the third one carries the
     * "more" row.
     */
    public boolean expanded = false;
    public DeskFragmentMarker listener;
    /**
     * Set on the first "more" exposure report, so later getView calls on this adapter instance do
     * not report it again.
     */
    public boolean moreReported = false;
    public ArrayList<PayLabel> nonStackableLabels;
    public ArrayList<PayLabel> stackableLabels;
    /**
     * Starts empty rather than null, so the page comparison and the analytics parameter work
     * before setEntryPage is called.
     */
    public String entryPage = "";
    public String bizSource = "";

    /**
     * Caches the row's views in the item view's tag, so recycled rows skip the findViewById
     * lookups.
     */
    public static final class ViewHolder {
        public TextView agreementNameText;
        public TextView agreementPrefixText;
        public AppCompatCheckBox checkBox;
        public LinearLayout checkBoxTapArea;
        public TextView contentText;
        public ProgressBar progressBar;
        public LinearLayout progressLayout;
        public TextView progressText;
        public ImageView questionIcon;
        public TextView moneyText;
        public TextView nameText;
        public LinearLayout titleLayout;
        public LinearLayout moreLayout;
        /**
         * Copy of the title layout's inflated params, used to undo the extra margins that the
         * stackable-group title adds to a recycled row.
         */
        public LinearLayout.LayoutParams titleDefaultParams;
    }

    public DiscountDetailAdapter(Context context, ArrayList<PayLabel> labels) {
        super(context, labels);
        NativeCodeRemovalMonitor.reportClassMethodOnce("NewCombineDetailAdapter", "NewCombineDetailAdapter");
    }

    /**
     * Throws NullPointerException when adapter is null, and also when labelIcon is null because
     * getLink is called on it.
     */
    public static void openIconLink(DiscountDetailAdapter adapter, LabelIcon labelIcon) {
        Objects.requireNonNull(adapter);
        String link = labelIcon.getLink();
        AppUtils.openUrl(adapter.getContext(), link);
    }

    /**
     * Only the cash-coupon list counts, so with stackable labels alone every group title stays
     * hidden.
     */
    public final boolean hasDiscounts() {
        return !CollectionUtils.isEmpty(this.nonStackableLabels);
    }

    @Override
    public final int getViewTypeCount() {
        // All rows share one layout, so any recycled view handed to getView carries a ViewHolder
        // tag.
        return 1;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        boolean enabled;
        View itemView;
        ViewHolder viewHolder;
        TextView titlePrefixView;
        String titlePrefix;
        boolean showTitle;
        // position must be within the data list; the label may be null, in which case the recycled
        // or new view is returned without being bound.
        PayLabel payLabel = getData().get(position);
        if (view == null) {
            itemView = getInflater().inflate(R.layout.mpay__discounts_detail_list_item_new, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) itemView.findViewById(R.id.mpay__discount_name);
            viewHolder.contentText = (TextView) itemView.findViewById(R.id.mpay__discount_content);
            viewHolder.agreementPrefixText = (TextView) itemView.findViewById(R.id.mpay__discount_agreement_prefix);
            viewHolder.agreementNameText = (TextView) itemView.findViewById(R.id.mpay__discount_agreement_name);
            viewHolder.checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.mpay__discount_check_box);
            viewHolder.moneyText = (TextView) itemView.findViewById(R.id.mpay__discount_money);
            viewHolder.questionIcon = (ImageView) itemView.findViewById(R.id.mpay__discount_question);
            viewHolder.checkBoxTapArea = (LinearLayout) itemView.findViewById(R.id.mpay_checkbox_tap_area);
            viewHolder.progressLayout = (LinearLayout) itemView.findViewById(R.id.mpay__discount_progress);
            viewHolder.progressBar = (ProgressBar) itemView.findViewById(R.id.mpay__discount_progress_bar);
            viewHolder.progressText = (TextView) itemView.findViewById(R.id.mpay__discount_progress_text);
            viewHolder.titleLayout = (LinearLayout) itemView.findViewById(R.id.mpay__title_new);
            // The copy is taken right after inflation, before the stackable branch can change the
            // shared params.
            viewHolder.titleDefaultParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) viewHolder.titleLayout.getLayoutParams());
            viewHolder.moreLayout = (LinearLayout) itemView.findViewById(R.id.mpay__more_distcounts);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            itemView = view;
        }
        String titleSuffix = "";
        if (payLabel != null && viewHolder != null) {
            // With no cash coupons, every row's title is hidden, including the first stackable
            // row.
            if (!hasDiscounts()) {
                viewHolder.titleLayout.setVisibility(View.GONE);
            } else {
                // Only the first label of each group shows the group title
                if (this.nonStackableLabels.indexOf(payLabel) == 0) {
                    // The group suffix is added only when the group holds two or more labels.
                    if (this.nonStackableLabels.size() > 1) {
                        titleSuffix = "（不可叠加使用）";
                    }
                    // Restores the default margins, because a recycled view may still carry the
                    // 30dp top and 12dp bottom margins set for the stackable title.
                    viewHolder.titleLayout.setLayoutParams(new LinearLayout.LayoutParams(viewHolder.titleDefaultParams));
                    titlePrefixView = (TextView) viewHolder.titleLayout.findViewById(R.id.mpay__collect_title_prefix);
                    titlePrefix = "现金券";
                    showTitle = true;
                } else if (!CollectionUtils.isEmpty(this.stackableLabels) && this.stackableLabels.indexOf(payLabel) == 0) {
                    if (this.stackableLabels.size() > 1) {
                        titleSuffix = "（可叠加使用）";
                    }
                    LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) viewHolder.titleLayout.getLayoutParams();
                    // Changes the row's current params in place so the second group's title sits
                    // 30dp below the previous row and 12dp above its own label.
                    titleLayoutParams.setMargins(0, NetworkUtils.dip2px(getContext(), 30.0f), 0, NetworkUtils.dip2px(getContext(), 12.0f));
                    viewHolder.titleLayout.setLayoutParams(titleLayoutParams);
                    titlePrefixView = (TextView) viewHolder.titleLayout.findViewById(R.id.mpay__collect_title_prefix);
                    titlePrefix = "其他优惠";
                    showTitle = true;
                } else {
                    titlePrefixView = (TextView) viewHolder.titleLayout.findViewById(R.id.mpay__collect_title_prefix);
                    titlePrefix = "";
                    showTitle = false;
                }
                titlePrefixView.setText(titlePrefix);
                ((TextView) viewHolder.titleLayout.findViewById(R.id.mpay__collect_title_suffix)).setText(titleSuffix);
                viewHolder.titleLayout.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            }
            // A switch state of 3 shows the label as unavailable
            if (payLabel.getLabelSwitch() != null && payLabel.getLabelSwitch().getCheck() == 3) {
                enabled = false;
            } else {
                enabled = true;
            }
            viewHolder.nameText.setText(payLabel.getLabelHead());
            // A disabled row always shows the fixed string resource, even if the label has its own
            // content.
            if (!enabled) {
                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.contentText.setText(R.string.mpay__discount_content_enable);
            } else if (TextUtils.isEmpty(payLabel.getContent())) {
                viewHolder.contentText.setVisibility(View.GONE);
            } else {
                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.contentText.setText(payLabel.getContent());
            }
            // Builds the amount from a minus sign, the currency prefix string and the formatted
            // real discount, in that order.
            viewHolder.moneyText.setText("-" + getContext().getString(R.string.mpay__money_prefix) + AmountFormatUtils.format(payLabel.getRealDiscount()));
            Agreement agreement = payLabel.getAgreement();
            // Agreement texts show only on enabled rows, and each part hides on its own when its
            // text is empty.
            if (agreement != null && enabled) {
                if (TextUtils.isEmpty(agreement.getAgreementPrefix())) {
                    viewHolder.agreementPrefixText.setVisibility(View.GONE);
                } else {
                    viewHolder.agreementPrefixText.setVisibility(View.VISIBLE);
                    viewHolder.agreementPrefixText.setText(agreement.getAgreementPrefix());
                }
                if (TextUtils.isEmpty(agreement.getName())) {
                    viewHolder.agreementNameText.setVisibility(View.GONE);
                } else {
                    viewHolder.agreementNameText.setVisibility(View.VISIBLE);
                    viewHolder.agreementNameText.setText(agreement.getName());
                    // A new listener is created on every bind, so a recycled row always points at
                    // the agreement of its current label.
                    viewHolder.agreementNameText.setOnClickListener(new MultiActionClickListener(this, agreement, 0));
                }
            } else {
                viewHolder.agreementPrefixText.setVisibility(View.GONE);
                viewHolder.agreementNameText.setVisibility(View.GONE);
            }
            LabelIcon labelIcon = payLabel.getLabelIcon();
            if (labelIcon != null) {
                // The icon loads asynchronously into questionIcon, and tapping the icon hands the
                // LabelIcon to a SelectDialogClickListener.
                PicassoRequestBuilder iconLoader = (PicassoRequestBuilder) MTPayConfig.getProvider().getImageLoader();
                iconLoader.load(labelIcon.getIcon());
                iconLoader.into(viewHolder.questionIcon);
                viewHolder.questionIcon.setVisibility(View.VISIBLE);
                viewHolder.questionIcon.setOnClickListener(new SelectDialogClickListener(this, labelIcon, 1));
            } else {
                viewHolder.questionIcon.setVisibility(View.GONE);
            }
            HashMap progress = payLabel.getProgress();
            LinearLayout itemLayout = (LinearLayout) itemView.findViewById(R.id.mpay__discounts_item);
            LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            // Rows with a progress map are 76dp tall to make room for the bar; other rows are
            // 65dp.
            if (progress != null) {
                itemLayoutParams.height = NetworkUtils.dip2px(getContext(), 76.0f);
                viewHolder.progressLayout.setVisibility(View.VISIBLE);
                // The bar value is (int)(current / total * 100), truncated, when both values are
                // present and total is not zero; otherwise it is 0. For example, current 3 and
                // total 4 give 75. Each value is parsed with Float.valueOf on its string form, so
                // a non-numeric value throws NumberFormatException.
                viewHolder.progressBar.setProgress((progress.get("total") == null || Float.valueOf(String.valueOf(progress.get("total"))).floatValue() != 0.0f) && progress.get("current") != null && progress.get("total") != null ? (int) ((Float.valueOf(String.valueOf(progress.get("current"))).floatValue() / Float.valueOf(String.valueOf(progress.get("total"))).floatValue()) * 100.0f) : 0);
                // The text reads current/total followed by the unit, for example 3/4 plus the unit
                // string. It is set only when all three keys are present.
                if (progress.get("current") != null && progress.get("total") != null && progress.get("unit") != null) {
                    viewHolder.progressText.setText(progress.get("current") + "/" + progress.get("total") + progress.get("unit"));
                }
            } else {
                itemLayoutParams.height = NetworkUtils.dip2px(getContext(), 65.0f);
                viewHolder.progressLayout.setVisibility(View.GONE);
            }
            itemLayout.setLayoutParams(itemLayoutParams);
            LabelSwitch labelSwitch = payLabel.getLabelSwitch();
            if (labelSwitch != null) {
                // Labels in a cash-coupon group of two or more get the payment checkbox selector.
                // All other labels get the yellow agreement checkbox.
                if (hasDiscounts() && this.nonStackableLabels.contains(payLabel) && this.nonStackableLabels.size() > 1) {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.mtpaysdk__payment_checkbox_selector);
                } else {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.paycommon__agreement_yellow_checkbox);
                }
                boolean isCheckedState = DiscountCashierUtils.isCheckedState(labelSwitch.getCheck());
                // The box only displays state and cannot be clicked, so taps reach the label only
                // through checkBoxTapArea.
                viewHolder.checkBox.setChecked(isCheckedState);
                viewHolder.checkBox.setClickable(false);
                viewHolder.checkBox.setOnCheckedChangeListener(null);
                // When the checkbox is not enabled, one of two remote images is fetched depending
                // on the checked state. ImageBackgroundCallback then replaces the box background
                // with the fetched image.
                if (!CombineDiscountUtils.isCheckBoxEnabled(labelSwitch.getCheck())) {
                    ImageBackgroundCallback imageBackgroundCallback = new ImageBackgroundCallback(this, viewHolder);
                    if (isCheckedState) {
                        PicassoRequestBuilder imageLoader = (PicassoRequestBuilder) PayConfig.getProvider().getImageLoader();
                        imageLoader.load("https://img.example/travelcube/3858f32d4f44c6232cf740a066502bdb1305.png");
                        imageLoader.fetch(imageBackgroundCallback);
                    } else {
                        PicassoRequestBuilder imageLoader = (PicassoRequestBuilder) PayConfig.getProvider().getImageLoader();
                        imageLoader.load("https://img.example/travelcube/1e9926035ce3658457c2e635241b6e75167.png");
                        imageLoader.fetch(imageBackgroundCallback);
                    }
                }
                // The same switch state that disables the row also greys out the name and the
                // amount, so both stay consistent with the content text.
                if (labelSwitch.getCheck() == 3) {
                    viewHolder.nameText.setTextColor(getContext().getResources().getColor(R.color.mpay__discount_disable));
                    viewHolder.moneyText.setTextColor(getContext().getResources().getColor(R.color.mpay__discount_disable));
                } else {
                    viewHolder.nameText.setTextColor(getContext().getResources().getColor(R.color.mpay__discount_enable));
                    viewHolder.moneyText.setTextColor(getContext().getResources().getColor(R.color.mpay__discount_money));
                }
            } else {
                // With no switch, the row is reset to unchecked with the normal colours, so a
                // recycled view does not keep an earlier label's state.
                viewHolder.checkBox.setChecked(false);
                viewHolder.nameText.setTextColor(getContext().getResources().getColor(R.color.mpay__discount_enable));
                viewHolder.moneyText.setTextColor(getContext().getResources().getColor(R.color.mpay__discount_money));
            }
            LabelSwitch labelSwitch2 = payLabel.getLabelSwitch();
            if (labelSwitch2 != null) {
                // Only rows whose checkbox is enabled get a listener, throttled to one click per
                // 500ms. All other rows clear the listener so a recycled view drops a stale one.
                if (CombineDiscountUtils.isCheckBoxEnabled(labelSwitch2.getCheck())) {
                    ThrottledClickListener labelClickListener = new LabelClickListener(this, payLabel);
                    labelClickListener.setThrottleInterval(500L);
                    viewHolder.checkBoxTapArea.setOnClickListener(labelClickListener);
                } else {
                    viewHolder.checkBoxTapArea.setOnClickListener(null);
                }
            } else {
                viewHolder.checkBoxTapArea.setOnClickListener(null);
            }
            // While collapsed, the third cash coupon carries the "more" entry when there are more than three
            boolean showMore = hasDiscounts() && this.nonStackableLabels.size() > 3 && this.nonStackableLabels.indexOf(payLabel) == 2 && !this.expanded;
            viewHolder.moreLayout.setVisibility(showMore ? View.VISIBLE : View.GONE);
            if (showMore && !this.moreReported) {
                this.moreReported = true;
                String cid = "c_PJmoK";
                // The page id defaults to the first value and switches to the second whenever
                // entryPage differs from the fixed page name.
                if (!TextUtils.equals(this.entryPage, "收银台首页")) {
                    cid = "c_sjk32ngz";
                }
                HashMap<String, Object> params = new HashMap<>();
                String page = this.entryPage;
                // The key literal is never empty, so entry_page is added whenever entryPage is not
                // null.
                if (!TextUtils.isEmpty("entry_page") && page != null) {
                    params.put("entry_page", page);
                }
                AnalyseReporter.reportPageModelView(cid, "b_pay_hkjo22gm_mv", "新营销权益页展开更多按钮曝光", params, this.bizSource);
            }
            // Set on every row, though it can only be tapped on the row where the "more" row is
            // visible.
            viewHolder.moreLayout.setOnClickListener(new MoreDiscountsClickListener(this, viewHolder));
            // Cash coupons after the third stay hidden until expanded
            boolean visible = !(hasDiscounts() && this.nonStackableLabels.indexOf(payLabel) > 2 && !this.expanded);
            // Both the inner item and the outer view are hidden, but the row still keeps its
            // position in the list.
            itemView.findViewById(R.id.mpay__discounts_item).setVisibility(visible ? View.VISIBLE : View.GONE);
            itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return itemView;
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Takes effect on the next getView pass. Nothing here redraws rows when it changes.
     */
    public final void setNonStackableLabels(ArrayList<PayLabel> labels) {
        this.nonStackableLabels = labels;
    }

    /**
     * Read at click time by LabelClickListener, so a listener set after rows are bound still
     * receives taps.
     */
    public final void setListener(DeskFragmentMarker listener) {
        this.listener = listener;
    }

    public final void setStackableLabels(ArrayList<PayLabel> labels) {
        this.stackableLabels = labels;
    }

    public final void setEntryPage(String entryPage) {
        this.entryPage = entryPage;
    }

    /**
     * Changes collapse and "more" visibility only for rows bound afterwards. Calling it does not
     * refresh the list.
     */
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public final void setBizSource(String bizSource) {
        this.bizSource = bizSource;
    }
}
