/*
 * Joins a column name and a collection of values into one SQL IN condition, fixed at creation and
 * handed back unchanged by build.
 */
package com.sankuai.xm.im.cache;

import android.database.DatabaseUtils;

import java.util.Collection;

/** Builds a "column IN (...)" condition; quoted values are escaped as SQL strings. */
public final class SelectionBuilder {
    private final String clause;

    private SelectionBuilder(String clause) {
        this.clause = clause;
    }

    /**
     * Example: column id with values 3 and 05, unquoted, gives id IN (3,5); quoted, the value a'b
     * becomes 'a''b'.
     */
    public static SelectionBuilder in(String column, Collection<String> values, boolean quote) {
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        boolean first = true;
        for (String value : values) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            if (quote) {
                sb.append(DatabaseUtils.sqlEscapeString(value));
            } else {
                // Unquoted values must parse as longs or NumberFormatException is thrown; an empty
                // collection gives IN ().
                sb.append(Long.parseLong(value));
            }
        }
        return new SelectionBuilder(sb.append(')').toString());
    }

    public static SelectionBuilder inClause(String column, Collection<String> values, boolean quote) {
        return in(column, values, quote);
    }

    public String build() {
        return clause;
    }
}
