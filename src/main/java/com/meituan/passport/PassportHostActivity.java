package com.meituan.passport;

/**
 * Marks the activity that hosts the login pages: a login that succeeds inside it ends the whole
 * login flow there.
 */
public interface PassportHostActivity {
}
