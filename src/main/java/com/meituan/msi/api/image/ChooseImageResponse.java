/*
 * Response data for an image pick: the chosen image paths as plain strings, richer TempImageFile
 * entries for the same picks, and a compression time stored as a long.
 */
package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

@MsiSupport
public class ChooseImageResponse {
    @MsiParamChecker(genericClass = String.class)
    public List<String> tempFilePaths;
    @MsiParamChecker(genericClass = TempImageFile.class)
    public List<TempImageFile> tempFiles;
    public long compressTime;
}
