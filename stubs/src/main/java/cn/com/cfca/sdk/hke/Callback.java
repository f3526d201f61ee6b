// Part of the stand-in for the CFCA HKE SDK (see HKEApi): the result of one SDK call.
package cn.com.cfca.sdk.hke;

public interface Callback<T> {
    void onResult(T result);

    void onError(HKEException error);
}
