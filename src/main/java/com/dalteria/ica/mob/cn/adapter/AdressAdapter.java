/*
 * Shows ShouHuoActivity's saved addresses, one row per AdressPerson, and opens AdressAddActivity
 * with the row's entry when its image is pressed. getView inflates a row only when none is
 * recycled and caches its views in a ViewHolder tag. It rebinds every field on each call, so a
 * recycled row never keeps an earlier address.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.AdressAddActivity;
import com.dalteria.ica.mob.cn.activity.ShouHuoActivity;
import com.dalteria.ica.mob.cn.bean.AdressPerson;

import java.util.List;

public class AdressAdapter extends BaseAdapter {

	private List<AdressPerson> list;
	private ShouHuoActivity act;

	/**
	 * Keeps the caller's list itself, so later changes to it appear after notifyDataSetChanged.
	 * The activity supplies the inflater and starts the edit screen.
	 */
	public AdressAdapter(ShouHuoActivity act, List<AdressPerson> data) {
		this.act = act;
		list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.adress_item,
					null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.adress_name);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.adress_phone);
			holder.tv_xiangqing = (TextView) convertView
					.findViewById(R.id.adress_neirong);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.adress_image);
			holder.tv_moren = (TextView) convertView
					.findViewById(R.id.haha_moren);
			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.tv_name.setText(list.get(position).getName());
		holder.tv_phone.setText(list.get(position).getTel());
		// City and street are joined with no separator, e.g. city "A" and address "B 1" show as
		// "AB 1".
		holder.tv_xiangqing.setText(list.get(position).getCity()
				+ list.get(position).getAddress());
		// Only an isdefault value of 1 shows the default badge; any other value hides it with
		// GONE, so it takes no space in the row.
		if (list.get(position).getIsdefault() == 1) {
			holder.tv_moren.setVisibility(View.VISIBLE);
		} else {
			holder.tv_moren.setVisibility(View.GONE);
		}
		// A new listener is set on each bind so it captures this call's position. The row's
		// AdressPerson goes to the edit screen as a Serializable extra named "person".
		holder.iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, AdressAddActivity.class);
				AdressPerson person = new AdressPerson();
				person = list.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("person", person);
				intent.putExtras(bundle);
				
				act.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_xiangqing;
		TextView tv_moren;
		ImageView iv_image;
	}

}
