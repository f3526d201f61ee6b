package com.meituan.android.cashier.preorder;

import java.util.Map;

/**
 * One preloaded payment component of a page: the bundle it loads and the props it is given. The
 * component itself is a Neo component on the Recce kernel, which is not rebuilt here (see README,
 * "Files left out of the build": PaymentService, its only user, comes in with it).
 */
public class NeoComponentSession {
    final String bundleName;
    final Map<String, Object> props;

    NeoComponentSession(String bundleName, Map<String, Object> props) {
        this.bundleName = bundleName;
        this.props = props;
    }
}
