package com.meituan.msi.api.dialog;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Which button the user tapped, and the text typed into an editable dialog.
 */
@MsiSupport
public class ModalResponse {
    public boolean confirm;
    public boolean cancel;
    public String content;
}
