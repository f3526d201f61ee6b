/*
 * Keeps, for one class, an ordered list of registered values wrapped as ObservedValue, with
 * optional binding to a LifecycleOwner so that a value leaves the list when its owner is
 * destroyed. Writers call observe, add or setValue; readers take the first non-null value or
 * consume every value, both working on a snapshot. When nothing is registered, readers see a
 * single class default from ObservedValue.forClass instead of an empty list.
 */
package com.meituan.android.pay.base.utils.observable;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.meituan.android.pay.base.utils.function.ValueConsumer;
import com.meituan.android.pay.base.utils.lifecycle.LifecycleRegistryCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("ALL")
public class Observable2<T> {

    /**
     * Zero, set in the static block below; nothing else in this class reads it.
     */
    public static final int DEFAULT_FLAGS;

    public final List<ObservedValue<T>> observers;
    public final Class<T> type;

    public Observable2(Class<T> type) {
        // A synchronized wrapper makes single calls thread-safe, but iteration must hold the
        // list's lock, as snapshotObservers does.
        this.observers = Collections.synchronizedList(new ArrayList<>());
        this.type = type;
    }

    private List<ObservedValue<T>> snapshotObservers() {
        synchronized (observers) {
            // Copying lets callers remove entries while they loop without a
            // ConcurrentModificationException; the copy may be the one-element fallback list.
            return new ArrayList<>(getObservers());
        }
    }

    public final Collection<ObservedValue<T>> getObservers() {
        if (!observers.isEmpty()) {
            return observers;
        } else {
            // The default comes from a shared per-class cache and is never added to observers.
            return Collections.singletonList(ObservedValue.forClass(type));
        }
    }

    @NonNull
    public final T getFirstValue() {
        T value = null;
        // With entries wrapping [null, "a", "b"], the null is skipped and "a" is returned; with
        // nothing registered, the value of the class default is returned.
        for (ObservedValue<T> observer : snapshotObservers()) {
            // Removes the entry only if it reports isRemoved; active entries stay registered.
            removeObserver(observer, true);
            T observerValue = observer.getValue();
            if (observerValue != null) {
                value = observerValue;
                break;
            }
        }
        return value;
    }

    public final void consumeAll(ValueConsumer<T> consumer) {
        for (ObservedValue<T> observer : snapshotObservers()) {
            removeObserver(observer, true);
            // Null values are passed on too, so the consumer must accept them.
            consumer.accept(observer.getValue());
        }
    }

    public final void removeObserver(ObservedValue<T> observer, boolean onlyIfInactive) {
        if (!onlyIfInactive) {
            // List removal uses ObservedValue.equals, which matches by value reference, so this
            // drops the first entry that wraps the same object.
            observers.remove(observer);
        } else if (observer != null && observer.isRemoved()) {
            observers.remove(observer);
        }
    }

    public final void addObserver(final LifecycleOwner owner, final ObservedValue<T> observer) {
        observers.add(observer);
        if (owner != null) {
            ObservableDestroyObserver destroyObserver =
                    new ObservableDestroyObserver(this, observer);
            // With a non-null owner, this is false only when the owner's lifecycle is already
            // DESTROYED. In that case the value is removed at once instead of waiting for an event
            // that will not come.
            if (!LifecycleRegistryCache.addObserverIfNotDestroyed(owner, destroyObserver)) {
                destroyObserver.onDestroy();
            }
        }
    }

    public Observable2<T> observe(LifecycleOwner owner, T value) {
        // Null values are ignored, so observe and add never register a null entry.
        if (value != null) {
            addObserver(owner, ObservedValue.of(value));
        }
        return this;
    }

    public Observable2<T> add(T value) {
        if (value != null) {
            addObserver(null, ObservedValue.of(value));
        }
        return this;
    }

    public Observable2<T> clear() {
        observers.clear();
        return this;

    }

    /** Makes value the only one registered for this type (a null value leaves none). */
    public Observable2<T> setValue(T value) {
        return clear().add(value);
    }

    static {
        byte flags = 0;
        DEFAULT_FLAGS = flags;
    }
}
