package com.dalteria.ica.mob.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the navigation items (table Navagation, one row per NavagationMsg),
 * created with its rows on first use.
 */
public class DbHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAVAGATION = "Navagation";
	/** Type of the main screen's navigation modules. */
	public static final int TYPE_MAIN = 10001;
	/** The main screen's modules in display order: ID and name. */
	private static final Object[][] MAIN_ITEMS = {
			{151, "上班族"}, {152, "常见病"}, {153, "养生"}, {154, "美容"}, {150, "中医科普"}, {155, "专家咨询"}};

	public DbHelper(Context context) {
		super(context, "zhiliao.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAVAGATION + " (ID INTEGER PRIMARY KEY, Name TEXT, ParentID INTEGER,"
				+ " TypeID INTEGER, TypeName TEXT, DispIndex INTEGER, BusinessContent TEXT, RelObjectID INTEGER,"
				+ " CreateTime TEXT, ParentName TEXT, SeriesID INTEGER, SeriesName TEXT, Remark TEXT)");
		for (int i = 0; i < MAIN_ITEMS.length; i++) {
			ContentValues row = new ContentValues();
			row.put("ID", (Integer) MAIN_ITEMS[i][0]);
			row.put("Name", (String) MAIN_ITEMS[i][1]);
			row.put("ParentID", 0);
			row.put("TypeID", TYPE_MAIN);
			row.put("DispIndex", i + 1);
			db.insert(TABLE_NAVAGATION, null, row);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
