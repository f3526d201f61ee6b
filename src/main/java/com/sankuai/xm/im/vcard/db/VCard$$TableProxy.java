/*
 * Maps VCard objects to the "vcard" table for the tinyorm layer. create describes ten columns with
 * info_id as the non-null primary key. insert writes all ten columns and update writes a chosen
 * subset. query fills a VCard from whatever columns a cursor exposes, and where builds the row
 * filter from info_id alone. Each method uses the same column names as create, so renaming a
 * column means changing every method together.
 */
package com.sankuai.xm.im.vcard.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.sankuai.xm.base.tinyorm.ColumnInfo;
import com.sankuai.xm.base.tinyorm.TableDescriptor;
import com.sankuai.xm.base.tinyorm.TableProxy;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class VCard$$TableProxy implements TableProxy<VCard> {

    @Override
    public TableDescriptor create(VCard object) {
        if (null == object) {
            return null;
        }
        // A null object returns null instead of a descriptor, because the descriptor is built from
        // the object's runtime class.
        TableDescriptor descriptor = new TableDescriptor("vcard", object.getClass());

		ColumnInfo colAvatarUrl = new ColumnInfo("avatar_url", 1);
		descriptor.addColumn("avatar_url", colAvatarUrl);

		ColumnInfo colBigAvatarUrl = new ColumnInfo("big_avatar_url", 1);
		descriptor.addColumn("big_avatar_url", colBigAvatarUrl);

		ColumnInfo colName = new ColumnInfo("name", 1);
		descriptor.addColumn("name", colName);

		// info_id is both added as a column and set as the primary key, with nullable turned off
		// through its options.
		ColumnInfo colInfoId = new ColumnInfo("info_id", 5);
		ColumnInfo.Options colInfoIdOptions = new ColumnInfo.Options();
		colInfoIdOptions.setNullable(false);
		colInfoId.setOptions(colInfoIdOptions);
		descriptor.setPrimaryKey(colInfoId);
		descriptor.addColumn("info_id", colInfoId);

		ColumnInfo colType = new ColumnInfo("type", 6);
		descriptor.addColumn("type", colType);

		ColumnInfo colInGroup = new ColumnInfo("in_group", 7);
		descriptor.addColumn("in_group", colInGroup);

		ColumnInfo colStatus = new ColumnInfo("status", 7);
		descriptor.addColumn("status", colStatus);

		ColumnInfo colExtension = new ColumnInfo("extension", 1);
		descriptor.addColumn("extension", colExtension);

		ColumnInfo colUts = new ColumnInfo("uts", 5);
		descriptor.addColumn("uts", colUts);

		ColumnInfo colDescription = new ColumnInfo("description", 1);
		descriptor.addColumn("description", colDescription);


        return descriptor;
    }

    @Override
    public ContentValues insert(VCard object) {
        if (null == object) {
            return null;
        }

        // Unlike update, insert always includes info_id, because a new row needs its primary key.
        ContentValues cv = new ContentValues();


		cv.put("avatar_url", object.getAvatarUrl());

		cv.put("big_avatar_url", object.getBigAvatarUrl());

		cv.put("name", object.getName());

		cv.put("info_id", object.getInfoId());

		cv.put("type", object.getType());

		cv.put("in_group", object.getInGroup());

		cv. put("status", object.getStatus());

		cv.put("extension", object.getExtension());

		cv.put("uts", object.getUpdateStamp());

		cv.put("description", object.getDescription());


        return cv;

    }

    @Override
    public VCard query(Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        VCard object = new VCard();


		// A column index of -1 means the cursor's projection lacks that column; the field then
		// keeps the value a new VCard starts with, so partial projections are accepted.
		int indexAvatarUrl = cursor.getColumnIndex("avatar_url");
		if (indexAvatarUrl != -1) {
            object.setAvatarUrl(cursor.getString(indexAvatarUrl));
        }

		int indexBigAvatarUrl = cursor.getColumnIndex("big_avatar_url");
		if (indexBigAvatarUrl != -1) {
            object.setBigAvatarUrl(cursor.getString(indexBigAvatarUrl));
        }

		int indexName = cursor.getColumnIndex("name");
		if (indexName != -1) {
            object.setName(cursor.getString(indexName));
        }

		int indexInfoId = cursor.getColumnIndex("info_id");
		if (indexInfoId != -1) {
            object.setInfoId(cursor.getLong(indexInfoId));
        }

		int indexType = cursor.getColumnIndex("type");
		if (indexType != -1) {
            object.setType(cursor.getInt(indexType));
        }

		int indexInGroup = cursor.getColumnIndex("in_group");
		if (indexInGroup != -1) {
            // in_group and status are read with getShort, the same narrow type their setters take.
            object.setInGroup(cursor.getShort(indexInGroup));
        }

		int indexStatus = cursor.getColumnIndex("status");
		if (indexStatus != -1) {
            object.setStatus(cursor.getShort(indexStatus));
        }

		int indexExtension = cursor.getColumnIndex("extension");
		if (indexExtension != -1) {
            object.setExtension(cursor.getString(indexExtension));
        }

		int indexUts = cursor.getColumnIndex("uts");
		if (indexUts != -1) {
            object.setUpdateStamp(cursor.getLong(indexUts));
        }

		int indexDescription = cursor.getColumnIndex("description");
		if (indexDescription != -1) {
            object.setDescription(cursor.getString(indexDescription));
        }


        return object;
    }

    @Override
    public ContentValues update(VCard object, String[] columns) {
        if (object == null) {
            return null;
        }
        // The names are copied into a set so each column check is a hash lookup.
        Set<String> cols = new HashSet<>();
        if (columns != null) {
            cols.addAll(Arrays.asList(columns));
        }
        ContentValues cv = new ContentValues();
        // A null columns array writes all nine non-key columns. An empty array makes contains
        // return false every time, so the result is an empty ContentValues. info_id is never
        // written here, so update cannot change the primary key.
        if (columns == null || contains("avatar_url", cols)) {

            cv.put("avatar_url", object.getAvatarUrl());
        }
        if (columns == null || contains("big_avatar_url", cols)) {

            cv.put("big_avatar_url", object.getBigAvatarUrl());
        }
        if (columns == null || contains("name", cols)) {

            cv.put("name", object.getName());
        }
        if (columns == null || contains("type", cols)) {

            cv.put("type", object.getType());
        }
        if (columns == null || contains("in_group", cols)) {

            cv.put("in_group", object.getInGroup());
        }
        if (columns == null || contains("status", cols)) {

            cv. put("status", object.getStatus());
        }
        if (columns == null || contains("extension", cols)) {

            cv.put("extension", object.getExtension());
        }
        if (columns == null || contains("uts", cols)) {

            cv.put("uts", object.getUpdateStamp());
        }
        if (columns == null || contains("description", cols)) {

            cv.put("description", object.getDescription());
        }
        return cv;
    }

    @Override
    public String where(VCard object) {
        StringBuilder sb = new StringBuilder();

		// The row is matched by info_id alone. For id 42 the builder holds "info_id=42 AND ", and
		// the delete below removes " AND" but keeps the final character, leaving "info_id=42 ".
		sb.append("info_id=" + object.getInfoId());
		sb.append(" AND ");

        if (sb.toString().endsWith(" AND ")) {
            sb.delete(sb.lastIndexOf(" AND "), sb.length() - 1);
        }
        return sb.toString();
    }

    private boolean contains(String elem, Set<String> set) {
        // A null name or a null or empty set counts as not contained, which the empty-array case
        // of update relies on.
        if (elem == null || null == set || set.size() <= 0) {
            return false;
        }
        return set.contains(elem);
    }
}
