/*
 * Turns query objects written by scripts into SQL SELECT text and runs that text on the data
 * engine's cache database, returning each row as a column-to-value map. The single-query method
 * picks the table and columns, hands every clause to SqlBuilder, and converts each CacheResult
 * through its JSON form. The batch method calls the single-query method for each query, collects
 * the rows under the query's name and flags compatibility in the caller's result object. One
 * eagerly created instance serves all callers and keeps no state between calls.
 */
package com.sankuai.waimai.alita.core.aidata;

import android.text.TextUtils;

import com.meituan.android.common.aidata.cache.result.CacheResult;
import com.meituan.android.common.aidata.database.CacheDatabaseHelper;
import com.sankuai.waimai.alita.core.jsexecutor.task.JsTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** Runs the scripts' queries on the data engine's event cache. */
public final class AiDataManager {
    private static final AiDataManager INSTANCE = new AiDataManager();

    public static AiDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * One query as a script writes it: columns (select) from a table (from), with its clauses.
     * name keys its rows in a batch result.
     */
    public static class SqlQuery {
        public String name;
        public String select;
        public String from;
        public String columns;
        public String table;
        public String join;
        public String where;
        public String groupBy;
        public String having;
        public String orderBy;
        public String limit;
        public boolean distinct;
        public boolean isCompatible;
    }

    /** What a batch query tells its caller besides the rows. */
    public static class AiDataQueryResult {
        public JsTask task;
        public boolean isCompatible;
    }

    /** Puts a query's clauses together as one SELECT statement; empty clauses are left out. */
    public static class SqlBuilder {
        private String columns;
        private String table;
        private String join;
        private String where;
        private String groupBy;
        private String having;
        private String orderBy;
        private String limit;
        private boolean distinct;

        public void setColumns(String columns) {
            this.columns = columns;
        }

        public void setTable(String table) {
            this.table = table;
        }

        public void setJoin(String join) {
            this.join = join;
        }

        public void setWhere(String where) {
            this.where = where;
        }

        public void setGroupBy(String groupBy) {
            this.groupBy = groupBy;
        }

        public void setHaving(String having) {
            this.having = having;
        }

        public void setOrderBy(String orderBy) {
            this.orderBy = orderBy;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setDistinct(boolean distinct) {
            this.distinct = distinct;
        }

        /**
         * Example: columns "a,b", table "ev", where "x > 1" and limit "10" give "SELECT a,b FROM
         * ev WHERE x > 1 LIMIT 10". Clauses are appended verbatim, so their text must already be
         * valid SQL.
         */
        public String build() {
            StringBuilder sql = new StringBuilder("SELECT ");
            if (distinct) {
                sql.append("DISTINCT ");
            }
            sql.append(TextUtils.isEmpty(columns) ? "*" : columns).append(" FROM ").append(table);
            // The join clause gets only a space in front, so its text must carry its own JOIN
            // keyword.
            append(sql, " ", join);
            append(sql, " WHERE ", where);
            append(sql, " GROUP BY ", groupBy);
            append(sql, " HAVING ", having);
            append(sql, " ORDER BY ", orderBy);
            append(sql, " LIMIT ", limit);
            return sql.toString();
        }

        private static void append(StringBuilder sql, String keyword, String clause) {
            if (!TextUtils.isEmpty(clause)) {
                sql.append(keyword).append(clause);
            }
        }
    }

    /** The rows of one query, each as column to value; none when the query has no table or fails. */
    public List<Map<String, Object>> query(SqlQuery query) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // table wins over from. A null query, or one with neither set, returns the empty list
        // without touching the database.
        String table = query == null ? null : (TextUtils.isEmpty(query.table) ? query.from : query.table);
        if (TextUtils.isEmpty(table)) {
            return rows;
        }
        SqlBuilder builder = new SqlBuilder();
        // columns likewise wins over select; when both are empty the builder writes "*".
        builder.setColumns(TextUtils.isEmpty(query.columns) ? query.select : query.columns);
        builder.setTable(table);
        builder.setJoin(query.join);
        builder.setWhere(query.where);
        builder.setGroupBy(query.groupBy);
        builder.setHaving(query.having);
        builder.setOrderBy(query.orderBy);
        builder.setLimit(query.limit);
        builder.setDistinct(query.distinct);
        for (CacheResult result : CacheDatabaseHelper.getInstance().queryBySql(builder.build())) {
            // A LinkedHashMap keeps the columns in the order the result's JSON keys iterate.
            Map<String, Object> row = new LinkedHashMap<>();
            JSONObject json = result.toJson();
            Iterator<String> names = json.keys();
            while (names.hasNext()) {
                String name = names.next();
                row.put(name, json.opt(name));
            }
            rows.add(row);
        }
        return rows;
    }

    /** The rows of each query under its name; result tells whether any query ran compatible. */
    public Map<String, List<Map<String, Object>>> query(List<SqlQuery> queries, AiDataQueryResult result) {
        // A later query with the same name replaces the rows stored earlier under that name.
        Map<String, List<Map<String, Object>>> rowsByName = new HashMap<>();
        for (SqlQuery query : queries) {
            // The flag is only ever set to true, never reset, so a result object reused across
            // batches keeps true. A null result just skips the flag.
            if (query.isCompatible && result != null) {
                result.isCompatible = true;
            }
            rowsByName.put(query.name, query(query));
        }
        return rowsByName;
    }
}
