/*
 * Strategy that keeps Instant's behaviour, including the zero GPS distance gap, but registers
 * under the timer strategy constant and reports the name "Timer".
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationLoaderFactory;

public class Timer extends Instant {
    public Timer() {
        super(LocationLoaderFactory.LoadStrategy.timer);
    }

    @Override
    public String getName() {
        return "Timer";
    }

}
