package com.meituan.android.retail.init;

/**
 * The retail init's callback that the RN profile module registers with the profile business,
 * which keeps it. The tree calls none of its members.
 */
public class InitCallback {
}
