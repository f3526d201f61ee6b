/*
 * Holds the parts that XmlRequestBodyConverter writes as Part elements; the list starts empty, not
 * null.
 */
package com.meituan.android.mss.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CompleteMultipartUpload {
    public List<Part> parts = new ArrayList<>();
}
