/*
 * Edits a reminder's repeat rule: daily, weekly on chosen weekdays, a fixed cycle of N days on and
 * M days off, or every N days, plus a start and an end date. onCreate wires the views and the date
 * pickers, loads the picker values, and then applies any incoming RemindRepeatTime from the
 * "remind_chongfu" extra. Picker listeners and setData keep the chosen counts in the int fields.
 * fanhui_msg reads those fields and the checkbox states when the back button or any key is
 * pressed. It returns a fresh RemindRepeatTime under "remind_time" with result code 3.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.BooleanBean;
import com.dalteria.ica.mob.cn.bean.RemindRepeatTime;
import com.dalteria.ica.mob.cn.view.CustomDatePicker;
import com.dalteria.ica.mob.cn.view.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RemindRepeartActivity extends BaseeActivity {
	private ImageButton bt_back;
	private Context context;
	public List<BooleanBean> list_bool;
	private CheckBox 
	bt_zhou_1,
	bt_zhou_2, 
	bt_zhou_3, 
	bt_zhou_4, 
	bt_zhou_5, 
	bt_zhou_6, 
	bt_zhou_7;

	/**
	 * The seven weekday boxes in order 1 to 7, matching the setZhou_1..7 and getZhou_1..7 pairs
	 * used in setData and fanhui_msg.
	 */
	private CheckBox[] rb_arr;
	private LinearLayout ll_guding;
	private LinearLayout ll_include_meige;
    private LinearLayout remind_repeatr_guding_left;
    private LinearLayout remind_repeatr_guding_right;
	private TextView tv_riqi_jieshu;
	private TextView tv_riqi_qishi;
	private TextView tv_title;
	/**
	 * Set only by setData from the incoming extra; fanhui_msg builds a separate local instance
	 * with the same name rather than editing this one.
	 */
	private RemindRepeatTime repeatTime;
	private CustomDatePicker customDatePicker1, customDatePicker2;
	private ArrayList<String> day;
	private CheckBox checkBox_meige, checkBox_meizhou, checkbox_guding, checkbox_meitian;
	/**
	 * Counts here are 1-based, with 1 as the default when nothing is restored or scrolled, and are
	 * read only by fanhui_msg.
	 */
	private int meijitian = 1;
	private int jiangejitian = 1;
	private int meige = 1;
	private LinearLayout ll_zhou;
	
	private NumberPickerView numberPickerView_zhouqi_left;
	private NumberPickerView numberPickerView_zhouqi_right;
	private NumberPickerView numberPickerView_meige;

	
	/**
	 * The order matters: initDatePicker writes today's date into the date views found by initView,
	 * and setData runs last so a restored rule overwrites those defaults and the picker values
	 * loaded by initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_repeart);
		initView();
		initDatePicker();
		initData();
		setData();
	}
	
	/**
	 * Leaves the screen at its defaults when the extra or its type string is missing. Otherwise
	 * the type is matched by substring against the four mode labels, tested in the order daily,
	 * weekly, fixed cycle, every-N, and the first match wins.
	 */
	public void setData(){
		if ((RemindRepeatTime) getIntent().getSerializableExtra("remind_chongfu") == null) {
			return;
		}
		repeatTime=(RemindRepeatTime) getIntent().getSerializableExtra("remind_chongfu");
		String leixing=repeatTime.getLeixing();
		if(leixing==null){
			return;
		}
		if(leixing.contains(getResources().getString(R.string.ra_meitian))){
			checkbox_meitian.setChecked(true);
		}else if(leixing.contains(getResources().getString(R.string.ra_meizhou))){
			checkBox_meizhou.setChecked(true);
			ll_zhou.setVisibility(View.VISIBLE);
			bt_zhou_1.setChecked(repeatTime.getZhou_1());
			bt_zhou_2.setChecked(repeatTime.getZhou_2());
			bt_zhou_3.setChecked(repeatTime.getZhou_3());
			bt_zhou_4.setChecked(repeatTime.getZhou_4());
			bt_zhou_5.setChecked(repeatTime.getZhou_5());
			bt_zhou_6.setChecked(repeatTime.getZhou_6());
			bt_zhou_7.setChecked(repeatTime.getZhou_7());
		}else if(leixing.contains(getResources().getString(R.string.ra_guding))){
			checkbox_guding.setChecked(true);
			ll_guding.setVisibility(View.VISIBLE);
			// Pickers are indexed from 0 while the counts start at 1, so a stored count of 3
			// selects index 2.
			numberPickerView_zhouqi_left.setValue(repeatTime.getMeijitian()-1);
			numberPickerView_zhouqi_right.setValue(repeatTime.getJiangejitian()-1);
			meijitian = repeatTime.getMeijitian();
			jiangejitian = repeatTime.getJiangejitian();
		}else if(leixing.contains(getResources().getString(R.string.ra_meige))){
			checkBox_meige.setChecked(true);
			ll_include_meige.setVisibility(View.VISIBLE);
			numberPickerView_meige.setValue(repeatTime.getMeigejitian()-1);
			meige = repeatTime.getMeigejitian();
		}
		// Only the part before the first space is shown. The tag keeps the whole string, so
		// fanhui_msg hands it back unchanged even if the date is not re-picked.
		if(repeatTime.getQishi_time().contains(" ")){
			this.tv_riqi_qishi.setText(repeatTime.getQishi_time().split(" ")[0]);
		}else{
			this.tv_riqi_qishi.setText(repeatTime.getQishi_time());
		}
		this.tv_riqi_qishi.setTag(repeatTime.getQishi_time());
		this.tv_riqi_jieshu.setText(repeatTime.getJieshu_time());
		
	}
	/**
	 * Fills the three pickers with their display arrays: one list for the every-N picker, and
	 * separate lists for the on-days and interval pickers.
	 */
	private void initData() {
		String[] date_test_2 = getResources().getStringArray(R.array.test_display_2);
		numberPickerView_meige.refreshByNewDisplayedValues(date_test_2);
		
		String[] date_test2 = getResources().getStringArray(R.array.meijitian);
		String[] date_test3 = getResources().getStringArray(R.array.jiange);
		numberPickerView_zhouqi_left.refreshByNewDisplayedValues(date_test2);
		numberPickerView_zhouqi_right.refreshByNewDisplayedValues(date_test3);
	}

	/**
	 * Looks up every view and attaches listeners. The back button sets the result through
	 * fanhui_msg before finishing.
	 */
	private void initView() {
		bt_back=(ImageButton) findViewById(R.id.bt_back_g);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fanhui_msg();
				finish();
			}
		});
		list_bool = new ArrayList<BooleanBean>();
		bt_zhou_1 = (CheckBox) findViewById(R.id.zhou_1);
		bt_zhou_2 = (CheckBox) findViewById(R.id.zhou_2);
		bt_zhou_3 = (CheckBox) findViewById(R.id.zhou_3);
		bt_zhou_4 = (CheckBox) findViewById(R.id.zhou_4);
		bt_zhou_5 = (CheckBox) findViewById(R.id.zhou_5);
		bt_zhou_6 = (CheckBox) findViewById(R.id.zhou_6);
		bt_zhou_7 = (CheckBox) findViewById(R.id.zhou_7);
		rb_arr = new CheckBox[]{bt_zhou_1, bt_zhou_2, bt_zhou_3, bt_zhou_4, bt_zhou_5, bt_zhou_6, bt_zhou_7};
		ll_guding = (LinearLayout) findViewById(R.id.ll_guding);
		ll_include_meige = (LinearLayout) findViewById(R.id.remind_repeatr_meige);
		remind_repeatr_guding_left=(LinearLayout) findViewById(R.id.remind_repeatr_guding_left);
		remind_repeatr_guding_right=(LinearLayout) findViewById(R.id.remind_repeatr_guding_right);
		tv_riqi_jieshu = (TextView) findViewById(R.id.tv_riqi_2);
		tv_riqi_qishi = (TextView) findViewById(R.id.tv_riqi_1);
		tv_riqi_qishi.setOnClickListener(onclick);
		tv_riqi_jieshu.setOnClickListener(onclick);
		tv_title = (TextView) findViewById(R.id.tv_title_g);
		day = new ArrayList<String>();
		day.clear();
		
		checkBox_meige = (CheckBox) findViewById(R.id.checkbox_meige);
		checkBox_meizhou = (CheckBox) findViewById(R.id.checkbox_meizhou);
		checkbox_guding = (CheckBox) findViewById(R.id.checkbox_guding);
		checkbox_meitian = (CheckBox) findViewById(R.id.checkbox_meitian);
		
		
		ll_zhou = (LinearLayout) findViewById(R.id.ll_zhou);
		checkBox_meige.setOnClickListener(onclick);
		checkBox_meizhou.setOnClickListener(onclick);
		checkbox_guding.setOnClickListener(onclick);
		checkbox_meitian.setOnClickListener(onclick);
		
		// All three pickers share the id remind_repeatr_date inside different included layouts, so
		// each lookup is scoped to its container to get the right one.
		numberPickerView_zhouqi_left = (NumberPickerView) remind_repeatr_guding_left.findViewById(R.id.remind_repeatr_date);
		numberPickerView_zhouqi_right = (NumberPickerView) remind_repeatr_guding_right.findViewById(R.id.remind_repeatr_date);
		numberPickerView_meige = (NumberPickerView) ll_include_meige.findViewById(R.id.remind_repeatr_date);
		
		numberPickerView_meige.setOnScrollListener(new NumberPickerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChange(NumberPickerView picker, int scrollState) {
				
			}
		});
		numberPickerView_meige.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
				String[] displayedValues = picker.getDisplayedValues();
				// Converts the picker index to a 1-based count. With min 0 and newVal 4, meige
				// becomes 5. Without a scroll the field keeps the incoming rule's count, or 1.
				meige = newVal - picker.getMinValue() + 1;
				
			}
		});
		
		numberPickerView_meige.setOnValueChangeListenerInScrolling(new NumberPickerView.OnValueChangeListenerInScrolling() {
			
			@Override
			public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
				
				Log.d("devtag", "onValueChangeInScrolling oldVal : " + oldVal + " newVal : " + newVal);
				
			}
		});
		
		numberPickerView_zhouqi_left.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
				String[] displayedValues = picker.getDisplayedValues();
				// Same 1-based conversion as the other pickers. setData copies the restored values
				// into the fields itself, as setValue does not fire this listener.
				meijitian = newVal - picker.getMinValue() + 1;
				
			}
		});
		
		// Interval-days picker; uses the same index-to-count conversion and feeds jiangejitian for
		// the fixed-cycle mode.
		numberPickerView_zhouqi_right.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
				String[] displayedValues = picker.getDisplayedValues();
				jiangejitian = newVal - picker.getMinValue() + 1;
				
			}
		});
	}

	/**
	 * Makes the four mode boxes behave like one choice. The CheckBox toggles its own state, and
	 * this handler clears the other three, hides their panels, and flips the clicked mode's panel
	 * by its current visibility. Daily has no panel. The date views open their picker seeded with
	 * the date currently shown.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.checkbox_guding:
					checkBox_meizhou.setChecked(false);
					checkbox_meitian.setChecked(false);
					checkBox_meige.setChecked(false);
					ll_zhou.setVisibility(View.GONE);
					ll_include_meige.setVisibility(View.GONE);
					if(ll_guding.getVisibility()==View.VISIBLE){
						ll_guding.setVisibility(View.GONE);
					}else{
						ll_guding.setVisibility(View.VISIBLE);
					}
				break;
				
			case R.id.checkbox_meige:
					checkbox_guding.setChecked(false);
					checkbox_meitian.setChecked(false);
					checkBox_meizhou.setChecked(false);
					ll_zhou.setVisibility(View.GONE);
					ll_guding.setVisibility(View.GONE);
					if(ll_include_meige.getVisibility()==View.VISIBLE){
						ll_include_meige.setVisibility(View.GONE);
					}else{
						ll_include_meige.setVisibility(View.VISIBLE);
					}
				break;
				
			case R.id.checkbox_meitian:
					checkBox_meizhou.setChecked(false);
					ll_zhou.setVisibility(View.GONE);
					checkbox_guding.setChecked(false);
					ll_guding.setVisibility(View.GONE);
					checkBox_meige.setChecked(false);
					ll_include_meige.setVisibility(View.GONE);
				break;
				
			case R.id.checkbox_meizhou:
					checkbox_guding.setChecked(false);
					checkbox_meitian.setChecked(false);
					checkBox_meige.setChecked(false);
					ll_include_meige.setVisibility(View.GONE);
					ll_guding.setVisibility(View.GONE);
					if(ll_zhou.getVisibility()==View.VISIBLE){
						ll_zhou.setVisibility(View.GONE);
					}else{
						ll_zhou.setVisibility(View.VISIBLE);
					}
				break;

			case R.id.tv_riqi_1:
				customDatePicker1.show(tv_riqi_qishi.getText().toString());
				break;
			case R.id.tv_riqi_2:
				customDatePicker2.show(tv_riqi_jieshu.getText().toString());
				break;
			}
		}
	};

	/**
	 * Defaults both dates to now, formatted as "yyyy-MM-dd HH:mm". Each view shows the date part
	 * and keeps the full string in its tag. The pickers hide the time and are limited to the fixed
	 * range given.
	 */
	private void initDatePicker() {
		String beginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		tv_riqi_qishi.setText(beginTime.split(" ")[0]);
		tv_riqi_qishi.setTag(beginTime);
		tv_riqi_jieshu.setText(beginTime.split(" ")[0]);
		tv_riqi_jieshu.setTag(beginTime);

		// start date picker; the full time string is kept in the tag
		customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				tv_riqi_qishi.setText(time.split(" ")[0]);
				tv_riqi_qishi.setTag(time);
			}
		}, "2016-01-01 00:00", "3000-01-01 23:59");
		customDatePicker1.showSpecificTime(false);
		customDatePicker1.setIsLoop(true);
		// end date picker
		customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				tv_riqi_jieshu.setText(time.split(" ")[0]);
			}
		}, "2016-01-01 00:00", "3000-01-01 23:59");
		customDatePicker2.showSpecificTime(false);
		customDatePicker2.setIsLoop(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs for every key, not only back. The result is set before super handles the key, so a back
	 * press that closes the screen already carries it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		fanhui_msg();
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * Always builds a new rule. Only the first checked mode, in the order daily, weekly, fixed,
	 * every-N, writes its type and values. With no mode checked, the type stays unset and only the
	 * two dates are filled.
	 */
	public void fanhui_msg(){
		RemindRepeatTime repeatTime=new RemindRepeatTime();
		if(checkbox_meitian.isChecked()){
			repeatTime.setLeixing(getResources().getString(R.string.ra_meitian));
		}else if(checkBox_meizhou.isChecked()){
			repeatTime.setLeixing(getResources().getString(R.string.ra_meizhou));
			repeatTime.setZhou_1(bt_zhou_1.isChecked());
			repeatTime.setZhou_2(bt_zhou_2.isChecked());
			repeatTime.setZhou_3(bt_zhou_3.isChecked());
			repeatTime.setZhou_4(bt_zhou_4.isChecked());
			repeatTime.setZhou_5(bt_zhou_5.isChecked());
			repeatTime.setZhou_6(bt_zhou_6.isChecked());
			repeatTime.setZhou_7(bt_zhou_7.isChecked());
		}else if(checkbox_guding.isChecked()){
			repeatTime.setLeixing(getResources().getString(R.string.ra_guding));
			repeatTime.setMeijitian(meijitian);
			repeatTime.setJiangejitian(jiangejitian);
		}else if(checkBox_meige.isChecked()){
			repeatTime.setLeixing(getResources().getString(R.string.ra_meige));
			repeatTime.setMeigejitian(meige);
		}
		// Start comes from the tag as the full date-time string, and end comes from the visible
		// text as a date only.
		repeatTime.setQishi_time(tv_riqi_qishi.getTag().toString());
		repeatTime.setJieshu_time(tv_riqi_jieshu.getText().toString());
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putSerializable("remind_time", repeatTime);
		intent.putExtras(bundle);
		setResult(3,intent);
	}
}
