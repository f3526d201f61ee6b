/*
 * Activity on the paybase PayBaseActivity that opens with no animation, a transparent window and
 * no action bar, and relays results, back presses and focus changes to observers in its
 * ObservableRegistry entry. onCreate creates that entry and onDestroy releases it. Every observer
 * is removed before it is called.
 */
package com.meituan.android.pay.base.container;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.pay.base.staticis.ErrorReporter;
import com.meituan.android.pay.base.utils.observable.Observable2;
import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.pay.base.utils.observable.ObservedValue;
import com.meituan.android.pay.base.utils.observable.inf.ActivityResultObserver;
import com.meituan.android.pay.base.utils.observable.inf.Validatable;
import com.meituan.android.pay.base.utils.observable.inf.WindowFocusObserver;
import com.meituan.android.pay.base.compat.ActivityUiHelper;
import com.meituan.miscmonitor.MiscMonitor;

import java.util.Iterator;
import java.util.Objects;

public abstract class PayAdapterActivity extends com.meituan.android.paybase.common.activity.PayBaseActivity
        implements Validatable, WindowFocusObserver, ActivityResultObserver {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the registry entry that find(this) in the dispatch methods below looks up.
        ObservableRegistry.forObject(this);
        ActivityUiHelper.removeTransition(this);
        ActivityUiHelper.setTransparentBackground(this);
        ActivityUiHelper.hideActionBar(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObservableRegistry.release(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        MiscMonitor.enter();
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to every currently registered observer once, and each is unregistered
        // before its callback, so an observer that wants later results has to register again.
        Observable2<ActivityResultObserver> observable = ObservableRegistry.find(this).getObservable(ActivityResultObserver.class);
        Iterator iterator = observable.getObservers().iterator();

        while(iterator.hasNext()) {
            ObservedValue<ActivityResultObserver> observedValue = (ObservedValue)iterator.next();
            observable.removeObserver(observedValue, true);
            ActivityResultObserver value = observedValue.getValue();
            Objects.toString(data);
            value.onActivityResult(requestCode, resultCode, data);
        }

        MiscMonitor.exit();
    }

    // The first observer that returns a non-null result decides.
    @Override
    public final boolean isValid() {
        // Null answers are consumed and skipped; true or false stops the scan and leaves later
        // observers in place. No observers, or only null answers, gives false.
        Observable2<Validatable> observable = ObservableRegistry.find(this).getObservable(Validatable.class);
        Iterator iterator = observable.getObservers().iterator();

        while(true) {
            ObservedValue observedValue;
            Boolean result;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                observedValue = (ObservedValue)iterator.next();
                observable.removeObserver(observedValue, true);
                result = ((Validatable)observedValue.getValue()).isValid();
            } while(result == null);

            return result;
        }
    }

    @Override
    public final void onBackPressed() {
        // True from an observer swallows the back press; otherwise the default handling runs, and
        // if it throws the exception is reported and the activity finished instead. For example,
        // observers answering null then true are both removed and back is swallowed.
        if (!this.isValid()) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                ErrorReporter.reportException(e);
                this.finish();
            }

        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus observers are one-shot like result observers: each hears a single change and is
        // removed.
        Observable2<WindowFocusObserver> observable = ObservableRegistry.find(this).getObservable(WindowFocusObserver.class);
        Iterator iterator = observable.getObservers().iterator();

        while(iterator.hasNext()) {
            ObservedValue<WindowFocusObserver> observedValue = (ObservedValue)iterator.next();
            observable.removeObserver(observedValue, true);
            observedValue.getValue().onWindowFocusChanged(hasFocus);
        }

    }
}
