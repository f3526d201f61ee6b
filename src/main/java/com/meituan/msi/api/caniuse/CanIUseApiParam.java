package com.meituan.msi.api.caniuse;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Parameter of canIUse: the API schema ("name" or "name.member") and its scope.
 */
@MsiSupport
public class CanIUseApiParam {
    public String schema;
    public String scope;
}
