/*
 * Shows a diagnosis result screen built from a serialized singleDMsg and a parent title, both read
 * from the launching intent. All setup runs in initView from onCreate: it builds two messages from
 * string resources with some runs tinted orange, and it wires the buttons. The confirm button
 * forwards the same object and title to ZhenLiaoFangAnActivity. The back button and key presses
 * close the gengduo_util popup first when it is showing, and only otherwise leave the screen.
 */
package com.dalteria.ica.mob.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.singleDMsg;
import com.dalteria.ica.mob.cn.utils.gengduo_util;

@SuppressLint("ResourceAsColor")
public class ZhenLiaoResultActivity extends BaseeActivity {
	
	private ImageView iv_back_shouye, iv_gengduo;
	private TextView fengexian;
	/**
	 * Comes from the "result" extra and is passed on unchanged as the "fangan" extra.
	 */
	private singleDMsg singleDMsg;
	private String parent_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zlresult);
		initView();
		initData();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		iv_back_shouye = (ImageView) findViewById(R.id.back_shouye);
		iv_gengduo = (ImageView) findViewById(R.id.center_iv);
		fengexian = ((TextView) findViewById(R.id.fengexian));
		//返回按钮
		ImageButton bt_back = (ImageButton) findViewById(R.id.bt_back_g);

		iv_gengduo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is anchored on the fengexian view.
				gengduo_util.show_gengduo(ZhenLiaoResultActivity.this, fengexian);
			}
		});

		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the popup is open, Back only closes it, so a second press is needed to
				// finish.
				if(gengduo_util.isShowing())gengduo_util.dismiss_pop();
				else finish();
			}
		});

		iv_back_shouye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Does not finish this activity itself; it only sends a broadcast with the ExitApp
				// action.
				intent.setAction("ExitApp");
				sendBroadcast(intent);
			}
		});
		
		
		TextView result_tv_biaoxian = (TextView) findViewById(R.id.result_tv_biaoxian);
		TextView result_tv_fanhui = (TextView) findViewById(R.id.result_tv_fanhui);
		TextView result_tv_sure = (TextView) findViewById(R.id.result_tv_sure);
		ImageButton bt_result_sure = ( ImageButton) findViewById(R.id.result_bt_sure);

		String diagnoseAlert1 = getString(R.string.zhenduan_a1);
		
		
		String diagnoseAlert3 = getString(R.string.zhenduan_a3);
		String diagnoseAlert5 = getString(R.string.zhenduan_a5);
		String fanhuiduizheng = getString(R.string.fanhuiduizheng);
		String diagnoseAlert8 = getString(R.string.zhenduan_a8);
		String diagnoseAlert9 = getString(R.string.zhenduan_a9);

		String diagnoseAlert10 = getString(R.string.zhenduan_a10);
		
		// Both extras must be present: a missing "result" makes getN() throw, and a null title
		// makes the span offsets below throw on length().
		singleDMsg = (singleDMsg) this.getIntent().getSerializableExtra("result");	
		parent_title = this.getIntent().getStringExtra("parent_title");
		
		String S_parent_title = parent_title;
		String S_N_diag = singleDMsg.getN();
		String S_biaozhi = singleDMsg.getS();

		// Span offsets add up the segment lengths in order; e.g. lengths 4, 3, 2, 5, 2, 1 give
		// highlighted ranges [4,7), [9,14) and [16,17).
		SpannableString spannableString = new SpannableString(
				diagnoseAlert1 + S_parent_title + diagnoseAlert3 + S_N_diag + diagnoseAlert5 + S_biaozhi );

		// 高亮标题、诊断名称与标志
		spannableString.setSpan(new ForegroundColorSpan(0xffff7f00),
				diagnoseAlert1.length(),
				diagnoseAlert1.length() + S_parent_title.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableString.setSpan(new ForegroundColorSpan(0xffff7f00),
				diagnoseAlert1.length() + S_parent_title.length() + diagnoseAlert3.length(),
				diagnoseAlert1.length() + S_parent_title.length() + diagnoseAlert3.length() + S_N_diag.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableString.setSpan(new ForegroundColorSpan(0xffff7f00),
				diagnoseAlert1.length() + S_parent_title.length() + diagnoseAlert3.length() + S_N_diag.length() + diagnoseAlert5.length(),
				diagnoseAlert1.length() + S_parent_title.length() + diagnoseAlert3.length() + S_N_diag.length() + diagnoseAlert5.length() + S_biaozhi.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Only the middle string is tinted; e.g. lengths 6 and 4 for the first two give the range
		// [6,10).
		SpannableString spannableString1 = new SpannableString(diagnoseAlert8 + diagnoseAlert9 + diagnoseAlert10);
		spannableString1.setSpan(new ForegroundColorSpan(0xffff7f00), 
				diagnoseAlert8.length(),  
				diagnoseAlert8.length() + diagnoseAlert9.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 显示文字
		result_tv_biaoxian.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
		result_tv_biaoxian.setText(spannableString);
		// The integer resource is taken as a size in sp, since setTextSize(float) uses that unit.
		result_tv_biaoxian.setTextSize(getResources().getInteger(R.integer.uc_zhenliaoResult_text_size));
		
		result_tv_sure.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
		result_tv_sure.setText(spannableString1);
		result_tv_sure.setTextSize(getResources().getInteger(R.integer.uc_zhenliaoResult_text_size));		
				
		result_tv_fanhui.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
		result_tv_fanhui.setText(fanhuiduizheng);
		result_tv_fanhui.setTextSize(getResources().getInteger(R.integer.uc_zhenliaoResult_text_size));
		
		// Gives the confirm button focus first, so key navigation starts there.
		bt_result_sure.requestFocus();
		bt_result_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ZhenLiaoResultActivity.this, ZhenLiaoFangAnActivity.class);
					
					// If ZhenLiaoFangAnActivity is already on top of the task, it is reused
					// instead of a new copy being started.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("fangan", singleDMsg);	
					intent.putExtra("parent_title", parent_title);	
					startActivity(intent);						
				}
			});
	}
	
	/**
	 * Empty; it runs after initView, which already does all the setup.
	 */
	private void initData(){
			
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 弹窗显示时按键只关闭弹窗
		if(gengduo_util.isShowing()){
				gengduo_util.dismiss_pop();
				// Applies to any key code, not just Back, and super is skipped, so the key gets no
				// default handling while the popup closes.
				return false;
			}
		return super.onKeyDown(keyCode, event);
	}

}
