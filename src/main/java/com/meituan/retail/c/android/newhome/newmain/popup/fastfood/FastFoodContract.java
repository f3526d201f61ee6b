package com.meituan.retail.c.android.newhome.newmain.popup.fastfood;

import android.content.Context;

import androidx.annotation.Nullable;

import rx.Observable;

/** The fast food order pop and what loads its order. */
public interface FastFoodContract {

    interface PopupView {
        /** The order to show; null withdraws the pop. */
        void updateData(FastFoodData data);

        @Nullable
        Context getContext();

        /** Ends a load when the page reaches the lifecycle event; null once the page is gone. */
        <T> Observable.Transformer<? super T, ? extends T> compose(Object lifecycle);
    }

    interface Presenter {
        void start();

        void stop();

        void detach();
    }
}
