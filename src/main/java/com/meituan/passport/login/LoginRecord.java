package com.meituan.passport.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The last sign-in on this device: its type and the phone number (with country code) used, kept in
 * SharedPreferences so that the next sign-in page opens on the same type and number.
 */
public final class LoginRecord {

    private static final String PREFS = "passport_login_record";
    private static final String KEY_TYPE = "login_type";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_COUNTRY_CODE = "country_code";
    private static final String KEY_PASSWORD = "password";

    private static volatile LoginRecord instance;

    private final SharedPreferences prefs;

    /**
     * Sign-in types. The value names the type in page arguments and reports.
     */
    public enum LoginType {
        ACCOUNT("account"),
        DYNAMIC("dynamic"),
        CHINA_MOBILE("china_mobile"),
        RECOMMEND("-999");

        private final String value;

        LoginType(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }

        public final String getLabel() {
            return value;
        }

        public final String getTypeName() {
            return value;
        }

        /** The type of that value; DYNAMIC for an unknown or empty one. */
        public static LoginType fromTypeName(String typeName) {
            for (LoginType type : values()) {
                if (TextUtils.equals(type.value, typeName)) {
                    return type;
                }
            }
            return DYNAMIC;
        }

        public static LoginType fromLabel(String label) {
            return fromTypeName(label);
        }
    }

    /**
     * Sign-in types of the large-text pages.
     */
    public enum ElderLoginType {
        ELDER_ACCOUNT("elder_account"),
        ELDER_DYNAMIC("elder_dynamic"),
        ELDER_CHINA_MOBILE("elder_china_mobile");

        private final String loginTypeName;

        ElderLoginType(String loginTypeName) {
            this.loginTypeName = loginTypeName;
        }

        public final String getLoginTypeName() {
            return loginTypeName;
        }
    }

    private LoginRecord(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static LoginRecord getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginRecord.class) {
                if (instance == null) {
                    instance = new LoginRecord(context);
                }
            }
        }
        return instance;
    }

    /** The type of the last sign-in; DYNAMIC when none was recorded. */
    public LoginType getLoginType() {
        return LoginType.fromTypeName(prefs.getString(KEY_TYPE, null));
    }

    /**
     * The type of the last sign-in; with operatorAvailable false, a carrier sign-in falls back to
     * DYNAMIC, since the carrier page cannot open.
     */
    public LoginType getLoginType(boolean operatorAvailable) {
        LoginType type = getLoginType();
        if (!operatorAvailable && type == LoginType.CHINA_MOBILE) {
            return LoginType.DYNAMIC;
        }
        return type;
    }

    public void setLoginType(LoginType type) {
        prefs.edit().putString(KEY_TYPE, type == null ? null : type.getValue()).apply();
    }

    public void saveLoginType(LoginType type) {
        setLoginType(type);
    }

    public void saveMobile(String countryCode, String mobile) {
        prefs.edit().putString(KEY_COUNTRY_CODE, countryCode).putString(KEY_MOBILE, mobile).apply();
    }

    public String getPhoneNumber() {
        return prefs.getString(KEY_MOBILE, "");
    }

    public String getCountryCode() {
        return prefs.getString(KEY_COUNTRY_CODE, "");
    }

    /** The account of the last sign-in: its phone number. */
    public String getAccount() {
        return getPhoneNumber();
    }

    /** Nothing records a password, so this is empty unless one was stored before. */
    public String getPassword() {
        return prefs.getString(KEY_PASSWORD, "");
    }
}
