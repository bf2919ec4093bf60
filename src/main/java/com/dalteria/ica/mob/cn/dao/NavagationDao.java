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
		Cursor c = db.query(DbHelper.TABLE_NAVAGATION, null, "TypeID=?",
				new String[]{String.valueOf(typeId)}, null, null, "DispIndex");
		try {
			while (c.moveToNext()) {
				NavagationMsg msg = new NavagationMsg(c.getInt(c.getColumnIndex("ID")),
						c.getString(c.getColumnIndex("Name")), c.getInt(c.getColumnIndex("ParentID")));
				msg.setTypeID(c.getInt(c.getColumnIndex("TypeID")));
				msg.setDispIndex(c.getInt(c.getColumnIndex("DispIndex")));
				msg.setSeriesID(c.getInt(c.getColumnIndex("SeriesID")));
				list.add(msg);
			}
		} finally {
			c.close();
			db.close();
		}
		return list;
	}
}
