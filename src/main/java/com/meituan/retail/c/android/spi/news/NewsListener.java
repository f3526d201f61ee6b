package com.meituan.retail.c.android.spi.news;

/** The same listener under the name the home title bar gives it. */
public interface NewsListener extends MessageCountListener {
}
