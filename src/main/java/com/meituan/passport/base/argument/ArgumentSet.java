/*
 * Empty holder that ArgumentStore creates on demand for each key.
 */
package com.meituan.passport.base.argument;

import java.util.HashMap;

public final class ArgumentSet {

    public ArgumentSet() {
        new HashMap();
    }
}
