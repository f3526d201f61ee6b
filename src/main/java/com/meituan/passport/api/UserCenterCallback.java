package com.meituan.passport.api;

/**
 * What the user center hands its results back to.
 */
public interface UserCenterCallback {
}
