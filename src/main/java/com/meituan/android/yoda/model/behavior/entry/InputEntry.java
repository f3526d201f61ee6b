/*
 * Pooled record of typed text with its input type and elapsed time. The combinable input store in
 * BehaviorCollector uses compareTo to find an entry of the same input type and combine to append
 * the new text to it. recycle empties the entry, sets inputType to -1 and returns it to a pool of
 * 15.
 */
package com.meituan.android.yoda.model.behavior.entry;

import androidx.annotation.NonNull;

import com.meituan.android.yoda.interfaces.StorageConfig;
import com.meituan.android.yoda.model.behavior.collection.ObjectPool;
import com.meituan.android.yoda.model.behavior.collection.Storage;

public final class InputEntry implements Comparable, Storage.Combinable, StorageConfig {

    public static ObjectPool<InputEntry> pool = new ObjectPool<>(15);
    public StringBuilder text = new StringBuilder();
    public long time = 0L;
    public int inputType;
    /**
     * Reused by toString so that rendering does not build a new builder each time.
     */
    public StringBuilder buffer = new StringBuilder();

    public InputEntry(CharSequence text, int inputType, long time) {
        this.text = new StringBuilder(text == null ? "" : text);
        this.inputType = inputType;
        this.time = time;
    }

    public static InputEntry obtain(CharSequence text, int inputType, long time) {
        InputEntry entry = pool.acquire();
        if (entry == null) {
            entry = new InputEntry(text, inputType, time);
        } else {
            // A pooled entry's text was emptied by recycle, so this holds only the new text. A
            // null text leaves it empty, as the constructor does.
            entry.text.append(text == null ? "" : text);
            entry.inputType = inputType;
            entry.time = time;
        }
        return entry;
    }

    @Override
    public final void combine(Object o) {
        InputEntry entry = (InputEntry) o;
        // A held "ab" combined with "c" becomes "abc". The held entry keeps its own time and type.
        text.append(entry.text);
    }

    @Override
    public final int compareTo(@NonNull Object o) {
        // Only input types are compared. If the other entry's type is -1, as after recycle, the
        // result is -1, so it never matches. Otherwise equal types give 0; this 1 against other 2
        // gives -1.
        int type = ((InputEntry) o).inputType;
        if (-1 == type) {
            return -1;
        } else if (type == inputType) {
            return 0;
        } else {
            return type > inputType ? -1 : 1;
        }
    }

    @Override
    public final void recycle() {
        text.delete(0, text.length());
        inputType = -1;
        time = 0;
        buffer.delete(0, buffer.length());
        pool.release(this);
    }

    @Override
    public final String toString() {
        buffer.delete(0, buffer.length());
        // Text "ab" at time 120 renders as "(ab,input,120)".
        return buffer.append("(").append(text).append(",")
                .append("input").append(",").append(time).append(")").toString();
    }

    public static void clearPool() {
        pool.recycle();
    }
}
