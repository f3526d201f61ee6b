package com.meituan.android.dynamiclayout.controller.event;

import android.text.TextUtils;

/**
 * 定义模块内的Event的作用域。
 * <p>
 * EventScope采用三级结构，包括global、page、module。
 * global是Event的最广泛的作用域，任何子领域均可以访问。
 * page是广泛作用域，该作用域下的Event，将只能被page以及更精细的module访问。
 * module是精细作用域，该作用域下的Event，只能被该module及其子module访问。
 * <p>
 * 当遇到未知类型的EventScop或者字符串时，一定会返回{@link #UNDEFINED}。
 */
public enum EventScope {
    GLOBAL("global", 0),
    PAGE("page", 1),
    MODULE("module", 2),
    /**
     * MAX_VALUE ranks UNDEFINED narrower than every known scope in the key comparisons below.
     */
    UNDEFINED("undefined", Integer.MAX_VALUE);

    private final int key;
    private final String value;

    EventScope(String value, int key) {
        this.value = value;
        this.key = key;
    }

    /**
     * 根据字符串对应获取一个EventScope，无法识别时返回{@link #UNDEFINED}。
     *
     * @param value 字符串的Scope
     * @return 对应的EventScope
     */
    public static EventScope fromValue(String value) {
        // Matching is exact and case-sensitive, so null or "Global" yields UNDEFINED.
        if (TextUtils.equals(value, "global")) {
            return GLOBAL;
        } else if (TextUtils.equals(value, "page")) {
            return PAGE;
        } else if (TextUtils.equals(value, "module")) {
            return MODULE;
        }
        return UNDEFINED;
    }

    /**
     * 判断传入的Scope是否比当前Scope更加宽泛。
     *
     * @param t 待比较的Scope
     * @return 若t比当前Scope更广泛，则返回true、否则返回false
     */
    public boolean isBroaderThan(EventScope t) {
        // A lower key means broader, so PAGE.isBroaderThan(GLOBAL) is true because 0 < 1; null
        // gives false.
        return t != null && t.key < this.key;
    }

    /**
     * 判断传入的Scope是否与当前Scope相同或者更加精细。
     *
     * @param t 待比较的Scope
     * @return 若t与当前Scope相同或者更精细，则返回true、否则返回false
     */
    public boolean isNarrowerOrEqual(EventScope t) {
        // Equal keys count, so MODULE.isNarrowerOrEqual(MODULE) is true and every known scope is
        // narrower-or-equal to UNDEFINED.
        return t != null && t.key >= this.key;
    }

    /**
     * Whether a listener of this scope hears an event of scope t: one of the same or a narrower scope.
     */
    public boolean matches(EventScope t) {
        return isNarrowerOrEqual(t);
    }
}
