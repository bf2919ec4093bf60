package com.dalteria.ica.mob.cn.request;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库中的导航条目：某一条目的子目录。
 */
public class NavDao {

	private final DbHelper helper;

	public NavDao(Context context) {
		helper = new DbHelper(context);
	}

	/** The children of an item, in display order. */
	public List<NavagationMsg> queryByParentId(int parentId) {
		return query(helper, "ParentID=?", String.valueOf(parentId));
	}

	/** The item with this ID (none when it is not in the database). */
	public List<NavagationMsg> queryById(int id) {
		return query(helper, "ID=?", String.valueOf(id));
	}

	/** The items whose name holds the word (none for an empty word). */
	public List<NavagationMsg> queryByName(String word) {
		return word.isEmpty() ? new ArrayList<NavagationMsg>() : query(helper, "Name LIKE ?", "%" + word + "%");
	}

	/** The rows that match the selection, in display order, as NavagationMsg. */
	static List<NavagationMsg> query(DbHelper helper, String selection, String... args) {
		List<NavagationMsg> list = new ArrayList<NavagationMsg>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(DbHelper.TABLE_NAVAGATION, null, selection, args, null, null, "DispIndex");
		try {
			while (cursor.moveToNext()) {
				NavagationMsg msg = new NavagationMsg(cursor.getInt(cursor.getColumnIndex("ID")),
						cursor.getString(cursor.getColumnIndex("Name")), cursor.getInt(cursor.getColumnIndex("ParentID")));
				msg.setTypeID(cursor.getInt(cursor.getColumnIndex("TypeID")));
				msg.setDispIndex(cursor.getInt(cursor.getColumnIndex("DispIndex")));
				msg.setSeriesID(cursor.getInt(cursor.getColumnIndex("SeriesID")));
				msg.setBusinessContent(cursor.getString(cursor.getColumnIndex("BusinessContent")));
				list.add(msg);
			}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}
}
