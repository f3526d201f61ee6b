package com.meituan.msi.api.toast;

import com.meituan.msi.annotations.MsiSupport;

/** How showToast shows its text: the icon or image, where it sits, how long, and whether touches are blocked. */
@MsiSupport
public class ToastApiParam {
    public String title;
    public String icon;
    public String image;
    public int duration = 1500;
    public boolean mask;
    public int fontSize;
    public int textMaxLines;
    public String iconPosition;
    public String toastPosition;
}
