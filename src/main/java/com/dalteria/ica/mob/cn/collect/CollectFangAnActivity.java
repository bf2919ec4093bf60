/*
 * Shows the treatment plan screen for one disease and syndrome pair and sends the user on to the
 * detail screens. onCreate shows a loading dialog, reads the "BINGANDZHENG" and "BINGANDZHENGID"
 * extras and fires a cure request. PlanHandler handles the reply on the main thread and sorts it
 * into per-category string lists. onCreate then wires the buttons and fills the description text.
 * The click listeners read those lists at tap time, so a tap before the reply arrives passes an
 * empty list. Two shared intents carry the data: one goes to CollectTangYaoActivity, and the other
 * serves the four remaining buttons and goes to CollectTongYongActivity.
 */
package com.dalteria.ica.mob.cn.collect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.Cure;
import com.dalteria.ica.mob.cn.request.CureRequest;
import com.dalteria.ica.mob.cn.util.LoadingDialog;
import com.dalteria.ica.mob.cn.utils.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * 病名方案
 * */
@SuppressLint("ResourceAsColor")
public class CollectFangAnActivity extends Activity {

	/**
	 * Raw reply list set by PlanHandler; it stays null until a successful reply, which is why
	 * WaiZhiClickListener checks it before filtering.
	 */
	protected List<Cure> cures;
	protected String diseaseName;
	private TextView planDescView;
	private TextView zhongChengYaoView;
	private TextView shiLiaoWaiZhiView;
	private TextView tiaoHuView;

	/**
	 * Parsed from the extra in initViews; showDescriptions and openList both read these, so they
	 * must be set before either runs.
	 */
	String zhengName;
	String zhengDetail;
	int zhengId;
	private TextView backView;

	LoadingDialog progressDialog;
	/**
	 * Bound to the main looper, so replies are handled on the UI thread, the same thread the click
	 * listeners read the lists on.
	 */
	Handler dataHandler = new PlanHandler(this);
	TextView tangYaoView;
	Button tangYaoButton;
	Button zhongChengYaoButton;
	Button shiLiaoButton;
	Button waiZhiButton;
	Button tiaoHuButton;
	
	/**
	 * Filled by PlanHandler with name_ID_remark entries; only the first entry is ever sent on.
	 */
	ArrayList<String> tangYaoList = new ArrayList<String>();

	/**
	 * Each of these lists holds "name：content" lines for one category, appended by PlanHandler and
	 * handed to CollectTongYongActivity as is.
	 */
	ArrayList<String> zhongChengYaoList = new ArrayList<String>();

	ArrayList<String> shiLiaoList = new ArrayList<String>();

	ArrayList<String> tiaoHuList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_collect_fangan);

		// Order matters: initViews parses zhengName and zhengDetail, which showDescriptions reads,
		// and finds the views that setListeners attaches to.
		initViews();
		setListeners();
		
		showDescriptions();
	}

	/**
	 * 初始化界面元素
	 * */
	private void initViews() {

		progressDialog = new LoadingDialog(CollectFangAnActivity.this, R.style.Dialog);
		progressDialog.setContentView(R.layout.progress_dialog);
        // Stays up until PlanHandler receives any reply, whether success or failure.
        progressDialog.show();
		
		backView = (TextView) findViewById(R.id.tv_back);

		planDescView = (TextView) findViewById(R.id.tv_fangan_shuoming);
		tangYaoView = (TextView) findViewById(R.id.tv_fangan_tangyao);
		zhongChengYaoView = (TextView) findViewById(R.id.tv_fangan_zhongchengyao);
		shiLiaoWaiZhiView = (TextView) findViewById(R.id.tv_fangan_shiliaowaizhi);
		tiaoHuView = (TextView) findViewById(R.id.tv_fangan_tiaohu);
		
		// The decoction text and button start hidden, and nothing in this class makes them visible
		// again.
		tangYaoView.setVisibility(View.GONE);
		tangYaoButton = (Button) findViewById(R.id.bt_collect_fangan_tangyao);
		zhongChengYaoButton = (Button) findViewById(R.id.bt_collect_fangan_zhongchengyao);
		shiLiaoButton =  (Button) findViewById(R.id.bt_collect_fangan_shiliao);
		waiZhiButton =  (Button) findViewById(R.id.bt_collect_fangan_waizhi);
		tiaoHuButton = (Button)findViewById(R.id.bt_collect_fangan_tiaohu);
		tangYaoButton.setVisibility(View.GONE);
		
		String intentStrings = getIntent().getStringExtra("BINGANDZHENG");
		zhengId = getIntent().getIntExtra("BINGANDZHENGID", 0);
		
		// The reply is delivered to dataHandler as a message and handled by PlanHandler, which
		// also closes the dialog shown above.
		new CureRequest(CollectFangAnActivity.this).requestCures(dataHandler, zhengId);
		
		// 格式: 病名(证候)
		String[] nameParts = intentStrings.split("\\(");

		// The extra must hold exactly one "(" and end with ")": "A(B)" gives zhengName "A" and
		// zhengDetail "B"; with no "(" nameParts[1] throws, and an empty detail part makes substring
		// throw.
		zhengName = nameParts[0];
		zhengDetail = nameParts[1].substring(0,nameParts[1].length() - 1);
	}
	

	/**
	 * 初始设置监听器
	 * */
	final void setListeners() {

		final Intent tangYaoIntent = new Intent(
				CollectFangAnActivity.this, CollectTangYaoActivity.class);
		// One intent is shared by four listeners; openList overwrites both extras on every tap, so
		// values left by an earlier button are replaced.
		final Intent tongYongIntent = new Intent(
				CollectFangAnActivity.this, CollectTongYongActivity.class);

		backView.setOnClickListener(new FangAnBackListener(this));
		tangYaoButton.setOnClickListener(new TangYaoClickListener(this, tangYaoIntent));
		zhongChengYaoButton.setOnClickListener(new ZhongChengYaoClickListener(this, tongYongIntent));
		shiLiaoButton.setOnClickListener(new ShiLiaoClickListener(this, tongYongIntent));
		waiZhiButton.setOnClickListener(new WaiZhiClickListener(this, tongYongIntent));
		tiaoHuButton.setOnClickListener(new TiaoHuClickListener(this, tongYongIntent));
	}
	

	/***
	 * 方案的所有描述信息
	 */
	@SuppressLint("ResourceAsColor")
	private void showDescriptions() {
		// 得到文字信息
		String tangYaoName = getString(R.string.tangyao);
		String zhongChengYaoName = getString(R.string.zhongchengyao);
		String shiLiaoName = getString(R.string.shiliaoandwaizhi);
		String tiaoHuName = getString(R.string.tiaohu);

		// 得到说明信息
		String tangYaoDetailString = getString(R.string.tangyao_shuoming);
		String zhongChengYaoString = getString(R.string.zhongchengyao_shuoming);
		String shiLiaoString = getString(R.string.shiliaoandwaizhi_shuoming);
		String tiaoHuString = getString(R.string.tiaohu_shuoming);
		
		// 得到颜色
		int highlightColor = 0xFFFF7F00;
		
		// Each section line is its label followed by its description, with only the range [0,
		// label length) in the highlight colour; the base colour set further down covers the rest.
		SpannableString tangYaoDetail = new SpannableString(tangYaoName
				+ tangYaoDetailString);

		tangYaoDetail.setSpan(new ForegroundColorSpan(highlightColor), 0,
				tangYaoName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString zhongChengYaoDetail = new SpannableString(
				zhongChengYaoName + zhongChengYaoString);
		zhongChengYaoDetail.setSpan(new ForegroundColorSpan(highlightColor),0,
				zhongChengYaoName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString shiLiaoDetail = new SpannableString(shiLiaoName
				+ shiLiaoString);
		shiLiaoDetail.setSpan(new ForegroundColorSpan(highlightColor),0,
				shiLiaoName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString tiaoHuDetail = new SpannableString(tiaoHuName
				+ tiaoHuString);
		tiaoHuDetail.setSpan(new ForegroundColorSpan(highlightColor),0,
				tiaoHuName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 添加方案说明
		String planDesc1 = getString(R.string.fangan_1);
		String planDesc2 = getString(R.string.fangan_2);
		String planDesc3 = getString(R.string.fangan_3);

		// Only the syndrome name and detail are highlighted, and the offsets add up the lengths of
		// the preceding parts. With desc1 of 3 chars, zhengName "AB", desc2 of 4 chars and
		// zhengDetail of 3 chars, the spans are [3,5) and [9,12), leaving the full stop and desc3
		// plain.
		SpannableString spanString = new SpannableString(planDesc1 + zhengName
				+ planDesc2 + zhengDetail + "。" + planDesc3);

		spanString.setSpan(new ForegroundColorSpan(highlightColor), planDesc1
				.length(), planDesc1.length() + zhengName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanString.setSpan(new ForegroundColorSpan(highlightColor), planDesc1
				.length()
				+ planDesc2.length() + zhengName.length(),
				planDesc1.length() + planDesc2.length() + zhengName.length()
						+ zhengDetail.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 设置文本框值
		planDescView.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
		// setTextColor sets the colour for unspanned text; the ForegroundColorSpan ranges keep
		// their own colour.
		planDescView.setText(spanString);// 方案说明
		tangYaoView.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
		tangYaoView.setText(tangYaoDetail);// 汤药
		zhongChengYaoView.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
		zhongChengYaoView.setText(zhongChengYaoDetail);// 中成药
		shiLiaoWaiZhiView.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
		shiLiaoWaiZhiView.setText(shiLiaoDetail);// 食疗和外治
		tiaoHuView.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
		tiaoHuView.setText(tiaoHuDetail);// 调护
	}

	/** 疗法到达：按类别分入各列表，关闭加载框 */
	static class PlanHandler extends Handler {
		private final CollectFangAnActivity activity;

		PlanHandler(CollectFangAnActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the check so the dialog also closes on failure; on any other
			// message code the lists stay empty and only a toast is shown.
			activity.progressDialog.dismiss();
			if (msg.what != MessageType.what.GetCureByConditionRelobjectid_END) {
				Toast.makeText(activity, R.string.lb_main_errorwangluo, Toast.LENGTH_SHORT).show();
				return;
			}
			activity.cures = (List<Cure>) msg.obj;
			// Types are matched exactly; any other type, including the one WaiZhiClickListener
			// filters for, is skipped here and stays only in cures.
			for (Cure cure : activity.cures) {
				String type = cure.getTypeName();
				// A null remark concatenates as the text "null", which CollectTangYaoActivity
				// treats as no remark; the name must hold no "_", since the reader takes the
				// second "_" part as the ID.
				if ("汤药".equals(type)) {
					// 格式: 名称_ID_注意事项, 如汤药页所读
					activity.tangYaoList.add(cure.getName() + "_" + cure.getID() + "_" + cure.getRemark());
				} else if ("中成药".equals(type)) {
					// The remaining categories use a full-width colon between name and content,
					// giving one list line per cure.
					activity.zhongChengYaoList.add(cure.getName() + "：" + cure.getBusinessContent());
				} else if ("食疗".equals(type)) {
					activity.shiLiaoList.add(cure.getName() + "：" + cure.getBusinessContent());
				} else if ("调护".equals(type)) {
					activity.tiaoHuList.add(cure.getName() + "：" + cure.getBusinessContent());
				}
			}
		}
	}

	/** 打开通用列表页：NAME 为 类别;证名，TONGYONG 为该类的条目 */
	static void openList(CollectFangAnActivity activity, Intent intent, View button, ArrayList<String> list) {
		// The clicked view must be a Button, whose label becomes the category title;
		// CollectTongYongActivity splits NAME on ";", so a ";" inside the label or zhengName would
		// shift the parts.
		intent.putExtra("NAME", ((Button) button).getText() + ";" + activity.zhengName);
		intent.putStringArrayListExtra("TONGYONG", list);
		activity.startActivity(intent);
	}

	static class FangAnBackListener implements View.OnClickListener {
		private final CollectFangAnActivity activity;

		FangAnBackListener(CollectFangAnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Sends only the first decoction entry; with none received yet, or after a failed reply, it
	 * shows a toast and stays on this screen.
	 */
	static class TangYaoClickListener implements View.OnClickListener {
		private final CollectFangAnActivity activity;
		private final Intent intent;

		TangYaoClickListener(CollectFangAnActivity activity, Intent intent) {
			this.activity = activity;
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			if (activity.tangYaoList.isEmpty()) {
				Toast.makeText(activity, R.string.zanwushuju, Toast.LENGTH_SHORT).show();
				return;
			}
			intent.putExtra("TANGYAO", activity.tangYaoList.get(0));
			activity.startActivity(intent);
		}
	}

	static class ZhongChengYaoClickListener implements View.OnClickListener {
		private final CollectFangAnActivity activity;
		private final Intent intent;

		ZhongChengYaoClickListener(CollectFangAnActivity activity, Intent intent) {
			this.activity = activity;
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			openList(activity, intent, v, activity.zhongChengYaoList);
		}
	}

	static class ShiLiaoClickListener implements View.OnClickListener {
		private final CollectFangAnActivity activity;
		private final Intent intent;

		ShiLiaoClickListener(CollectFangAnActivity activity, Intent intent) {
			this.activity = activity;
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			openList(activity, intent, v, activity.shiLiaoList);
		}
	}

	/** 外治：疗法中类别为外治的条目 */
	static class WaiZhiClickListener implements View.OnClickListener {
		private final CollectFangAnActivity activity;
		private final Intent intent;

		WaiZhiClickListener(CollectFangAnActivity activity, Intent intent) {
			this.activity = activity;
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			// Built on each tap from cures rather than from a stored list; before a successful
			// reply cures is null and an empty list is sent.
			ArrayList<String> list = new ArrayList<String>();
			if (activity.cures != null) {
				for (Cure cure : activity.cures) {
					if ("外治".equals(cure.getTypeName())) {
						list.add(cure.getName() + "：" + cure.getBusinessContent());
					}
				}
			}
			openList(activity, intent, v, list);
		}
	}

	static class TiaoHuClickListener implements View.OnClickListener {
		private final CollectFangAnActivity activity;
		private final Intent intent;

		TiaoHuClickListener(CollectFangAnActivity activity, Intent intent) {
			this.activity = activity;
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			openList(activity, intent, v, activity.tiaoHuList);
		}
	}
}
