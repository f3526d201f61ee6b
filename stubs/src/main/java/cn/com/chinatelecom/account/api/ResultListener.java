package cn.com.chinatelecom.account.api;

/**
 * Stand-in for the telecom carrier sign-in SDK's listener (not served by any registry): hears one
 * JSON answer as text.
 */
public interface ResultListener {
    void onResult(String result);
}
