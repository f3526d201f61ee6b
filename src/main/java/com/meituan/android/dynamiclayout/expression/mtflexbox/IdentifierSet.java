package com.meituan.android.dynamiclayout.expression.mtflexbox;

import java.util.HashSet;

/**
 * The names of the identifiers that one parsed expression reads.
 */
public class IdentifierSet extends HashSet<String> {
    private static final long serialVersionUID = 1L;
}
