/*
 * Lists entries by title, with the jibing text swapped for the bingzheng text. A tap opens
 * TiZhiWebActivity with the entry's link when its getUl list is empty, or ZhenliaoDetailActivity2
 * with the entry itself otherwise.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.TiZhiWebActivity;
import com.dalteria.ica.mob.cn.activity.ZhenliaoDetailActivity2;
import com.dalteria.ica.mob.cn.bean.singleMsg;
import com.dalteria.ica.mob.cn.utils.MyUtils;

import java.util.List;

public class GengDuoAdapter extends BaseAdapter {

	private Activity act;
	private List<singleMsg> data;

	/**
	 * The context must be an Activity; any other Context fails this cast with ClassCastException.
	 */
	public GengDuoAdapter(Context context, List<singleMsg> data) {
		this.act = (Activity) context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int i) {
		return data.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int position, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		if (view == null) {
			view = act.getLayoutInflater().inflate(R.layout.gengduo_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) view.findViewById(R.id.gengduo_title);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();
		String title = data.get(position).getN();
		// Every occurrence of the jibing string in the title is replaced for display only; the
		// stored singleMsg is left unchanged.
		if (title.contains(act.getResources().getString(R.string.jibing))) {
			title = title.replace(act.getResources().getString(R.string.jibing),act.getResources().getString(R.string.bingzheng));
		}
		holder.tv_title.setText(title);
		// The whole row is the click target. The listener is reset on each bind so it captures
		// this position.
		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The getL link is rewritten by MyUtils.urlReplace and passed as the URL extra. In
				// the other branch, the singleMsg itself goes as the NavMsg extra.
				if(data.get(position).getUl().size()==0){
					String url = data.get(position).getL();
					url = MyUtils.urlReplace(act,url);
					Intent intent = new Intent();
					intent.putExtra("URL", url);
					intent.setClass(act, TiZhiWebActivity.class);
					act.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("NavMsg", data.get(position));
					intent.setClass(act,ZhenliaoDetailActivity2.class);
					act.startActivity(intent);
				}
			}
		});
		return view;
	}

	static class ViewHolder {
		TextView tv_title;
	}
}
