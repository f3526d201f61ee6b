package com.meituan.android.mercury.msc.adaptor.bean;

import androidx.annotation.Keep;

/** One package of a mini-program version (its main or config package), named as the "msc" loader keeps it. */
@Keep
public class MSCPackageInfo {
    public String name;

    public String getName() {
        return name;
    }
}
