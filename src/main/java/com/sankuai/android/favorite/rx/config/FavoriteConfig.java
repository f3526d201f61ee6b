package com.sankuai.android.favorite.rx.config;

/** The favorites screen's settings; the screen reads none of them yet. */
public class FavoriteConfig {
}
