/*
 * Result of showFeedBack, carrying a single string result.
 */
package com.meituan.msi.ptcem.base;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ShowFeedBackResponse {

    public String result;
}
