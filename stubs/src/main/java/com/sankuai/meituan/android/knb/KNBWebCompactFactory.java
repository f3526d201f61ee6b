package com.sankuai.meituan.android.knb;

/*
 * Stand-in for the factory of the titans (KNB) web container, an engine not in this tree: every
 * kind gets the plain WebView container of KNBWebCompat.
 */
public final class KNBWebCompactFactory {

    private KNBWebCompactFactory() {
    }

    public static KNBWebCompat getKNBCompact(int kind) {
        return new KNBWebCompat();
    }
}
