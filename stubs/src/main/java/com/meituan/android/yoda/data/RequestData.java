// Stand-in for the verification (Yoda) SDK's per-request data, the maker's sign-in/verification service that is not rebuilt here.
package com.meituan.android.yoda.data;

/** What is kept for one verification request code: the result handed back to the caller. */
public final class RequestData {
    public Object result;
}
