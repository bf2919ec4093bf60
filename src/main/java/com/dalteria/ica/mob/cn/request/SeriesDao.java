package com.dalteria.ica.mob.cn.request;

import android.content.Context;

import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库中同一系列的条目（没有子目录的条目按系列查询）。
 */
public class SeriesDao {

	private final DbHelper helper;

	public SeriesDao(Context context) {
		helper = new DbHelper(context);
	}

	/** The other items of the series (none for series 0), each with the item's name as its parent name. */
	public List<NavagationMsg> queryBySeries(NavagationMsg item, int seriesId) {
		List<NavagationMsg> list = seriesId == 0 ? new ArrayList<NavagationMsg>() : NavDao.query(helper, "SeriesID=? AND ID<>?", String.valueOf(seriesId), String.valueOf(item.getID()));
		for (NavagationMsg msg : list) {
			msg.setParentName(item.getName());
		}
		return list;
	}
}
