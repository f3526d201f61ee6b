/*
 * Delivers activity results and back presses, from outside the activity, to observers stored in
 * its ObservableRegistry entry. Each observer is removed before it is called, so a registration
 * covers a single delivery and must be renewed for the next.
 */
package com.meituan.android.pay.base.container;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.pay.base.utils.observable.Observable2;
import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.pay.base.utils.observable.ObservedValue;
import com.meituan.android.pay.base.utils.observable.inf.ActivityResultObserver;
import com.meituan.android.pay.base.utils.observable.inf.Validatable;

import java.util.Iterator;

public final class ActivityEventDispatcher {
    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Observable2<ActivityResultObserver> observable = ObservableRegistry.find(activity).getObservable(ActivityResultObserver.class);
        Iterator iterator = observable.getObservers().iterator();

        while (iterator.hasNext()) {
            ObservedValue<ActivityResultObserver> observedValue = (ObservedValue) iterator.next();
            observable.removeObserver(observedValue, true);
            observedValue.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    // The first observer that returns a non-null result decides.
    public static boolean dispatchBackPressed(Activity activity) {
        // Observers answering null are removed and skipped; the first true or false ends the scan
        // and leaves later observers registered. Example: A answers null, B answers true, C is
        // untouched and the result is true; with no observers, or only null answers, the result is
        // false.
        Observable2<Validatable> observable = ObservableRegistry.find(activity).getObservable(Validatable.class);

        Iterator iterator = observable.getObservers().iterator();

        while (true) {
            ObservedValue observedValue;
            Boolean result;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                observedValue = (ObservedValue) iterator.next();
                observable.removeObserver(observedValue, true);
                result = ((Validatable) observedValue.getValue()).isValid();
            } while (result == null);

            return result;
        }
    }
}
