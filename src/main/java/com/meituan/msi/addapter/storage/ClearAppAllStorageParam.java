package com.meituan.msi.addapter.storage;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Parameter of the clearAppAllStorage API; the clean takes no options.
 */
@MsiSupport
public class ClearAppAllStorageParam {
}
