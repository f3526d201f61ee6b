package com.meituan.passport.pojo;

/**
 * The Horn switches that turn the passport's theme off on the first or second verification page,
 * read with Gson: the field names are the JSON keys. Both are off until a config sets them.
 */
public class YodaSafeBean {

    public boolean disableFirstVerifyYodaTheme;

    public boolean disableSecondVerifyYodaTheme;

    @Override
    public String toString() {
        return "YodaSafeBean{" +
                "disableFirstVerifyYodaTheme=" + disableFirstVerifyYodaTheme +
                ", disableSecondVerifyYodaTheme=" + disableSecondVerifyYodaTheme +
                '}';
    }
}
