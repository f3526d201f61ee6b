package com.sankuai.android.favorite.rx.config;

/** Holds the favorites config the host app sets (none by default). */
public class FavoriteConfigs {
    public static FavoriteConfig config;
}
