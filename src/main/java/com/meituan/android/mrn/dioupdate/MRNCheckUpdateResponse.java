/*
 * Reply model for the bundle update check: a status code and message, plus a body listing bundles
 * to install and bundles to delete. @Keep stops shrinking from renaming or removing the fields the
 * reply is mapped onto.
 */
package com.meituan.android.mrn.dioupdate;

import android.support.annotation.Keep;

import com.meituan.android.mrn.update.ResponseBundle;
import com.meituan.android.paladin.Paladin;

import java.util.List;

@Keep
public class MRNCheckUpdateResponse {

    static {
        Paladin.register("f47a13b2bdf7f9cc6823d16fee61ac15");
    }

    public int code;

    public String message;

    public Body body;

    @Keep
    public static class Body {

        public List<ResponseBundle> bundles;

        public List<ResponseDeleteBundleInfo> bundlesToDel;

    }
}
