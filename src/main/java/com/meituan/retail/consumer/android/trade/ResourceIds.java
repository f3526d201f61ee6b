package com.meituan.retail.consumer.android.trade;

import com.meituan.retail.v.android.R;

/**
 * Names of the app's resources that the trade code reads through this class, grouped the way its
 * callers name them. Each constant is the app R value of the same name; {@link LoadingType} holds the
 * dialog styles a loading request shows.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class LoadingType {
        private LoadingType() {
        }

        public static final int TranslucentDialog = R.style.maicai_trade_TranslucentDialog;
    }

    public static final class color {
        private color() {
        }

        public static final int textColorTertiary = R.color.textColorTertiary;
    }
}
