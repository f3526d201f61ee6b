/*
 * Lets a holder expose its current request task as a RequestAware.
 */
package com.meituan.passport.service;

public interface TaskProvider {
    RequestAware getTask();
}
