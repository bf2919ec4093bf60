/*
 * Lets the user pick one of five reminder tones from a list, plays a preview on each tap, and
 * returns the chosen tone's name to the caller. yinyue, list_str and mDatas are parallel lists
 * indexed by row position, holding the raw sound, its display name and its checked flag. Tapping a
 * row checks only that row and restarts playback. Leaving by the Back key or the back button goes
 * through onKeyDown, which sets result code 2 with the name under "music". onStop stops playback,
 * and onDestroy releases the player.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RemindChoseMusic extends BaseeActivity {
	private Context context;
	private ImageButton bt_back;
	private ListView lv;
	private BaseAdapter adapter;
	private List<Bean> mDatas;
	private List<String> list_str;
	private MediaPlayer mediaPlayer;
	/**
	 * This order must match the names added in initData and the five flags, because a row's
	 * position indexes all three.
	 */
	private int[] yinyue = new int[] { R.raw.hezhuan, R.raw.dian, R.raw.dielianhua, R.raw.tasha, R.raw.yulouchun };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = RemindChoseMusic.this;
		setContentView(R.layout.activity_remind_music);
		initView();
		initData();
		lv.setAdapter(adapter);
	}

	private void initData() {
		mDatas = new ArrayList<RemindChoseMusic.Bean>();
		// The count of five matches yinyue and list_str; a mismatch would make getView or
		// onItemClick index past the end of an array or list.
		for (int i = 0; i < 5; i++) {
			Bean bean = new Bean(false);
			mDatas.add(bean);
		}
		list_str = new ArrayList<String>();
		list_str.add(context.getResources().getString(R.string.hezhuan));
		list_str.add(context.getResources().getString(R.string.dian));
		list_str.add(context.getResources().getString(R.string.dielianhua));
		list_str.add(context.getResources().getString(R.string.tasha));
		list_str.add(context.getResources().getString(R.string.yulouchun));

	}

	private void initView() {
		bt_back = (ImageButton) findViewById(R.id.bt_back_g);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sets the chosen tone as the result, as the Back key does
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.listview);
		adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				// A recycled row keeps its ViewHolder in its tag, so views are looked up only when
				// a row is first inflated.
				if (convertView == null) {
					holder = new ViewHolder();
					view = View.inflate(RemindChoseMusic.this, R.layout.item, null);
					holder.tv = (TextView) view.findViewById(R.id.tv);
					holder.imagebutton = (ImageButton) view.findViewById(R.id.imagebutton);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) convertView.getTag();
				}
				holder.tv.setText(list_str.get(position));
				holder.imagebutton.setBackgroundResource(R.drawable.checkbox);
				// Each row's mark is drawn from its flag, so the check follows the data rather
				// than the recycled view's old state.
				if (mDatas.get(position).getChecked()) {
					holder.imagebutton.setBackgroundResource(R.drawable.checkbox_ok);
				} else {
					holder.imagebutton.setBackgroundResource(R.drawable.checkbox);
				}
				return view;
			}

			class ViewHolder {
				TextView tv;
				ImageButton imagebutton;
			}

			ViewHolder holder;

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return mDatas.get(position);
			}

			@Override
			public int getCount() {
				return mDatas.size();
			}
		};
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing every flag first keeps at most one tone checked.
				for (Bean bean : mDatas) {
					bean.setChecked(false);
				}
				mDatas.get(position).setChecked(true);
				adapter.notifyDataSetChanged();
				// Releases the earlier player (stopping it) before a new one is created.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				// MediaPlayer.create returns a prepared player, so start can be called right away.
				mediaPlayer = MediaPlayer.create(RemindChoseMusic.this, yinyue[position]);
				mediaPlayer.start();
			}
		});
	}

	class Bean implements Serializable {
		public Bean(Boolean checked) {
			super();
			this.checked = checked;
		}

		public Boolean checked;

		public Boolean getChecked() {
			return checked;
		}

		public void setChecked(Boolean checked) {
			this.checked = checked;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String music = null;
		// After any tap only one flag is set, so music becomes that tone's name; if no row was
		// tapped, it stays null and the extra is null.
		for (int i = 0; i < mDatas.size(); i++) {
			if (mDatas.get(i).getChecked()) {
				music = list_str.get(i);
			}
		}
		Intent intent = new Intent();
		intent.putExtra("music", music);
		// The result is set before the default Back handling closes the activity, so the caller
		// receives it.
		setResult(2, intent);
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Stops only a player that is playing; the object is kept until onDestroy releases it.
		if (mediaPlayer!= null&&mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
}
