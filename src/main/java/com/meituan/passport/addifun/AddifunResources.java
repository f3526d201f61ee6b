package com.meituan.passport.addifun;

import com.meituan.passport.R;

/**
 * Names of the resources that the account add-on screens (phone rebinding) read through this
 * class, grouped the way their callers name them. Each constant is the passport R value of the
 * same name.
 */
public final class AddifunResources {

    private AddifunResources() {
    }

    public static final class id {
        private id() {
        }

        public static final int activity_container = R.id.activity_container;
    }

    public static final class layout {
        private layout() {
        }

        public static final int passport_activity_rebind_phone = R.layout.passport_activity_rebind_phone;
    }
}
