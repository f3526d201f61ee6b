/*
 * One part entry; toXml writes PartNumber always and the string fields only when non-null.
 */
package com.meituan.android.mss.model;

import androidx.annotation.Keep;

@Keep
public class Part {
    public String ETag;
    public long PartNumber;
    public String lastModified;
    public String size;
}
