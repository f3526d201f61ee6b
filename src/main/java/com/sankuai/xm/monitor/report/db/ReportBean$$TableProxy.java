/*
 * Maps ReportBean objects to and from rows of the statistics_report table for the tinyorm layer.
 * create describes the table's columns. insert and update turn a bean into ContentValues, and
 * query rebuilds a bean from the cursor's current row. where builds the id condition that selects
 * a single row. create, insert, query and update return null when given a null bean or cursor.
 */
package com.sankuai.xm.monitor.report.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.sankuai.xm.base.tinyorm.ColumnInfo;
import com.sankuai.xm.base.tinyorm.TableInfo;
import com.sankuai.xm.base.tinyorm.TableProxy;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * ReportBean代理类,用于数据库操作
 */
public class ReportBean$$TableProxy implements TableProxy<ReportBean> {
    /**
     * Returns false for a null name or for a null or empty set, so an empty fields array passed to
     * update selects no columns.
     */
    private boolean contains(String name, Set<String> set) {
        return name != null && set != null && set.size() > 0 && set.contains(name);
    }

    @Override
    public TableInfo create(ReportBean bean) {
        if (bean == null) return null;
        // The bean's runtime class is recorded together with the table name statistics_report.
        TableInfo table = new TableInfo("statistics_report", bean.getClass());
        ColumnInfo field;
        {
            // The second ColumnInfo argument follows how query reads each column: 6 for the int
            // columns id, priority and status, 1 for the string columns, and 5 for the long time
            // column.
            field = new ColumnInfo("id", 6);
            ColumnInfo.PrimaryKey primaryKey = new ColumnInfo.PrimaryKey();
            // id is an auto-increment primary key, which is why insert and update never put it.
            primaryKey.setAutoIncrement(true);
            field.setPrimaryKey(primaryKey);
            table.setPrimaryKey(field);
            field.setNotNull();
            table.addColumn("id", field);
        }
        {
            field = new ColumnInfo("name", 1);
            // id and name are the only columns marked not null.
            field.setNotNull();
            table.addColumn("name", field);
        }
        {
            // The bean's type property is stored under the column statistics_type here and in
            // insert, query and update.
            field = new ColumnInfo("statistics_type", 1);
            table.addColumn("statistics_type", field);
        }
        {
            field = new ColumnInfo("priority", 6);
            table.addColumn("priority", field);
        }
        {
            field = new ColumnInfo("time", 5);
            table.addColumn("time", field);
        }
        {
            field = new ColumnInfo("value", 1);
            table.addColumn("value", field);
        }
        {
            field = new ColumnInfo("status", 6);
            table.addColumn("status", field);
        }
        {
            field = new ColumnInfo("uid", 1);
            table.addColumn("uid", field);
        }
        {
            field = new ColumnInfo("value1", 1);
            table.addColumn("value1", field);
        }
        {
            field = new ColumnInfo("value2", 1);
            table.addColumn("value2", field);
        }
        return table;
    }

    @Override
    public ContentValues insert(ReportBean bean) {
        if (bean == null) return null;
        // Puts nine columns, all except id, so each insert leaves the key for the database to
        // assign.
        ContentValues cv = new ContentValues();
        cv.put("name", bean.getName());
        cv.put("statistics_type", bean.getType());
        cv.put("priority", bean.getPriority());
        cv.put("time", bean.getTime());
        cv.put("value", bean.getValue());
        cv.put("status", bean.getStatus());
        cv.put("uid", bean.getUid());
        cv.put("value1", bean.getValue1());
        cv.put("value2", bean.getValue2());
        return cv;
    }

    @Override
    public ReportBean query(Cursor cursor) {
        if (cursor == null) return null;
        // Starts from a default bean. A column missing from the cursor makes getColumnIndex return
        // -1, which leaves that field at its default, so a cursor with only some columns still
        // works.
        ReportBean bean = new ReportBean();
        {
            int idx = cursor.getColumnIndex("id");
            if (idx != -1) bean.setId(cursor.getInt(idx));
        }
        {
            int idx = cursor.getColumnIndex("name");
            if (idx != -1) bean.setName(cursor.getString(idx));
        }
        {
            int idx = cursor.getColumnIndex("statistics_type");
            if (idx != -1) bean.setType(cursor.getString(idx));
        }
        {
            int idx = cursor.getColumnIndex("priority");
            if (idx != -1) bean.setPriority(cursor.getInt(idx));
        }
        {
            int idx = cursor.getColumnIndex("time");
            if (idx != -1) bean.setTime(cursor.getLong(idx));
        }
        {
            int idx = cursor.getColumnIndex("value");
            if (idx != -1) bean.setValue(cursor.getString(idx));
        }
        {
            int idx = cursor.getColumnIndex("status");
            if (idx != -1) bean.setStatus(cursor.getInt(idx));
        }
        {
            int idx = cursor.getColumnIndex("uid");
            if (idx != -1) bean.setUid(cursor.getString(idx));
        }
        {
            int idx = cursor.getColumnIndex("value1");
            if (idx != -1) bean.setValue1(cursor.getString(idx));
        }
        {
            int idx = cursor.getColumnIndex("value2");
            if (idx != -1) bean.setValue2(cursor.getString(idx));
        }
        return bean;
    }

    @Override
    public ContentValues update(ReportBean bean, String[] fields) {
        if (bean == null) return null;
        // Copies the requested names into a set for lookups. A null fields array skips this step,
        // and every column below is then written.
        Set<String> stream = new HashSet<>();
        if (fields != null) stream.addAll(Arrays.asList(fields));
        ContentValues cv = new ContentValues();
        // Each column is written when fields is null or names it. For example, fields
        // {"time","status"} gives ContentValues holding only those two keys, and id is never
        // included.
        if (fields == null || contains("name", stream)) {
            cv.put("name", bean.getName());
        }
        if (fields == null || contains("statistics_type", stream)) {
            cv.put("statistics_type", bean.getType());
        }
        if (fields == null || contains("priority", stream)) {
            cv.put("priority", bean.getPriority());
        }
        if (fields == null || contains("time", stream)) {
            cv.put("time", bean.getTime());
        }
        if (fields == null || contains("value", stream)) {
            cv.put("value", bean.getValue());
        }
        if (fields == null || contains("status", stream)) {
            cv.put("status", bean.getStatus());
        }
        if (fields == null || contains("uid", stream)) {
            cv.put("uid", bean.getUid());
        }
        if (fields == null || contains("value1", stream)) {
            cv.put("value1", bean.getValue1());
        }
        if (fields == null || contains("value2", stream)) {
            cv.put("value2", bean.getValue2());
        }
        return cv;
    }

    @Override
    public String where(ReportBean bean) {
        // Appends "id=<id> AND " and then deletes from the last " AND " up to, but not including,
        // the final character, because delete's end index is exclusive. For id 7, "id=7 AND "
        // becomes "id=7 ".
        StringBuilder where = new StringBuilder();
        where.append("id=" + bean.getId()).append(" AND ");
        if (where.toString().endsWith(" AND ")) {
            int lastIndex = where.lastIndexOf(" AND ");
            where.delete(lastIndex, where.length() - 1);
        }
        return where.toString();
    }
}
