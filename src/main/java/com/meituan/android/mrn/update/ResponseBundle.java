/*
 * One bundle of the update server's answer, filled in by Gson field by field; @Keep stops the
 * field names it matches from being renamed.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

import java.util.List;

/** One bundle of the update server's answer. */
@Keep
public class ResponseBundle {
    public String id;
    public String name;
    public String version;
    public String url;
    public String md5;
    public String zipMd5;
    public String tags;
    public Bundle.BundleDiff diff;
    public List<ResponseBundle> meta;
}
