package com.meituan.android.mss;

/** Supplies the temporary (STS) credentials that requests are signed with. */
public interface TokenProvider {
    MssSTSModel getStsModel();
}
