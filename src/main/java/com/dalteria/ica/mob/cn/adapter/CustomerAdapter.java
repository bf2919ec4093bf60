/*
 * Drives a chat screen with four row layouts: right-side image, right-side text, left-side text
 * and right-side audio. getItemViewType picks the layout for each message from its to and type
 * fields. getView inflates a layout and its holder the first time and reuses both afterwards. It
 * fills in the text, loads the own avatar from the xin_url preference through Picasso, loads
 * images through Universal Image Loader with the options from shushihua, and prepares audio
 * through BoFangMp3. The list can be replaced, appended to or prefixed with history, and none of
 * these calls notify the view.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.ChatMsgListBean;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.view.clip.FullPhotoView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomerAdapter extends BaseAdapter {

	/***
	 * 便于记录List当中的数据
	 */
	private List<ChatMsgListBean> datas;
	private Activity context;
	public static final int VALUE_LEFT_TEXT = 1;
	public static final int VALUE_LEFT_IMAGE = 2;
	public static final int VALUE_RIGHT_IMAGE = 4;
	public static final int VALUE_RIGHT_TEXT = 3;
	/**
	 * Used only by playMp3; the audio rows use separate per-row players created in BoFangMp3.
	 */
	private MediaPlayer myMediaPlayer;
	private DisplayImageOptions options;

	/**
	 * Creates the list on first use, so this works even when the constructor received null.
	 */
	public void addDataToAdapter(ChatMsgListBean data) {
		if (datas == null) {
			datas = new ArrayList<ChatMsgListBean>();
		}
		datas.add(data);
	}

	/**
	 * Keeps the caller's list itself; a null argument makes getCount report 0.
	 */
	public void setListDatas(List<ChatMsgListBean> datas) {
		this.datas = datas;
	}

	/***
	 * 添加历史数据
	 * 
	 * @param datas
	 */
	public void addHistoryDatas(List<ChatMsgListBean> datas) {
		if (this.datas == null) {
			this.datas = new ArrayList<ChatMsgListBean>();
		}
		// Inserts the whole batch at index 0 in its given order, so history appears above current
		// messages, e.g. [c] with history [a, b] becomes [a, b, c].
		this.datas.addAll(0, datas);
	}

	public CustomerAdapter(Activity context, List<ChatMsgListBean> datas) {
		this.context = context;
		this.datas = datas;
		// Builds the image options before any row can be bound.
		shushihua();
	}

	/**
	 * Together with isEnabled, this makes rows neither selectable nor clickable as list items.
	 * Child views such as the audio button still receive their own clicks.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		if (datas == null) {
			return 0;
		} else {
			return datas.size();
		}

	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderLeftText leftText = null;
		ViewHolderRightText rightText = null;
		ViewHolderRightImage rightImage = null;
		ViewHolderRightMp3 rightMp3 = null;
		ChatMsgListBean item = datas.get(position);
		String type = item.getType();
		// The view type decides both which layout is inflated and which holder class the tag is
		// cast to. A recycled view is only handed back for the same type, so the casts in the else
		// branch match.
		int viewType = getItemViewType(position);
		String msgType = datas.get(position).getTo();

		if (convertView == null) {
			switch (viewType) {

			case 2: // 左侧文字
				leftText = new ViewHolderLeftText();
				convertView = context.getLayoutInflater().inflate(
						R.layout.customer_chat_left_text, null);
				leftText.tv_left_text = (TextView) convertView
						.findViewById(R.id.text_left);
				// A new row is filled in right here; recycled rows are filled in the second
				// switch.
				leftText.tv_left_text.setText(datas.get(position).getMsg());
				convertView.setTag(leftText);
				break;
			case 1: // 右侧文字
				rightText = new ViewHolderRightText();
				convertView = context.getLayoutInflater().inflate(
						R.layout.customer_chat_right_text, null);
				rightText.tv_right = (TextView) convertView
						.findViewById(R.id.text_right);
				rightText.iv_right_head = (ImageView) convertView
						.findViewById(R.id.customer_item_headimage);
				rightText.tv_right.setText(datas.get(position).getMsg());

				// The own avatar comes from the xin_url preference; without one Picasso shows the
				// placeholder.
				String headurl = MyUtils.getSharedPreferences(context)
						.getString("xin_url", null);
				// 在右边添加自己的头像
				Picasso.with(context).load(headurl)
						.placeholder(R.mipmap.logo_g)
						.error(R.mipmap.chat_phone_error)
						.into(rightText.iv_right_head);

				convertView.setTag(rightText);
				break;
			case 0: // 右侧图片
				rightImage = new ViewHolderRightImage();
				convertView = context.getLayoutInflater().inflate(
						R.layout.customer_chat_right_image, null);
				rightImage.iv_right_head = (ImageView) convertView
						.findViewById(R.id.customer_item_headimage);
				rightImage.iv_right_photo = (FullPhotoView) convertView
						.findViewById(R.id.right_image);

				String headImageurl = MyUtils.getSharedPreferences(context)
						.getString("xin_url", null);
				// 在右边添加自己的头像
				Picasso.with(context).load(headImageurl)
						.placeholder(R.mipmap.logo_g)
						.error(R.mipmap.chat_phone_error)
						.into(rightImage.iv_right_head);

				// The URL is stored as the photo view's tag as well as loaded, so the view carries
				// the address of the image it shows.
				rightImage.iv_right_photo.setTag(datas.get(position).getMsg());
				ImageLoader.getInstance().displayImage(
						datas.get(position).getMsg(), rightImage.iv_right_photo,
						options);

				convertView.setTag(rightImage);
				break;
			case 3: // 右侧语音
				rightMp3 = new ViewHolderRightMp3();
				convertView = context.getLayoutInflater().inflate(
						R.layout.customer_chat_right_mp3, null);
				rightMp3.ib_yuyin = (ImageButton) convertView
						.findViewById(R.id.soundsymbol);
				rightMp3.iv_right_head = (ImageView) convertView
						.findViewById(R.id.customer_item_headimage);
				rightMp3.tv_time = (TextView) convertView
						.findViewById(R.id.item_time);

				String headMp3url = MyUtils.getSharedPreferences(context)
						.getString("xin_url", null);
				// 在右边添加自己的头像
				Picasso.with(context).load(headMp3url)
						.placeholder(R.mipmap.logo_g)
						.error(R.mipmap.chat_phone_error)
						.into(rightMp3.iv_right_head);

				convertView.setTag(rightMp3);

				String msg = datas.get(position).getMsg();

				// This runs on every bind of the row, so the clip is loaded again each time the
				// row is shown.
				BoFangMp3(rightMp3.ib_yuyin, msg, rightMp3.tv_time);
				break;
			default:
				break;
			}
		} else {
			// Rebinds a recycled row with this position's message. The mp3 case leaves the avatar
			// as it was loaded on creation.
			switch (viewType) {

			case 2:
				leftText = (ViewHolderLeftText) convertView.getTag();
				leftText.tv_left_text.setText(datas.get(position).getMsg());
				break;
			case 1:
				rightText = (ViewHolderRightText) convertView.getTag();
				rightText.tv_right.setText(datas.get(position).getMsg());
				String headurl = MyUtils.getSharedPreferences(context)
						.getString("xin_url", null);
				// 在右边添加自己的头像
				Picasso.with(context).load(headurl)
						.placeholder(R.mipmap.logo_g)
						.error(R.mipmap.chat_phone_error)
						.into(rightText.iv_right_head);
				break;
			case 0:
				rightImage = (ViewHolderRightImage) convertView.getTag();
				String headImageurl = MyUtils.getSharedPreferences(context)
						.getString("xin_url", null);
				// 在右边添加自己的头像
				Picasso.with(context).load(headImageurl)
						.placeholder(R.mipmap.logo_g)
						.error(R.mipmap.chat_phone_error)
						.into(rightImage.iv_right_head);

				rightImage.iv_right_photo.setTag(datas.get(position).getMsg());
				ImageLoader.getInstance().displayImage(
						datas.get(position).getMsg(), rightImage.iv_right_photo,
						options);
				break;
			case 3:
				rightMp3 = (ViewHolderRightMp3) convertView.getTag();
				String msg = datas.get(position).getMsg();
				BoFangMp3(rightMp3.ib_yuyin, msg, rightMp3.tv_time);
				break;
			default:
				break;
			}
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		String type = datas.get(position).getType();
		String msgType = datas.get(position).getTo();
		int flag = 0;

		if (msgType.equals("admin") && type.equals("photo")) {
			flag = 0;
		} else if (msgType.equals("admin") && type.equals("text")) {
			flag = 1;
		} else if (type.equals("text")) {
			flag = 2;
		} else if (msgType.equals("admin") && type.equals("mp3")) {
			flag = 3;// 右侧播放语音 [Mp3地址]
		}

		return flag;
	}

	static class ViewHolderLeftText {
		private TextView tv_left_text;
	}

	static class ViewHolderRightText {
		private TextView tv_right;
		private ImageView iv_right_head;
	}

	static class ViewHolderRightImage {
		private FullPhotoView iv_right_photo;
		private ImageView iv_right_head;
	}

	static class ViewHolderRightMp3 {
		private ImageButton ib_yuyin;
		private TextView tv_time;
		private ImageView iv_right_head;
	}

	/***
	 * 保存List文件
	 */
	public void saveDatasLong() {
		// Serializes the whole current list; Gson turns a null list into the JSON text null.
		// MyUtils.save_txt stores the JSON under the name chatHistory.
		Gson gson = new Gson();
		String json = gson.toJson(datas);

		MyUtils.save_txt(context, "chatHistory",
				json);
	}

	/***
	 * 设置图片属性
	 */
	public void shushihua() {
		// Called once from the constructor; the same options object is used for every image row.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.chat_phone_error) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.chat_phone_error)// 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转,翻转）
				.resetViewBeforeLoading(true)
				// 设置图片在下载前是否重置，复位
				.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
				.build();
	}

	/***
	 * 播放Mp3格式的语音
	 * 
	 * @param item
	 * @param strUrl
	 * @param time
	 */
	public void BoFangMp3(final ImageButton item, final String strUrl,
			final TextView time) {
		// Each call makes its own local player, separate from the myMediaPlayer field; the click
		// starts this one. The button keeps it as its tag: binding the row again releases it.
		final MediaPlayer myMediaPlayer = new MediaPlayer();
		if (item.getTag() != null) {
			((MediaPlayer) item.getTag()).release();
		}
		item.setTag(myMediaPlayer);
		// Clearing the listener first means a tap during loading does nothing, and a recycled
		// button cannot still start the previous clip.
		item.setOnClickListener(null);
		// Audio plays on the music stream, so the media volume controls it.
		myMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			myMediaPlayer.setDataSource(strUrl);
			// Loaded off the UI thread; a clip that fails to load leaves the button without a
			// click.
			myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// getDuration is in milliseconds; formatTime turns it into minutes and seconds
					// before "s" is appended.
					time.setText(formatTime(Long.valueOf(myMediaPlayer.getDuration()))
							+ "s");
					item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// 播放语音
							Log.i("bug", "mp3Url：：：" + strUrl);
							myMediaPlayer.start();
						}
					});
				}
			});
			myMediaPlayer.prepareAsync();
		} catch (IOException e) {
			// A bad data source is only logged; the time text is not updated and the button keeps
			// its cleared listener.
			e.printStackTrace();
		}
	}

	/***
	 * 播放MP3
	 * 
	 * @param mp3Url
	 */
	public void playMp3(String mp3Url) {
		Log.i("bug", "播放的url：：：" + mp3Url);
		// An earlier player is released before the field is replaced.
		if (myMediaPlayer != null) {
			myMediaPlayer.release();
		}
		myMediaPlayer = new MediaPlayer();
		myMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			myMediaPlayer.setDataSource(mp3Url);
			// prepare() blocks the calling thread until the source is ready, then playback starts
			// at once.
			myMediaPlayer.prepare();
			myMediaPlayer.start();
			Log.i("bug", "播放的url：时长：："
					+ formatTime(Long.valueOf(myMediaPlayer.getDuration())));

		} catch (IOException e) {
			Log.i("bug", "playMp3  error::" + e);
			e.printStackTrace();
		}

	}

	/**
	 * Turns milliseconds into a duration label. Up to 59000 it shows whole seconds, e.g. 30000
	 * gives 30". Above that it shows minutes and seconds, e.g. 125000 gives mod 125 and 2'5", and
	 * 59500 already gives 0'59". Seconds are truncated and not zero-padded.
	 */
	public String formatTime(Long time) {

		int TIME_FORMAT = 59 * 1000;
		StringBuilder res = null;

		if (time > TIME_FORMAT) {
			int mod = (int) (time / 1000);
			res = new StringBuilder().append(mod / 60).append("'")
					.append(mod - (mod / 60) * 60).append("\"");
		} else {
			res = new StringBuilder().append(time / 1000).append("\"");
		}
		return res.toString();
	}

}
