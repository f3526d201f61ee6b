/*
 * Builds the bank-card form from server-supplied factor lists and reads it back. showBankFactors
 * clears the view with id bankinfo_container and adds one inflated section per sub-list, choosing
 * an item class for each factor. genParams later walks that same container and asks each
 * BankInfoItem to write its value into one map, so it only works after showBankFactors has filled
 * it. Factors that belong in the read-only area are left out of the editable sections.
 * generateReadOnlyList collects those factors and showReadOnlyFactors renders them as key/value
 * rows in a separate container.
 */
package com.meituan.android.pay.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.android.cashier.SmsInfoItemProvider;
import com.meituan.android.pay.model.bean.BankFactor;
import com.meituan.android.pay.widget.EditTextWithClearAndHelpButton;
import com.meituan.android.pay.widget.bankinfoitem.BankCardInfoItem;
import com.meituan.android.pay.widget.bankinfoitem.BankInfoItem;
import com.meituan.android.pay.widget.bankinfoitem.BankInfoItemView;
import com.meituan.android.pay.widget.bankinfoitem.DatePickerInfoItem;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.MethodTraceUtils;
import com.meituan.android.paybase.widgets.keyboard.PayKeyboardController;
import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BankInfoItemUtils {

    /**
     * Mutable holder handed to the BankInfoTextWatcher of a card-number field. It starts with the
     * field's current text and changed set to false.
     */
    public static final class TextChangeState {
        public String text = "";
        public boolean changed;
    }

    public static String desensitizePhoneNumber(String number) {
        MethodTraceUtils.trace("BankInfoItemUtils", "desensitizePhoneNumber");
        // Every run of 3+4+4 digits has its middle four replaced, so "13812345678" becomes
        // "138****5678". Null or empty input is returned as it is.
        return !TextUtils.isEmpty(number) ? number.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : number;
    }

    public static HashMap<String, String> genParams(View rootView) {
        MethodTraceUtils.trace("BankInfoItemUtils", "genParams");
        HashMap<String, String> map = new HashMap<>();
        ViewGroup sectionLayout = rootView.findViewById(R.id.bankinfo_container);
        ViewGroup layout;
        int childCount = sectionLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Assumes each section's child at index 1 is a ViewGroup holding the items; any other
            // layout throws ClassCastException here.
            layout = (ViewGroup) ((ViewGroup) sectionLayout.getChildAt(i)).getChildAt(1);
            int chindCount = layout.getChildCount();
            for (int j = 0; j < chindCount; j++) {
                View child = layout.getChildAt(j);
                // One map is passed to every item in section and layout order, so what each
                // fillData writes builds up across the whole form.
                if (child instanceof BankInfoItem) {
                    ((BankInfoItem) child).fillData(map);
                }
            }
        }
        return map;
    }

    @Nullable
    public static List<BankFactor> generateReadOnlyList(@Nullable List<List<BankFactor>> subSections) {
        MethodTraceUtils.trace("BankInfoItemUtils", "generateReadOnlyList");
        List<BankFactor> readOnlyBankFactors = new ArrayList<>();
        // Null or empty input gives null, but input with no matching factor gives an empty list;
        // showReadOnlyFactors hides its container in both cases.
        if (CollectionUtils.isEmpty(subSections)) {
            return null;
        }
        for (int i = 0; i < subSections.size(); i++) {
            List<BankFactor> factors = subSections.get(i);
            // Each inner list must be non-null, or the loop throws NullPointerException.
            for (BankFactor factor : factors) {
                if (factor.canBeShownInReadOnlyContainer()) {
                    readOnlyBankFactors.add(factor);
                }
            }
        }
        return readOnlyBankFactors;
    }

    public interface BankInfoCallback {
    }

    @SuppressLint("InflateParams")
    public static void showBankFactors(final View rootView, final Activity act, @Nullable List<List<BankFactor>> subSections, boolean isAllowScanIDCard, final EditTextWithClearAndHelpButton.CardScanListener cardScanListener, final RequestCallback requestCallback, final PayKeyboardController payKeyboardController, final boolean bankAgreed, int limitCvvLength, final BankInfoCallback bankInfoCallback, EditTextWithClearAndHelpButton.TextListener editListener) {
        MethodTraceUtils.trace("BankInfoItemUtils", "showBankFactors");
        // Returning here leaves any views from an earlier call in the container.
        if (CollectionUtils.isEmpty(subSections)) return;
        ViewGroup bankInfoSubSectionContainer = rootView.findViewById(R.id.bankinfo_container);
        // Clearing first lets repeated calls rebuild the form without duplicate sections.
        bankInfoSubSectionContainer.removeAllViews();
        final int sectionsSize = subSections.size();
        for (int a = 0; a < sectionsSize; a++) {
            ViewGroup sectionViewGroup = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.mpay__bankinfo_section, null);
            LinearLayout bankInfoItemContainer = sectionViewGroup.findViewById(R.id.container);
            List<BankFactor> factors = subSections.get(a);
            final int factorsSize = factors.size();
            for (int k = 0; k < factorsSize; k++) {
                final BankFactor factor = factors.get(k);
                BankInfoItem bankInfoItemView = null;
                // A factor with a cardbin URL always becomes a card-number item driven by a text
                // watcher, whatever its type flags say.
                if (!TextUtils.isEmpty(factor.getCardbinUrl())) {
                    Button submitButton = rootView.findViewById(R.id.submit_button);
                    // the camera entry is only offered when the OCR module is packaged
                    boolean isHasScanModule = false;
                    if (isAllowScanIDCard) {
                        try {
                            // Probes for the OCR activity class; any exception leaves
                            // isHasScanModule false, so the camera entry is hidden.
                            Class.forName("com.meituan.android.ocr.DisplayCardNumActivity");
                            isHasScanModule = true;
                        } catch (Exception e) {
                        }
                    }
                    BankCardInfoItem bankCardInfoItem;
                    // The camera icon and scan listener are attached only when scanning is
                    // allowed, the OCR class exists and the device reports a camera.
                    if (isHasScanModule && act.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        bankCardInfoItem = new BankCardInfoItem(act, factor, act.getResources().getDrawable(R.drawable.mpay__camera), cardScanListener, payKeyboardController);
                    } else {
                        bankCardInfoItem = new BankCardInfoItem(act, factor, payKeyboardController);
                    }
                    // A zero or negative limit becomes 10. Because the parameter itself is
                    // reassigned, later cardbin factors in the same call also get 10.
                    if (limitCvvLength <= 0) {
                        limitCvvLength = 10;
                    }
                    final TextChangeState textChangeState = new TextChangeState();
                    textChangeState.text = String.valueOf(bankCardInfoItem.getEditText().getText());
                    textChangeState.changed = false;
                    BankInfoTextWatcher afterTextChanged = new BankInfoTextWatcher(textChangeState, limitCvvLength, requestCallback, act, factor, rootView, bankAgreed, submitButton);

                    bankCardInfoItem.setAfterTextChangedListener(afterTextChanged);
                    bankInfoItemView = bankCardInfoItem;

                } else {
                    // Content edit ids depend on position: section 1, factor 2 gives 16711696 + 20
                    // + 2 = 16711718. Ids stay distinct only while no section has more than 20
                    // factors. Cardbin items above get no such id and no editListener.
                    int editId = 16711696 + a * 20 + k;
                    if (factor.isNormalType()) {
                        if (factor.isBankCardNum()) {
                            bankInfoItemView = new BankCardInfoItem(act, factor, payKeyboardController);
                        } else if (factor.isBankCardExpire()) {
                            bankInfoItemView = new DatePickerInfoItem(act, factor, payKeyboardController);
                        } else {
                            bankInfoItemView = new BankInfoItem(act, factor, payKeyboardController);
                        }
                    } else if (factor.isOptionsType()) {
                        bankInfoItemView = new BankInfoItemView(act, factor, payKeyboardController);
                    } else if (factor.isSMSType()) {
                        // For SMS factors, bankInfoCallback must implement SmsInfoItemProvider, or
                        // the cast throws. A factor that matches none of these types leaves the
                        // item null and is skipped.
                        bankInfoItemView = ((SmsInfoItemProvider) bankInfoCallback).createSmsInfoItem(factor);
                    }
                    if (null != bankInfoItemView) {
                        bankInfoItemView.setContentEditTextId(editId);
                        // A listener the item already set for itself is kept.
                        if (null == bankInfoItemView.getEditTextListener()) {
                            bankInfoItemView.setEditTextListener(editListener);
                        }
                    }
                }
                if (null != bankInfoItemView) {
                    // 如果是只读分区则不需要添加显示
                    if (!factor.canBeShownInReadOnlyContainer()) {
                        // Read-only factors are still built, but they are neither attached nor
                        // registered with the keyboard; showReadOnlyFactors draws them instead.
                        bankInfoItemContainer.addView(bankInfoItemView);
                        if (payKeyboardController != null) {
                            payKeyboardController.addEditText(bankInfoItemView.getEditText());
                        }
                    }
                    // A foot tip on the previous factor shows this item's upper divider.
                    if (k > 0 && !TextUtils.isEmpty(factors.get(k - 1).getFactorFootTip())) {
                        bankInfoItemView.getDividerUp().setVisibility(View.VISIBLE);
                    }
                    // The last factor of a section hides its lower divider unless it has a foot
                    // tip.
                    if (k == factorsSize - 1 && TextUtils.isEmpty(factor.getFactorFootTip())) {
                        bankInfoItemView.getDividerDown().setVisibility(View.GONE);
                    }
                    // When the very last factor of the last section has a foot tip, that section's
                    // bottom divider is hidden.
                    if (a == subSections.size() - 1 && k == factorsSize - 1 && !TextUtils.isEmpty(factors.get(k).getFactorFootTip())) {
                        sectionViewGroup.findViewById(R.id.section_down_divider).setVisibility(View.GONE);
                    }
                }
            }
            // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT. Every section after the
            // first gets a 15dp top margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            if (a != 0) {
                params.setMargins(0, ReportHelper.dpToPx(act.getApplicationContext(), 15.0f), 0, 0);
            }
            // Inserting at index a keeps sections in the order of the input list.
            bankInfoSubSectionContainer.addView(sectionViewGroup, a, params);

        }
    }

    public static void showReadOnlyFactors(View rootView, @Nullable List<BankFactor> sections, Context context) {
        MethodTraceUtils.trace("BankInfoItemUtils", "showReadOnlyFactors");
        LinearLayout containerView = rootView.findViewById(R.id.read_only_bankinfo_container);
        // The container is cleared before the empty check, so null or empty input leaves it hidden
        // and empty.
        containerView.removeAllViews();
        if (CollectionUtils.isEmpty(sections)) {
            containerView.setVisibility(View.GONE);
            return;
        } else {
            containerView.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < sections.size(); i++) {
            BankFactor bankFactor = sections.get(i);
            // inflate
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.mpay__readonly_bankinfo_item, null);
            TextView keyText = viewGroup.findViewById(R.id.readonly_key);
            TextView valueText = viewGroup.findViewById(R.id.readonly_value);
            // handle
            if (bankFactor.getDisplay() != null && !TextUtils.isEmpty(bankFactor.getDisplay().getFactorName())) {
                keyText.setText(bankFactor.getDisplay().getFactorName());
            }
            String value = bankFactor.getDefaultValue();
            if (!TextUtils.isEmpty(value)) {
                if (bankFactor.isBankCardNum()) {
                    MethodTraceUtils.trace("BankInfoItemUtils", "normalizedNum");
                    // group the card number in blocks of four digits
                    StringBuilder builder = new StringBuilder();
                    int index = 0;
                    // A space follows every fourth character: "6222021234567890" becomes "6222
                    // 0212 3456 7890 ", which keeps a trailing space when the length is a multiple
                    // of four.
                    while (index < value.length()) {
                        builder.append(value.charAt(index));
                        index++;
                        if (index % 4 == 0) {
                            builder.append(" ");
                        }
                    }
                    value = builder.toString();
                }
                // An empty default value leaves the value view as inflated.
                valueText.setText(value);
            }
            // Tagging the row with its factor key lets the row be found by that key later.
            viewGroup.setTag(sections.get(i).getFactorKey());
            containerView.addView(viewGroup);
        }
    }
}
