package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * One field the bank asks for when a card is checked or signed: its key and kind, what the row
 * shows, its first value, the card-bin link of a card-number field, the options of a choice field,
 * the phone numbers offered for it and its help.
 */
@JsonBean
public class BankFactor implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_OPTIONS = "options";
    public static final String TYPE_SMS = "sms";
    public static final String KEY_BANK_CARD_NUM = "bankcard_no";
    public static final String KEY_BANK_CARD_EXPIRE = "bankcard_expire";

    private String factorKey;
    private String factorType;
    private Display display;
    private String defaultValue;
    private String cardbinUrl;
    private String factorFootTip;
    private boolean readOnly;
    private List<String> options;
    private List<FactorValueSug> factorValueSugs;
    private Help help;

    /** What the row shows: the field's name and the hint in its empty input. */
    @JsonBean
    public static class Display implements Serializable {
        private static final long serialVersionUID = 1L;

        private String factorName;
        private String factorHint;

        public String getFactorName() {
            return factorName;
        }

        public String getFactorHint() {
            return factorHint;
        }
    }

    public String getFactorKey() {
        return factorKey;
    }

    public Display getDisplay() {
        return display;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getCardbinUrl() {
        return cardbinUrl;
    }

    public String getFactorFootTip() {
        return factorFootTip;
    }

    public List<String> getOptions() {
        return options;
    }

    public List<FactorValueSug> getFactorValueSugs() {
        return factorValueSugs;
    }

    public Help getHelp() {
        return help;
    }

    /** A field with no kind given is a plain input. */
    public boolean isNormalType() {
        return factorType == null || TYPE_NORMAL.equals(factorType);
    }

    public boolean isOptionsType() {
        return TYPE_OPTIONS.equals(factorType);
    }

    public boolean isSMSType() {
        return TYPE_SMS.equals(factorType);
    }

    public boolean isBankCardNum() {
        return KEY_BANK_CARD_NUM.equals(factorKey);
    }

    public boolean isBankCardExpire() {
        return KEY_BANK_CARD_EXPIRE.equals(factorKey);
    }

    /** A read-only field that already has its value is shown in the page's read-only list. */
    public boolean canBeShownInReadOnlyContainer() {
        return readOnly && defaultValue != null && !defaultValue.isEmpty();
    }
}
