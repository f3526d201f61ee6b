package com.meituan.msi.api.common;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The "_mt" part of a parameter that needs a privacy permission: the scene token the permission
 * check is made for.
 */
@MsiSupport
public class MtPrivacyParam {
    public String sceneToken;
}
