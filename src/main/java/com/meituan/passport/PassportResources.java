/*
 * Keeps passport resource ids in nested holder classes, so a caller reads a name such as
 * PassportResources.StringIds.passport_cancel instead of R directly. Some groups repeat others:
 * IdIds and id both hold activity_container, and LayoutIds and layout both hold
 * passport_activity_select_country, so renaming either resource means renaming it in both places.
 */
package com.meituan.passport;

/**
 * Names of the passport's resources that the older passport screens and dialogs read through this
 * class, grouped the way their callers name them. Each constant is the passport R value of the
 * same name.
 */
public final class PassportResources {

    /**
     * The private constructor stops instances; the class only holds constants.
     */
    private PassportResources() {
    }

    /**
     * Each holder class also has a private constructor, so it serves only as a namespace for its
     * constants.
     */
    public static final class DrawableIds {
        private DrawableIds() {
        }

        public static final int passport_actionbar_back = R.drawable.passport_actionbar_back;
    }

    public static final class IdIds {
        private IdIds() {
        }

        public static final int activity_container = R.id.activity_container;
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int passport_activity_select_country = R.layout.passport_activity_select_country;
    }

    /**
     * The lower-case holder names follow the names of R's own nested classes (R.id, R.layout,
     * R.style), so a caller can switch between the two without renaming.
     */
    public static final class id {
        private id() {
        }

        public static final int activity_container = R.id.activity_container;
    }

    public static final class layout {
        private layout() {
        }

        public static final int passport_activity_select_country = R.layout.passport_activity_select_country;
    }

    public static final class style {
        private style() {
        }

        public static final int LoginTheme = R.style.LoginTheme;
    }

    public static final class StringIds {
        private StringIds() {
        }

        public static final int passport_cancel = R.string.passport_cancel;
        public static final int passport_detect_account_anomaly_locked = R.string.passport_detect_account_anomaly_locked;
        public static final int passport_device_donot_support_phone_call = R.string.passport_device_donot_support_phone_call;
        public static final int passport_goto_unlock = R.string.passport_goto_unlock;
        public static final int passport_known = R.string.passport_known;
        public static final int passport_login = R.string.passport_login;
        public static final int passport_phone_call = R.string.passport_phone_call;
        public static final int passport_service_phone_time = R.string.passport_service_phone_time;
        public static final int passport_service_phone_uri = R.string.passport_service_phone_uri;
        public static final int passport_token_invalid_please_relogin = R.string.passport_token_invalid_please_relogin;
    }
}
