package com.meituan.msi.bean;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Parameter of an API that takes no arguments.
 */
@MsiSupport
public class EmptyParam {
    /** The one empty parameter callers share. */
    public static final EmptyParam INSTANCE = new EmptyParam();

}
