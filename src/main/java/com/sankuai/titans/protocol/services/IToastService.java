package com.sankuai.titans.protocol.services;

import android.view.View;

/**
 * The host's toast, which the container's debug views use for short and long hints.
 */
public interface IToastService {

    void showShortToast(View view, String text);

    void showLongToast(View view, String text);
}
