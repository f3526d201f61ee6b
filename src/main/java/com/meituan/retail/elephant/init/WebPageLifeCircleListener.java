package com.meituan.retail.elephant.init;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Base for listeners of a web page's container: it is told when the page's container is created,
 * when its view is made and when it is destroyed. The container is passed as an Object; each
 * callback does nothing here, so a subclass overrides only the ones it needs.
 */
public abstract class WebPageLifeCircleListener {

    public void onCreate(Bundle savedInstanceState, Object compact) {
    }

    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState, Object compact) {
    }

    public void onDestroy(Object compact) {
    }
}
