package cn.com.chinatelecom.account.api;

/**
 * Stand-in for the telecom carrier sign-in SDK's request settings: the defaults, nothing to set.
 */
public class CtSetting {
}
