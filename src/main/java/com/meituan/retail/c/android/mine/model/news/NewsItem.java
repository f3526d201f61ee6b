package com.meituan.retail.c.android.mine.model.news;

import java.io.Serializable;

/**
 * One group of the user's news ("groups" of NewsData).
 */
public class NewsItem implements Serializable {
}
