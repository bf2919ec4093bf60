/*
 * Stores lists as one JSON array string in a named SharedPreferences file using Gson, and reads
 * them back into a given element class. The constructor opens the file once and keeps a single
 * Editor that every write reuses. Reads parse each array element separately, so the element class
 * can be given at run time despite type erasure.
 */
package com.dalteria.ica.mob.cn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ListDataSave {

	private SharedPreferences preferences;

	private SharedPreferences.Editor editor;

	public ListDataSave(Context mContext, String preferenceName) {
		preferences = mContext.getSharedPreferences(preferenceName,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public <T> void setDataList(String tag, List<T> datalist) {
		Gson gson = new Gson();
		// 转换成json数据，再保存
		String strJson = gson.toJson(datalist);
		// clear is applied before putString within the same commit, so saving under one tag
		// deletes every other key in this preferences file.
		editor.clear();
		editor.putString(tag, strJson);
		// commit writes synchronously and blocks the calling thread until the disk write finishes.
		editor.commit();
	}

	public <T> List<T> getDataList(String tag, Class<T> cls) {
		List<T> datalist = new ArrayList<T>();
		String strJson = preferences.getString(tag, null);
		// A tag that was never saved gives an empty, mutable list, not null.
		if (null == strJson) {
			return datalist;
		}
		Gson gson = new Gson();

		JsonElement element = new JsonParser().parse(strJson);
		// getAsJsonArray throws IllegalStateException if the stored value is not a JSON array.
		JsonArray jsonArray = element.getAsJsonArray();
		for (JsonElement elem : jsonArray) {
			datalist.add(gson.fromJson(elem, cls));
		}

		return datalist;

	}

	/**
	 * Uses the same element-by-element parse as getDataList, but on a caller-supplied string; it
	 * does not touch the preferences.
	 */
	public <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
		JsonElement element = new JsonParser().parse(json);
		ArrayList<T> mList = new ArrayList<T>();
		JsonArray array = element.getAsJsonArray();
		Gson gson = new Gson();
		for (final JsonElement elem : array) {
			mList.add(gson.fromJson(elem, cls));
		}
		return mList;
	}

}
