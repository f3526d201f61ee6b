package com.meituan.msi.bean;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Parameter of an API that takes no arguments.
 */
@MsiSupport
public class EmptyParam {
}
