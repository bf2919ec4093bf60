/*
 * Reads the navigation rows of one TypeID from the DbHelper database into NavagationMsg objects,
 * ordered by DispIndex; each call opens the database and closes it again before returning.
 */
package com.dalteria.ica.mob.cn.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the navigation items from the local database.
 */
public class NavagationDao {

	private final DbHelper helper;

	public NavagationDao(Context context) {
		helper = new DbHelper(context);
	}

	/** The items of one type, in display order. */
	public List<NavagationMsg> queryByType(int typeId) {
		List<NavagationMsg> list = new ArrayList<NavagationMsg>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Passing null for the columns selects all of them; the type is bound as a string
		// argument, and ordering by DispIndex gives the display order.
		Cursor cursor = db.query(DbHelper.TABLE_NAVAGATION, null, "TypeID=?",
				new String[]{String.valueOf(typeId)}, null, null, "DispIndex");
		try {
			while (cursor.moveToNext()) {
				NavagationMsg msg = new NavagationMsg(cursor.getInt(cursor.getColumnIndex("ID")),
						cursor.getString(cursor.getColumnIndex("Name")), cursor.getInt(cursor.getColumnIndex("ParentID")));
				msg.setTypeID(cursor.getInt(cursor.getColumnIndex("TypeID")));
				msg.setDispIndex(cursor.getInt(cursor.getColumnIndex("DispIndex")));
				msg.setSeriesID(cursor.getInt(cursor.getColumnIndex("SeriesID")));
				list.add(msg);
			}
		} finally {
			// Runs in finally, so the cursor and the database are closed even when reading a row
			// throws.
			cursor.close();
			db.close();
		}
		return list;
	}
}
