package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.monitor.log.YodaLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the third-party apps the account can verify through; a tap hands the chosen one to the
 * page's listener.
 */
public abstract class ThirdPartyVerifyFragment extends YodaBaseFragment {

    public String accountUuid;

    /** One app the account can verify through. */
    public static final class ThirdPartyItem {
        public final String thirdType;
        public final String name;

        public ThirdPartyItem(String thirdType, String name) {
            this.thirdType = thirdType;
            this.name = name;
        }
    }

    /** The list's rows and the listener told of the app picked. */
    public static final class ThirdPartyAdapterHolder {
        public final ThirdPartyVerifyFragment fragment;
        public final List<ThirdPartyItem> items = new ArrayList<>();
        public Object callback;

        public ThirdPartyAdapterHolder(ThirdPartyVerifyFragment fragment) {
            this.fragment = fragment;
        }
    }

    public static void reportThirdTypeClick(ThirdPartyVerifyFragment fragment, String thirdType) {
        YodaLogger.log(fragment.logTag, "third type click " + thirdType + ", requestCode = " + fragment.requestCode);
    }
}
