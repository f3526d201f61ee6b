/*
 * AppCompat activity base that wires pay config, theme, a lifecycle registry and state saving into
 * final lifecycle callbacks, and relays results, back presses and focus changes to one-shot
 * observers in its ObservableRegistry entry. onCreate sets up pay config and theme before super,
 * then lifecycle state and the registry entry after it; onDestroy tears both down before super.
 * onStart through onStop call super before moving the LifecycleUtils state.
 */
package com.meituan.android.pay.base.container;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleRegistry;

import com.meituan.android.cashier.newrouter.CashierCallbackHandler;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.utils.StateSaver;
import com.meituan.android.pay.base.compat.ActivityCompatHelper;
import com.meituan.android.pay.base.compat.ActivityUiHelper;
import com.meituan.android.pay.base.staticis.ErrorReporter;
import com.meituan.android.pay.base.utils.lifecycle.LifecycleRegistryOwner;
import com.meituan.android.pay.base.utils.lifecycle.LifecycleUtils;
import com.meituan.android.pay.base.utils.observable.Observable2;
import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.pay.base.utils.observable.ObservedValue;
import com.meituan.android.pay.base.utils.observable.inf.ActivityResultObserver;
import com.meituan.android.pay.base.utils.observable.inf.Validatable;
import com.meituan.android.pay.base.utils.observable.inf.WindowFocusObserver;
import com.meituan.miscmonitor.MiscMonitor;

import java.util.Iterator;

public abstract class PayBaseActivity extends AppCompatActivity implements LifecycleRegistryOwner, ActivityResultObserver, Validatable, WindowFocusObserver {

    @Override
    public final LifecycleRegistry getLifecycleRegistry() {
        // Delegates to LifecycleUtils, which the callbacks below also drive with this activity as
        // argument.
        return LifecycleUtils.getRegistry(this);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        ((CashierCallbackHandler)PayConfig.getHandler()).initPayConfig();
        // Set before super.onCreate, so the theme is already applied when the window and views are
        // created.
        ActivityUiHelper.setCommonTheme(this);
        super.onCreate(savedInstanceState);
        LifecycleUtils.create(this);
        // Creates the registry entry that find(this) in the dispatch methods reads, after which
        // observers can be added.
        ObservableRegistry.forObject(this);
        ActivityCompatHelper.fixOrientation(this);
        ActivityCompatHelper.configureActionBar(this);
        // The same bindState call gets the incoming bundle here and the outgoing one in
        // onSaveInstanceState; savedInstanceState is null on a fresh start.
        StateSaver.bindState(savedInstanceState, this);
        ErrorReporter.reportSchemeUrl(this.getIntent());
    }

    @Override
    public final void onDestroy() {
        // Registry and lifecycle state are torn down before super.onDestroy, the reverse of
        // onCreate, where they are set up after super.
        ObservableRegistry.release(this);
        LifecycleUtils.destroy(this);
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        LifecycleUtils.start(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        LifecycleUtils.resume(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        LifecycleUtils.pause(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        LifecycleUtils.stop(this);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // markState runs after super has saved the view state and before this class binds its own
        // state to the bundle.
        LifecycleUtils.markState(this);
        StateSaver.bindState(outState, this);
    }

    @Override
    public final void restoreState() {
        // Drives the registry through the same LifecycleUtils step as onStart.
        LifecycleUtils.start(this);
    }

    @Override
    public final void clearState() {
        LifecycleUtils.create(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        MiscMonitor.enter();
        super.onActivityResult(requestCode, resultCode, data);
        // Each registered observer receives this result once and is unregistered before its
        // callback, so it must register again for a later result; MiscMonitor.enter and exit
        // bracket the dispatch.
        Observable2<ActivityResultObserver> observable = ObservableRegistry.find(this).getObservable(ActivityResultObserver.class);
        Iterator iterator = observable.getObservers().iterator();

        while(iterator.hasNext()) {
            ObservedValue<ActivityResultObserver> observedValue = (ObservedValue)iterator.next();
            observable.removeObserver(observedValue, true);
            observedValue.getValue().onActivityResult(requestCode, resultCode, data);
        }

        MiscMonitor.exit();
    }

    // The first observer that returns a non-null result decides.
    @Override
    public final boolean isValid() {
        // Null answers are removed and skipped; the first true or false is returned. Example:
        // null, false, then X: both answering observers are removed, false is returned, X stays.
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
        // An observer answering true consumes the back press; if the default handling throws, the
        // exception is reported and the activity finished.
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
        // Focus observers are one-shot as well: each gets one change, then is removed.
        Observable2<WindowFocusObserver> observable = ObservableRegistry.find(this).getObservable(WindowFocusObserver.class);
        Iterator iterator = observable.getObservers().iterator();

        while(iterator.hasNext()) {
            ObservedValue<WindowFocusObserver> observedValue = (ObservedValue)iterator.next();
            observable.removeObserver(observedValue, true);
            observedValue.getValue().onWindowFocusChanged(hasFocus);
        }

    }
}
