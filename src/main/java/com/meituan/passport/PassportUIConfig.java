package com.meituan.passport;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description 用于配置UI显示接口;
 */
public final class PassportUIConfig extends PassportConfig {

    /**
     * Static, so a value set through any Builder applies to every later reader and stays for the
     * life of the process.
     */
    public static String title;
    public static boolean showTitle = true;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends PassportConfig.Builder<Builder>{

        /**
         * A null or empty title is ignored, so an earlier title is kept rather than cleared.
         */
        public final Builder setTitle(final String title) {
            if (!TextUtils.isEmpty(title)) {
                PassportUIConfig.title = title;
            }
            return this;
        }

        /**
         * This change is one-way: nothing here sets showTitle back to true.
         */
        public final Builder hideTitle() {
            PassportUIConfig.showTitle = false;
            return this;
        }

        /** Hides the help menu of the pages' title bar (isMenuEnabled); one-way like hideTitle. */
        public final Builder hideMenu() {
            PassportUIConfig.showMenu = false;
            return this;
        }

        /** The pages' display type 2 (ActionBarHelper reads it when the host gives no provider). */
        public final Builder setDisplayTypeTwo() {
            PassportConfig.displayType = 2;
            return this;
        }

    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static String getTitle() {
        return title;
    }
    
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static boolean isShowTitle() {
        return showTitle;
    }

    /** Whether the pages' title bar shows the help menu. */
    public static boolean showMenu = true;

    public static boolean isMenuEnabled() {
        return showMenu;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayPriorityType {}

}
