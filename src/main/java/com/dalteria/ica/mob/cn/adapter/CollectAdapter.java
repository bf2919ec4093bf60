/*
 * Lists favourites stored as plain strings, each shown as a title and a time, with a delete
 * button. Deletion asks for confirmation, then removes the entry from the list and from the
 * COLLECT_CONTENTS preference. Each entry is expected in the form title_id,time: getView splits it
 * for display and getItemId parses the id from it. The stored preference string holds the entries,
 * each followed by a semicolon.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;

import java.util.ArrayList;

public class CollectAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;
	private LayoutInflater inflater;

	/**
	 * A null list is replaced by an empty one, so getCount and getView never see null.
	 */
	public CollectAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		if (list == null)
			this.list = new ArrayList<>();
		else
			this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int i) {
		return list.get(i);
	}

	/**
	 * Takes the text after the first "_" and before the first ","; e.g. "Title_42,10:30" gives 42.
	 * An entry without "_" throws ArrayIndexOutOfBoundsException, and a non-numeric id throws
	 * NumberFormatException.
	 */
	@Override
	public long getItemId(int i) {
		String str = list.get(i).split("_")[1];
		str = str.split(",")[0];
		return Long.parseLong(str);
	}

	@Override
	public View getView(final int position, View view, ViewGroup group) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.collect_list_adapter, null);
			holder.tv_contents = (TextView) view
					.findViewById(R.id.tv_adapter_contents);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_adapter_time);
			holder.tv_del = (TextView) view.findViewById(R.id.tv_adapter_del);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// parts[1] is the time shown; title_id[0] is the text before the first "_".
		String[] parts = list.get(position).split(",");
		String[] title_id = parts[0].split("_");
		holder.tv_contents.setText(title_id[0]);
		holder.tv_time.setText(parts[1]);
		holder.tv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entry text is read when the button is tapped, before the list changes, so
				// the matching stored text can still be found after list.remove.
				final String entry = list.get(position);
				new AlertDialog.Builder(context)
						.setMessage(
								context.getString(R.string.collectadapter_del))
						.setNegativeButton(
								context.getString(R.string.collectadapter_no),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(
								context.getString(R.string.collectadapter_cure),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										list.remove(position);
										notifyDataSetChanged();
										SharedPreferences preferences = context
												.getSharedPreferences(
														"COLLECT_CONTENTS",
														Context.MODE_PRIVATE);
										String str = preferences.getString(
												"COLLECT_CONTENTS",
												"");
										// Removes every occurrence of the entry followed by ";"
										// from the stored string; commit writes it synchronously.
										str = str.replace(entry + ";", "");
										preferences
												.edit()
												.putString(
														"COLLECT_CONTENTS",
														str).commit();
									}
								}).show();
			}
		});
		return view;
	}

	class ViewHolder {
		private TextView tv_del;
		private TextView tv_contents;
		private TextView tv_time;
	}

}
