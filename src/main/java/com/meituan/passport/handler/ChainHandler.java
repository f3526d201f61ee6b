/*
 * A singly linked chain: each handler points to its successor through next. ChainBuilder keeps
 * both the first handler and the last, so each append links onto the end without walking the list.
 * Callers then start from getHead and follow getNext.
 */
package com.meituan.passport.handler;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class ChainHandler<T extends ChainHandler> {

    public T next;

    public final T getNext() {
        return next;
    }

    public static final class ChainBuilder<P extends ChainHandler> {

        public P head;
        public ChainHandler tail;

        /**
         * The first handler becomes both head and tail. Later ones are linked after the current
         * tail. The method returns this so appends can be chained.
         */
        public final ChainBuilder<P> append(P handler) {
            if (head == null) {
                head = handler;
                tail = handler;
            } else {
                tail.next = handler;
                tail = handler;
            }
            return this;
        }

        public final P getHead() {
            return head;
        }

        public static <K extends ChainHandler> ChainBuilder<K> create() {
            return new ChainBuilder<>();
        }
    }
}
