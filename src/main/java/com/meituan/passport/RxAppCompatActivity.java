/*
 * Binds RxJava 1 streams to this activity's lifecycle so that each item is delivered on the main
 * thread only once the activity has reached START. lifecycleTransformer returns a Transformer that
 * calls bindLifecycle. bindLifecycle pairs each item with the latest ActivityEvent, holds the item
 * until selectSource's observable emits, unwraps it through firstOf, and ends the stream through
 * RxLifecycle's bindToLifecycle. Apart from the four public static bridges at the end, each method
 * first asks PatchProxy whether a replacement is registered on redirectSwitch. If one is, that
 * replacement runs instead of the method's own body.
 */
package com.meituan.passport;

import android.os.Bundle;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

@Deprecated
public class RxAppCompatActivity extends com.trello.rxlifecycle.components.support.RxAppCompatActivity {
    /**
     * Passed to every PatchProxy.isSupport call in this class. Because the field is static, one
     * redirect serves every instance and the static helpers.
     */
    public static ChangeQuickRedirect redirectSwitch;

    public RxAppCompatActivity() {
        // The superclass constructor has already run before this check, so a patch can only add
        // work here; no return is needed because the body ends at this point.
        if (PatchProxy.isSupport(new Object[0], this, redirectSwitch, false, "056be8cd117dd71a52f4d1067a08028f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectSwitch, false, "056be8cd117dd71a52f4d1067a08028f", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, redirectSwitch, false, "dba1487bdbe3e5aaf74839439d6c8ba1", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, redirectSwitch, false, "dba1487bdbe3e5aaf74839439d6c8ba1", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The theme is set after the superclass onCreate returns. It is therefore in place before
        // any code a subclass runs after its own super.onCreate call.
        super.onCreate(bundle);
        setTheme(R.style.PassportTheme);
    }

    /**
     * Passing the result to compose(...) sends the stream through bindLifecycle for this activity,
     * which the lambda captures.
     */
    public <T> rx.Observable.Transformer<T, T> lifecycleTransformer() {
        return PatchProxy.isSupport(new Object[0], this, redirectSwitch, false, "705357968f16ec573fb85f5bd87b368e", 4611686018427387904L, new Class[0], rx.Observable.Transformer.class) ? (rx.Observable.Transformer) PatchProxy.accessDispatch(new Object[0], this, redirectSwitch, false, "705357968f16ec573fb85f5bd87b368e", new Class[0], rx.Observable.Transformer.class) : observable -> bindLifecycleOf(this, observable);
    }

    /**
     * An item that arrives before lifecycle() has emitted anything is dropped by withLatestFrom.
     * bindToLifecycle ends the whole stream at the event RxLifecycle pairs with the current one,
     * for example DESTROY when bound during CREATE, or STOP when bound during START.
     */
    private rx.Observable bindLifecycle(rx.Observable observable) {
        if (PatchProxy.isSupport(new Object[]{observable}, this, redirectSwitch, false, "99fdcd371c519a4d2730697d5d691f0a", 4611686018427387904L, new Class[]{rx.Observable.class}, rx.Observable.class)) {
            return (rx.Observable) PatchProxy.accessDispatch(new Object[]{observable}, this, redirectSwitch, false, "99fdcd371c519a4d2730697d5d691f0a", new Class[]{rx.Observable.class}, rx.Observable.class);
        }
        // share() lets withLatestFrom and every per-item delay selector use one subscription to
        // lifecycle(), instead of each opening its own.
        rx.Observable lifecycleEvents = lifecycle().share();
        // Each item is paired with the latest lifecycle event and gated by the observable selectSource picks for it
        return observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).withLatestFrom(lifecycleEvents, (item, event) -> new Pair(item, event)).delay(pair -> selectStartSource(lifecycleEvents, (Pair) pair)).map(pair -> pairFirst((Pair) pair)).compose(bindToLifecycle());
    }

    // Between START and STOP the activity counts as started; otherwise wait for the next START event
    private static rx.Observable selectSource(rx.Observable observable, Pair pair) {
        if (PatchProxy.isSupport(new Object[]{observable, pair}, null, redirectSwitch, true, "e292a909dfb62d164513da0c79812951", 4611686018427387904L, new Class[]{rx.Observable.class, Pair.class}, rx.Observable.class)) {
            return (rx.Observable) PatchProxy.accessDispatch(new Object[]{observable, pair}, null, redirectSwitch, true, "e292a909dfb62d164513da0c79812951", new Class[]{rx.Observable.class, Pair.class}, rx.Observable.class);
        } else if (((ActivityEvent) pair.second).compareTo(ActivityEvent.START) < 0 || ((ActivityEvent) pair.second).compareTo(ActivityEvent.STOP) >= 0) {
            // compareTo follows the declaration order CREATE, START, RESUME, PAUSE, STOP, DESTROY,
            // so pairs carrying CREATE, STOP or DESTROY arrive here. take(1) passes a single START
            // from the shared lifecycle stream as the one release signal for the held item.
            return observable.filter(event -> isStartEvent((ActivityEvent) event)).take(1);
        } else {
            // Reached for START, RESUME and PAUSE. just(START) emits at once, so the item goes on
            // without waiting.
            return rx.Observable.just(ActivityEvent.START);
        }
    }

    private static Boolean evalStartEvent(ActivityEvent activityEvent) {
        if (PatchProxy.isSupport(new Object[]{activityEvent}, null, redirectSwitch, true, "cc787454026ff5522e3ae63b98347ca6", 4611686018427387904L, new Class[]{ActivityEvent.class}, Boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{activityEvent}, null, redirectSwitch, true, "cc787454026ff5522e3ae63b98347ca6", new Class[]{ActivityEvent.class}, Boolean.class);
        }
        // Identity comparison is exact for enum constants. The result is boxed because the filter
        // in selectSource takes a Boolean-returning function.
        return Boolean.valueOf(activityEvent == ActivityEvent.START);
    }

    private static Object firstOf(Pair pair) {
        // Returns the original item from the (item, event) pair built in bindLifecycle, discarding
        // the event once the delay has released the item.
        return PatchProxy.isSupport(new Object[]{pair}, null, redirectSwitch, true, "e173c2af65b09f860d6e29f29a36a99f", 4611686018427387904L, new Class[]{Pair.class}, Object.class) ? PatchProxy.accessDispatch(new Object[]{pair}, null, redirectSwitch, true, "e173c2af65b09f860d6e29f29a36a99f", new Class[]{Pair.class}, Object.class) : pair.first;
    }

    /**
     * This method and the three below are public static bridges called from the lambdas in this
     * class. Each forwards its arguments unchanged to its private counterpart, which holds the
     * PatchProxy check.
     */
    public static Boolean isStartEvent(ActivityEvent activityEvent) {
        return evalStartEvent(activityEvent);
    }

    public static Object pairFirst(Pair pair) {
        return firstOf(pair);
    }

    public static rx.Observable bindLifecycleOf(RxAppCompatActivity rxAppCompatActivity, rx.Observable observable) {
        return rxAppCompatActivity.bindLifecycle(observable);
    }

    public static rx.Observable selectStartSource(rx.Observable observable, Pair pair) {
        return selectSource(observable, pair);
    }
}
