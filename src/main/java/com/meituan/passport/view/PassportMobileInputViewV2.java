/*
 * Combines a country-code label and a phone-number field, and returns both as a Mobile with spaces
 * and "+" removed. The constructor inflates the layout, links the clear button to the field, and
 * attaches one inner watcher. setDefaultData must then run: it fills the label and the number and
 * picks the country controller, whose formatting watcher the inner watcher calls before any
 * watcher the page supplies. Taps on the label go through MobileInputClickListener, which uses the
 * listeners stored in this view. register hands a flag listener down to the edit text.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.cashier.activity.CashierActionCallback;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.passport.clickaction.ClickActionParamSource;
import com.meituan.passport.country.phonecontroler.CountryPhoneController;
import com.meituan.passport.module.FlagChangeListener;
import com.meituan.passport.module.InputModule;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.utils.ActionBarHelper;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;

public class PassportMobileInputViewV2 extends RelativeLayout implements ClickActionParamSource<Mobile>, InputModule {
    public PassportEditText phoneEditText;
    public TextView countryCodeView;
    /**
     * Comes from the current country controller and is replaced on each setDefaultData call; it is
     * never added to the field itself, only called by innerTextWatcher.
     */
    public TextWatcher phoneTextWatcher;
    public View.OnClickListener countryCodeClickListener;
    public CountryCodeChooseListener countryCodeChooseListener;
    /**
     * Watcher supplied by the page; innerTextWatcher calls it after phoneTextWatcher in each
     * callback.
     */
    public TextWatcher mobileInputTextWatcher;

    /**
     * Null until setDefaultData passes its context check, and both isPhoneLengthValid and
     * formatting depend on it.
     */
    public CountryPhoneController countryController;
    /**
     * The only watcher added to the field, so the two forwarded watchers can be swapped without
     * adding or removing listeners on the EditText.
     */
    public MobileInputTextWatcher innerTextWatcher = new MobileInputTextWatcher();

    public PassportMobileInputViewV2(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // With attachToRoot true the inflater returns this layout, so the lookups below search the
        // inflated children.
        View container = LayoutInflater.from(context).inflate(R.layout.passport_input_mobile_v2, this, true);

        phoneEditText = (PassportEditText) container.findViewById(R.id.passport_mobile_phone);
        countryCodeView = container.findViewById(R.id.passport_country_code);
        countryCodeView.setTextColor(getResources().getColor(R.color.textColorPrimary));
        // Converts 12dp to pixels for the gap between the label text and its compound drawable.
        countryCodeView.setCompoundDrawablePadding(Utils.dpToPx(context, 12));
        PassportClearTextView deleteView = (PassportClearTextView) container.findViewById(R.id.passport_mobile_delete);
        // Gives the clear button the phone field to empty.
        deleteView.setControlerView(phoneEditText);
        deleteView.setClearTextBtnContent(Utils.getResourceString(getContext(), R.string.passport_accessibility_clear_textview_clear_phone_no));
        setDeleteButtonSize(deleteView);
        Utils.setHintWithTextSize(phoneEditText, context.getString(R.string.passport_please_enter_phone), 16);
        // Added once here; later changes to the forwarded watchers take effect through it.
        phoneEditText.addTextChangedListener(innerTextWatcher);

        initView();
    }

    /**
     * Wires the country code's tap: the keyboard closes, then the page's choose and click
     * listeners run (read at tap time). Setting it again replaces the same listener.
     */
    public void initView() {
        countryCodeView.setOnClickListener(new MobileInputClickListener(this));
    }

    // 去掉空格后的号码长度不小于当前区号要求的长度即为有效
    public static boolean isPhoneLengthValid(PassportMobileInputViewV2 inputView, Editable editable) {
        // For example, "138 0013 8000" becomes "13800138000", length 11, which is valid when the
        // controller's minimum is 11 or less. setDefaultData must have run first so that
        // countryController is set.
        int length = editable.toString().replace(" ", "").length();
        return inputView.countryController.getMinLength() <= length;
    }

    private void setDeleteButtonSize(PassportClearTextView deleteView) {
        // Only display type 1 shrinks the clear button to a 23dp square; other types keep the size
        // from the layout.
        if (ActionBarHelper.getDisplayType() == 1) {
            ViewGroup.LayoutParams params = deleteView.getLayoutParams();
            params.width = Utils.dpToPx(getContext(), 23f);
            params.height = Utils.dpToPx(getContext(), 23f);
            deleteView.setLayoutParams(params);
        }
    }

    public String getCountryCode() {
        // A label of "+86" gives "86", and a blank label also gives "86".
        return normalizeCountryCode(countryCodeView.getText().toString());
    }

    public String getPhoneNumber() {
        String phone = phoneEditText.getText().toString();

        // The country watcher may insert spaces while formatting, so they are removed here: "138
        // 0013 8000" gives "13800138000".
        return phone.replace(" ", "");
    }

    public final void setDefaultData(String countryCode, String number) {
        if (TextUtils.isEmpty(countryCode)) {
            //默认追加中国区号
            countryCode = String.valueOf(86);
        }

        // Returning here leaves the label, the controller and the watcher as they were, so a first
        // call leaves countryController null.
        if (getContext() == null || getContext().getResources() == null) {
            return;
        }

        // The label text is built from the passport_plus_sign string and the normalized code;
        // getCountryCode strips the "+" back off when reading it.
        countryCodeView.setText(getContext().getResources().getString(R.string.passport_plus_sign, normalizeCountryCode(countryCode)));

        // Passes the raw code and 86 to b_2.s, and its result selects the controller.
        int countryCodeInt = com.alipay.sdk.m.b.b_2.s(countryCode, 86);
        countryController = ((NeoCommonUtils) androidx.core.math.CommonUtils.getPassportInstance()).getCountryController(countryCodeInt);
        // Replaces the previous controller's watcher. Because this happens before setText, the new
        // watcher already sees the text set below.
        phoneTextWatcher = countryController.createTextWatcher(phoneEditText);
        phoneEditText.setText(countryController.formatNumber(number));
        phoneEditText.requestFocus();

        // Places the cursor after the formatted number.
        phoneEditText.setSelection(phoneEditText.length());

        phoneEditText.setEnableControler(new CashierActionCallback(this, 5));
    }

    public final void setPhoneTextWithLabel(String number, String fieldLabel, String isValid) {
        if (null != this.phoneEditText) {
            this.phoneEditText.setTextWithLabel(number, fieldLabel, isValid);
        }
    }

    /**
     * The field gets focus first so that the keyboard opens for it.
     */
    public final void focusPhoneInput() {
        phoneEditText.requestFocus();
        Utils.showSoftInput(getContext(), phoneEditText);
    }

    /**
     * Null, empty or all-whitespace input gives "86". Otherwise every "+" is removed and the
     * result trimmed, so "+852 " gives "852".
     */
    public final String normalizeCountryCode(String countryCode) {
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(countryCode.trim())) {
            return String.valueOf(86);
        }

        return countryCode.replace("+", "").trim();
    }

    /**
     * Subclasses supply only afterTextChanged. The other two callbacks are final no-ops, so they
     * cannot be overridden.
     */
    public static abstract class EmptyTextWatcher implements TextWatcher {

        @Override
        public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }
    }

    // 将输入变化依次转发给区号对应的格式化监听和外部设置的监听
    private class MobileInputTextWatcher implements TextWatcher {

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (phoneTextWatcher != null) {
                phoneTextWatcher.beforeTextChanged(charSequence, start, before, count);
            }
            if (mobileInputTextWatcher != null) {
                mobileInputTextWatcher.beforeTextChanged(charSequence, start, before, count);
            }
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (phoneTextWatcher != null) {
                phoneTextWatcher.onTextChanged(charSequence, start, before, count);
            }
            if (mobileInputTextWatcher != null) {
                mobileInputTextWatcher.onTextChanged(charSequence, start, before, count);
            }
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            // In each callback the controller's watcher runs first and the page's watcher second
            // on the same text.
            if (phoneTextWatcher != null) {
                phoneTextWatcher.afterTextChanged(editable);
            }
            if (mobileInputTextWatcher != null) {
                mobileInputTextWatcher.afterTextChanged(editable);
            }
        }
    }

    public interface CountryCodeChooseListener {
        void onCountryCodeChosen();
    }

    public void setLeftTextSize(float textSize) {
        if (countryCodeView != null) {
            countryCodeView.setTextSize(textSize);
        }
    }

    public void setLeftTextColor(int color) {
        if (countryCodeView != null) {
            countryCodeView.setTextColor(color);
        }
    }

    /**
     * Rebuilds the hint from the same string at the new size; nothing happens when there is no
     * context.
     */
    public void setHintTextSize(int fontSize) {
        if (getContext() != null) {
            Utils.setHintWithTextSize(phoneEditText, getContext().getString(R.string.passport_please_enter_phone), fontSize);
        }
    }

    public void setEditTextSize(int fontSize) {
        if (phoneEditText != null) {
            phoneEditText.setTextSize(fontSize);
        }
    }

    public void setHintTextColor(int color) {
        if (phoneEditText != null) {
            phoneEditText.setHintTextColor(color);
        }
    }

    /**
     * Only stores the listener; the click listener set in initView reads it on each tap, so
     * initView need not run again.
     */
    public void setContryCodeClickListener(View.OnClickListener clickListener) {
        countryCodeClickListener = clickListener;
    }

    public void setCountryCodeChooseListener(CountryCodeChooseListener listener) {
        countryCodeChooseListener = listener;
    }

    public void setMobileInputTextWatcher(TextWatcher textWatcher) {
        mobileInputTextWatcher = textWatcher;
    }

    @Override
    public final void register(FlagChangeListener listener) {
        // The flag listener is bound to the edit text, not to this layout.
        phoneEditText.bindInputModule(listener);
    }

    @Override
    public Mobile getParam() {
        Mobile mobile = new Mobile();
        mobile.countryCode = this.getCountryCode();
        mobile.number = this.getPhoneNumber();
        return mobile;
    }
}
