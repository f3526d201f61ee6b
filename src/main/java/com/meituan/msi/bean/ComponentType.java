package com.meituan.msi.bean;

/**
 * How an MSI view component is shown: as a native view or inside the web view.
 */
public enum ComponentType {
    NATIVE,
    WEB_VIEW
}
