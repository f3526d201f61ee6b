/*
 * A shared board of keyed values. Values live in a WhiteBoardStore, and each put publishes the new
 * value to that key's RxJava subject, which observe creates lazily; observers therefore see later
 * writes, and they see the stored value first when one exists. Values written while
 * persistOnChange is true are marked for persistence, and saveState and restore carry them through
 * a Bundle under one nested key. Message handlers and keyed providers are registered through a
 * MessageRegistry, and collectMessages dispatches a message to both of its maps. clearAll empties
 * the subjects, the values, the persist marks and both handler maps.
 */
package com.dianping.agentsdk.framework;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public final class WhiteBoard {
    /**
     * Holds one subject per observed key; publish emits only for keys present here, so writes to a
     * key that was never observed reach no subject.
     */
    public HashMap<String, Subject> subjects = new HashMap<>();
    public WhiteBoardStore store = new WhiteBoardStore();
    public MessageRegistry handlers = new MessageRegistry();

    /**
     * Read on each put: true marks the key for saving in saveState, and false clears any earlier
     * mark for that key.
     */
    public boolean persistOnChange = false;

    /**
     * Side-effect handler: dispatch passes it the message and collects nothing from it.
     */
    public interface MessageHandler {
        void handle(Object message);
    }

    /**
     * Called without the message during dispatch; a non-null provide result becomes one item of
     * the collectMessages list.
     */
    public interface KeyedMessageProvider {
        Object provide();
    }

    /**
     * Rebuilds any store part or registry that was set to null, then loads the nested persist
     * bundle. Restored keys are put with persist set, so the next saveState saves them again; no
     * subject is notified of the restored values.
     */
    public final void restore(Bundle bundle) {
        if (store == null) {
            store = new WhiteBoardStore();
        }
        if (store.values == null) {
            store.values = new HashMap<>();
        }
        if (store.persistKeys == null) {
            store.persistKeys = new HashSet<>();
        }
        // A null outer bundle, or a missing nested bundle, leaves the store unchanged, since
        // restoreFrom returns on null.
        if (bundle != null) {
            store.restoreFrom(bundle.getBundle("White_Board_Persist_Data"));
        }
        if (handlers == null) {
            handlers = new MessageRegistry();
        }
    }

    /**
     * Writes each persisted key that has a non-null value into a nested bundle, using the typed
     * Bundle put of the first type check the value passes. The nested bundle is attached only if
     * at least one value was written.
     */
    public final void saveState(Bundle bundle) {
        if (bundle != null) {
            Bundle persistBundle = new Bundle();
            HashSet<String> persistKeys = store.persistKeys;
            if (persistKeys != null && !persistKeys.isEmpty()) {
                for (String key : store.persistKeys) {
                    Object value = store.values.get(key);
                    // Null or empty keys and null values are skipped, so a key put with a null
                    // value is not saved.
                    if (key == null || key.isEmpty() || value == null) {
                        continue;
                    }
                    if (value instanceof Bundle) {
                        persistBundle.putBundle(key, (Bundle) value);
                        continue;
                    }
                    if (value instanceof Byte) {
                        persistBundle.putByte(key, (Byte) value);
                        continue;
                    }
                    if (value instanceof byte[]) {
                        persistBundle.putByteArray(key, (byte[]) value);
                        continue;
                    }
                    if (value instanceof Boolean) {
                        persistBundle.putBoolean(key, (Boolean) value);
                        continue;
                    }
                    if (value instanceof boolean[]) {
                        persistBundle.putBooleanArray(key, (boolean[]) value);
                        continue;
                    }
                    if (value instanceof Integer) {
                        persistBundle.putInt(key, (Integer) value);
                        continue;
                    }
                    if (value instanceof int[]) {
                        persistBundle.putIntArray(key, (int[]) value);
                        continue;
                    }
                    // The ArrayList checks scan every element. An empty ArrayList passes the
                    // Integer check and is stored as an integer list, while a list of mixed types
                    // passes none of these checks and falls through to the Serializable check at
                    // the end.
                    boolean isList = value instanceof ArrayList;
                    boolean allIntegers = isList;
                    if (isList) {
                        for (Object item : (ArrayList<?>) value) {
                            if (!(item instanceof Integer)) {
                                allIntegers = false;
                                break;
                            }
                        }
                    }
                    if (allIntegers) {
                        persistBundle.putIntegerArrayList(key, (ArrayList<Integer>) value);
                        continue;
                    }
                    if (value instanceof Long) {
                        persistBundle.putLong(key, (Long) value);
                        continue;
                    }
                    if (value instanceof long[]) {
                        persistBundle.putLongArray(key, (long[]) value);
                        continue;
                    }
                    if (value instanceof Short) {
                        persistBundle.putShort(key, (Short) value);
                        continue;
                    }
                    if (value instanceof short[]) {
                        persistBundle.putShortArray(key, (short[]) value);
                        continue;
                    }
                    if (value instanceof Float) {
                        persistBundle.putFloat(key, (Float) value);
                        continue;
                    }
                    if (value instanceof float[]) {
                        persistBundle.putFloatArray(key, (float[]) value);
                        continue;
                    }
                    if (value instanceof Double) {
                        persistBundle.putDouble(key, (Double) value);
                        continue;
                    }
                    if (value instanceof double[]) {
                        persistBundle.putDoubleArray(key, (double[]) value);
                        continue;
                    }
                    if (value instanceof Character) {
                        persistBundle.putChar(key, (Character) value);
                        continue;
                    }
                    if (value instanceof char[]) {
                        persistBundle.putCharArray(key, (char[]) value);
                        continue;
                    }
                    // String is checked before CharSequence, so strings are stored with putString
                    // rather than putCharSequence.
                    if (value instanceof String) {
                        persistBundle.putString(key, (String) value);
                        continue;
                    }
                    if (value instanceof String[]) {
                        persistBundle.putStringArray(key, (String[]) value);
                        continue;
                    }
                    // Reuses isList: an ArrayList of only strings fails the Integer scan above and
                    // is stored here.
                    boolean allStrings = isList;
                    if (isList) {
                        for (Object item : (ArrayList<?>) value) {
                            if (!(item instanceof String)) {
                                allStrings = false;
                                break;
                            }
                        }
                    }
                    if (allStrings) {
                        persistBundle.putStringArrayList(key, (ArrayList<String>) value);
                        continue;
                    }
                    if (value instanceof CharSequence) {
                        persistBundle.putCharSequence(key, (CharSequence) value);
                        continue;
                    }
                    if (value instanceof CharSequence[]) {
                        persistBundle.putCharSequenceArray(key, (CharSequence[]) value);
                        continue;
                    }
                    // Catches lists whose elements are all CharSequence but not all String.
                    boolean allCharSequences = isList;
                    if (isList) {
                        for (Object item : (ArrayList<?>) value) {
                            if (!(item instanceof CharSequence)) {
                                allCharSequences = false;
                                break;
                            }
                        }
                    }
                    if (allCharSequences) {
                        persistBundle.putCharSequenceArrayList(key, (ArrayList<CharSequence>) value);
                        continue;
                    }
                    if (value instanceof Parcelable) {
                        persistBundle.putParcelable(key, (Parcelable) value);
                        continue;
                    }
                    if (value instanceof Parcelable[]) {
                        persistBundle.putParcelableArray(key, (Parcelable[]) value);
                        continue;
                    }
                    boolean allParcelables = isList;
                    if (isList) {
                        for (Object item : (ArrayList<?>) value) {
                            if (!(item instanceof Parcelable)) {
                                allParcelables = false;
                                break;
                            }
                        }
                    }
                    if (allParcelables) {
                        persistBundle.putParcelableArrayList(key, (ArrayList<Parcelable>) value);
                        continue;
                    }
                    // A SparseArray is stored as a sparse parcelable array only when every value
                    // is Parcelable; an empty one qualifies.
                    boolean allSparseParcelables = false;
                    if (value instanceof SparseArray) {
                        allSparseParcelables = true;
                        SparseArray<?> array = (SparseArray<?>) value;
                        for (int i = 0; i < array.size(); i++) {
                            if (!(array.valueAt(i) instanceof Parcelable)) {
                                allSparseParcelables = false;
                                break;
                            }
                        }
                    }
                    if (allSparseParcelables) {
                        persistBundle.putSparseParcelableArray(key, (SparseArray<Parcelable>) value);
                        continue;
                    }
                    // Last fallback; a value that is not Serializable is not written at all.
                    if (value instanceof Serializable) {
                        persistBundle.putSerializable(key, (Serializable) value);
                    }
                }
            }
            // An empty nested bundle is not attached, so a later restore finds no persist data.
            if (persistBundle.size() > 0) {
                bundle.putBundle("White_Board_Persist_Data", persistBundle);
            }
        }
    }

    /**
     * Both maps dispatch the handlers stored under msg's message id. Message handlers always
     * yield null, so only keyed providers add items.
     */
    public final ArrayList<Object> collectMessages(Object msg) {
        ArrayList<Object> list = new ArrayList<>();
        HandlerMap<WhiteBoard.MessageHandler> messageHandlers = handlers.messageHandlers;
        if (messageHandlers != null) {
            list.addAll(messageHandlers.dispatch(msg));
        }
        HandlerMap<WhiteBoard.KeyedMessageProvider> keyedHandlers = handlers.keyedHandlers;
        if (keyedHandlers != null) {
            list.addAll(keyedHandlers.dispatch(msg));
        }
        return list;
    }

    /**
     * Registers in the plain-handler map only; the returned id carries that map's prefix and can
     * be passed to unregisterKey.
     */
    public final String registerHandler(@NonNull String msgId, @NonNull WhiteBoard.MessageHandler messageHandler) {
        return handlers.messageHandlers.register(msgId, messageHandler);
    }

    /**
     * Removes the handler from every message id it was registered under.
     */
    public final void unregisterHandler(@NonNull WhiteBoard.MessageHandler messageHandler) {
        handlers.messageHandlers.unregister(messageHandler);
    }

    /**
     * Tries both maps; because their id prefixes differ, at most one of them holds the id.
     */
    public final void unregisterKey(@NonNull String id) {
        handlers.messageHandlers.unregisterKey(id);
        handlers.keyedHandlers.unregisterKey(id);
    }

    /**
     * Removes the handler from the msgId group only.
     */
    public final void removeHandler(@NonNull String msgId, @NonNull WhiteBoard.MessageHandler messageHandler) {
        handlers.messageHandlers.removeHandler(msgId, messageHandler);
    }

    /**
     * Reuses the key's subject if one exists, otherwise creates a PublishSubject and keeps it.
     * Each call returns an Observable that starts with the current value when it is non-null. For
     * example, after putString("k", "a"), observe("k") emits "a" first and then each later write
     * to "k".
     */
    public final Observable observe(final String msgId) {
        Subject subject;
        if (subjects.containsKey(msgId)) {
            subject = subjects.get(msgId);
        } else {
            subject = PublishSubject.create();
            subjects.put(msgId, subject);
        }
        // A PublishSubject replays nothing, so without startWith a subscriber would miss the value
        // already stored; when the key is absent or null, only later writes are emitted.
        if (store.values.get(msgId) != null) {
            return subject.startWith(store.values.get(msgId));
        } else {
            return subject;
        }
    }

    /**
     * Stores first and then publishes, so subscribers receive the value just written; the store
     * ignores a null or empty key.
     */
    public final void putString(@Nullable String key, @Nullable String value) {
        store.put(key, value, persistOnChange);
        publish(key);
    }

    /**
     * The parameter is the value that gets stored, not a fallback; getFlag later reads it back as
     * a Boolean.
     */
    public final void putBoolean(@Nullable String key, boolean defaultBoolean) {
        store.put(key, defaultBoolean, persistOnChange);
        publish(key);
    }

    /**
     * Stored under the fixed key "section_title_list:", which observers must pass to observe to
     * receive it.
     */
    public final void setSectionTitleList(@Nullable ArrayList sectionTitleList) {
        store.put("section_title_list:", sectionTitleList, persistOnChange);
        publish("section_title_list:");
    }

    /**
     * Stored under the fixed key "agent_visibility_list:" and published to that key's observers.
     */
    public final void setAgentVisibilityList(@Nullable Serializable agentVisibilityList) {
        store.put("agent_visibility_list:", agentVisibilityList, persistOnChange);
        publish("agent_visibility_list:");
    }

    /**
     * Reads the "dr_abTestInfo" key directly, with no subject and no default; an absent key gives
     * null.
     */
    public final Serializable getAbTestInfo() {
        return (Serializable) store.values.get("dr_abTestInfo");
    }

    /**
     * An absent key reads as false.
     */
    public final boolean getFlag(String key) {
        return store.getBoolean(key, false);
    }

    /**
     * An absent key reads as true, so continuous scroll stays on unless the key is stored as
     * false.
     */
    public final boolean isContinuousScrollEnabled() {
        return store.getBoolean("scrollTabEnableContinuousScroll", true);
    }

    /**
     * Emits the currently stored value, which may be null, and only when observe has created a
     * subject for the key.
     */
    public final void publish(String key) {
        if (subjects.containsKey(key)) {
            subjects.get(key).onNext(store.values.get(key));
        }
    }

    /**
     * The subjects are dropped without being completed, so existing subscribers get no further
     * values and a later observe creates a new subject. Registration ids restart at 0 because both
     * handler maps reset their counters.
     */
    public final void clearAll (){
        subjects.clear();
        store.values.clear();
        store.persistKeys.clear();
        handlers.messageHandlers.clear();
        handlers.keyedHandlers.clear();
    }
}
