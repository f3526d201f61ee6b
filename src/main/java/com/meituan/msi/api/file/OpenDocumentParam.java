package com.meituan.msi.api.file;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

/** The document to open in another app: its path, and its type when the path doesn't tell it. */
@MsiSupport
public class OpenDocumentParam {
    @MsiParamChecker(required = true)
    public String filePath;
    public String fileType;
    public boolean showMenu;
}
