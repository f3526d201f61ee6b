package com.meituan.msi.api.dialog;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Index of the row the user tapped.
 */
@MsiSupport
public class ActionSheetResponse {
    public int tapIndex;
}
