package com.meituan.passport.service;

import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.pojo.request.BaseRequestParams;

/**
 * A click action that is given its request object before it runs.
 */
public interface RequestAware<T extends BaseRequestParams, R> extends ClickAction {
    void setRequest(T request);
}
