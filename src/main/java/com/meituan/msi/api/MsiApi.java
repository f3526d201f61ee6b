package com.meituan.msi.api;

/** The older name of an MSI API class's type. */
public interface MsiApi extends IMsiApi {
}
