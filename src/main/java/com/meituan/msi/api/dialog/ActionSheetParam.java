package com.meituan.msi.api.dialog;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/**
 * The rows of an action sheet, their colours and an optional alert line.
 */
@MsiSupport
public class ActionSheetParam {
    public List<String> itemList;
    public String itemColor;
    public String cancelButtonColor;
    public String alertText;
}
