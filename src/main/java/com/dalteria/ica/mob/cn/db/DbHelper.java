/*
 * Creates and seeds the SQLite file "navigation.db" at version 1. On first open, onCreate makes
 * the Navagation table and inserts two groups of rows from the static arrays. First come the main
 * modules, with parent 0, TYPE_MAIN and DispIndex in array order. Then come the child items, with
 * their parent, series and content. onUpgrade does nothing, so a later version number keeps the
 * existing rows.
 */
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
			{1, "上班族"}, {152, "常见病"}, {153, "养生"}, {154, "美容"}, {150, "中医科普"}, {155, "专家咨询"}};

	/** The items under the modules: ID, name, parent ID, series ID and content. */
	private static final Object[][] CHILD_ITEMS = {
			{160, "儿科", 152, 0, null}, {161, "内科", 152, 0, null}, {162, "皮肤科", 152, 0, null},
			{163, "妇科", 152, 0, null}, {164, "男科", 152, 0, null},
			{210, "咳嗽", 161, 1, "咳嗽多因外邪犯肺或脏腑内伤所致，宜宣肺止咳，风热者疏风清热。"},
			{211, "胃痛", 161, 1, "胃痛多因寒邪、饮食伤胃或肝气犯胃所致，宜理气和胃止痛。"},
			{170, "颈椎病", 1, 0, "久坐伏案易致颈项僵痛，宜常活动颈肩，配合推拿、热敷。"},
			{171, "腰肌劳损", 1, 0, "久坐久站易伤腰肌，宜适度锻炼腰背，注意保暖。"},
			{900, "更多", 1, 0, null},
			{901, "失眠", 900, 0, "失眠多与心脾两虚、肝郁化火有关，宜规律作息，睡前少用手机。"},
			{902, "视疲劳", 900, 0, "用眼过度可致目涩昏花，宜定时远眺，按揉睛明、太阳。"},
			{903, "慢性咽炎", 900, 0, "咽干咽痒、异物感，宜少言多饮，忌辛辣烟酒。"},
			{180, "四季养生", 153, 0, "春养肝，夏养心，秋养肺，冬养肾。"},
			{181, "饮食养生", 153, 0, "饮食有节，五谷为养，五果为助。"},
			{185, "祛斑", 154, 0, "调畅气血，疏肝解郁，注意防晒。"},
			{186, "祛痘", 154, 0, "清热祛湿，饮食清淡，少食甜腻。"},
			{190, "中医基础", 150, 0, "阴阳五行、脏腑经络是中医理论的基础。"},
			{191, "经络穴位", 150, 0, "十二经脉内属脏腑，外络肢节。"}};

	public DbHelper(Context context) {
		// No cursor factory is passed; the version 1 decides whether onCreate or onUpgrade runs
		// against an existing file.
		super(context, "navigation.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAVAGATION + " (ID INTEGER PRIMARY KEY, Name TEXT, ParentID INTEGER,"
				+ " TypeID INTEGER, TypeName TEXT, DispIndex INTEGER, BusinessContent TEXT, RelObjectID INTEGER,"
				+ " CreateTime TEXT, ParentName TEXT, SeriesID INTEGER, SeriesName TEXT, Remark TEXT)");
		// The casts below follow the array layout, ID then name. A row of another shape throws
		// while the table is being created.
		for (int i = 0; i < MAIN_ITEMS.length; i++) {
			ContentValues row = new ContentValues();
			row.put("ID", (Integer) MAIN_ITEMS[i][0]);
			row.put("Name", (String) MAIN_ITEMS[i][1]);
			row.put("ParentID", 0);
			row.put("TypeID", TYPE_MAIN);
			// DispIndex is the 1-based array position; for example, 152 is second and gets 2, so
			// queries ordered by DispIndex give the array order.
			row.put("DispIndex", i + 1);
			db.insert(TABLE_NAVAGATION, null, row);
		}
		for (int i = 0; i < CHILD_ITEMS.length; i++) {
			ContentValues row = new ContentValues();
			row.put("ID", (Integer) CHILD_ITEMS[i][0]);
			row.put("Name", (String) CHILD_ITEMS[i][1]);
			row.put("ParentID", (Integer) CHILD_ITEMS[i][2]);
			row.put("SeriesID", (Integer) CHILD_ITEMS[i][3]);
			// A null content stores SQL NULL in BusinessContent.
			row.put("BusinessContent", (String) CHILD_ITEMS[i][4]);
			// DispIndex counts through the whole child array and not per parent. For example, 900
			// is tenth and gets 10, and its children 901 to 903 get 11 to 13, so siblings keep
			// their relative order.
			row.put("DispIndex", i + 1);
			db.insert(TABLE_NAVAGATION, null, row);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
