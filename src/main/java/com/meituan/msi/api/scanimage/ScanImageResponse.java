package com.meituan.msi.api.scanimage;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/** Answer of scanCodeWithImage: the codes read, each with its text and type. */
@MsiSupport
public class ScanImageResponse {
    public List<Item> result;

    @MsiSupport
    public static class Item {
        public String result;
        public int scanType;
    }
}
