/*
 * Shows the prescriptions for one decoction picked on the plan screen. onCreate parses the
 * "TANGYAO" extra into name, ID and remark, shows a loading dialog and requests prescriptions for
 * that ID. TangYaoHandler receives the reply on the main thread. Only a non-null reply stores the
 * list and calls initViews, which closes the dialog, fills the header and remark, and attaches the
 * list adapter and back listener; on failure none of these are set up.
 */
package com.dalteria.ica.mob.cn.collect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.Prescription;
import com.dalteria.ica.mob.cn.request.PrescriptionRequest;
import com.dalteria.ica.mob.cn.util.LoadingDialog;

import java.util.List;

public class CollectTangYaoActivity extends Activity {

	private TextView backView;
	private TextView nameView;
	private TextView zhuYiView;
	private ListView listView;
	private TextView noteView;
	
	/**
	 * Set by TangYaoHandler before initViews creates the adapter, so the adapter never sees null.
	 */
	protected List<Prescription> prescriptions;
	private LoadingDialog progressDialog;
    private String tangYaoExtra;
	private String tangYaoName;
	private int tangYaoId;
	private String zhuYiText;
	 
    Handler handler= new TangYaoHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_tangyao);
		parseIntent();
		// parseIntent must run first, because it sets tangYaoId and creates the dialog that
		// initViews later cancels.
		requestPrescriptions(handler, tangYaoId);
	}
	
	/**
	 * 初始化控件
	 * */
	final void initViews() {
		
		progressDialog.cancel();
		
		backView = (TextView) findViewById(R.id.tv_back);
		noteView = (TextView) findViewById(R.id.zhuyi_tv);

		nameView =  (TextView) findViewById(R.id.tv_bing_name);
		
		zhuYiView = (TextView) findViewById(R.id.fangyao_tv_zhuyi);

		listView = (ListView) findViewById(R.id.tangyao_lv);
		nameView.setText(tangYaoName);	
		
		// null, the literal text "null" and "" all count as no remark.
		if(zhuYiText == null || zhuYiText.equals("null") || zhuYiText.equals("")){
			zhuYiView.setText(getResources().getString(R.string.zanwushuju));
		}else{
			// Drops the first five characters, so a non-empty remark shorter than five characters
			// makes substring throw.
			zhuYiText = zhuYiText.substring(5);
			zhuYiView.setText(zhuYiText);
		}
		

		listView.setAdapter(new PrescriptionAdapter());
		
		backView.setOnClickListener(new TangYaoBackListener(this));
	}
	
	/**
	 * 解析数据
	 * */
	private void parseIntent(){
		tangYaoExtra = getIntent().getStringExtra("TANGYAO");
		
		// "A_12_note" gives name "A", ID 12 and remark "note"; a non-numeric ID part makes
		// parseInt throw, and "A_12_" splits into only two parts, so parts[2] throws.
		String[] parts = tangYaoExtra.split("_");
		
		tangYaoName = parts[0];

		tangYaoId = Integer.parseInt(parts[1]);
		 
		zhuYiText = parts[2]; 

		progressDialog = new LoadingDialog(CollectTangYaoActivity.this, R.style.Dialog);

		progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.show();
	}

	/**
	 * 请求汤药数据
	 * */
	private void requestPrescriptions(Handler handler, int tangYaoId) {
		new PrescriptionRequest(this).requestPrescriptions(handler, tangYaoId);
	}	
	
	class PrescriptionAdapter extends BaseAdapter {
		private View itemView;

		@Override
		public Object getItem(int position) {
			return this.getPrescription(position);
		}

		@Override
		public int getCount() {
			return prescriptions.size();
		}
		
		public Prescription getPrescription(int position) {
			return prescriptions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return (long)position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			List<Prescription> prescriptionList = prescriptions;
			// A fresh row is inflated on every call and convertView is not reused; itemView is
			// overwritten each time.
			itemView = View.inflate(CollectTangYaoActivity.this, R.layout.adapter, null);
			
			ImageView iv = (ImageView) itemView.findViewById(R.id.iv);
			TextView resTextView = (TextView) itemView.findViewById(R.id.tv_name);
			TextView elementTextView = (TextView) itemView.findViewById(R.id.tv_element);
			
			int resTextSize = getResources().getInteger(R.integer.uc_tangyao_res_text_size);
			int elementTextSize = getResources().getInteger(R.integer.uc_tangyao_element_text_size);
			String chuziString = getString(R.string.chuzi);
			
			// The title line is the name, the chuzi label, then the source.
			String resText = prescriptions.get(position).getName() + chuziString + prescriptions.get(position).getSource();
			
			String usageText;
			// A null dosage prints as an empty line instead of the text "null".
			if(prescriptions.get(position).getUsageDosage() != null){
				usageText = prescriptions.get(position).getUsageDosage();
			}else{
				usageText = "";
			}
			
			String elementString = getString(R.string.zucheng);
			String noteString = getString(R.string.beizhu);
			// The body runs composition label, content, usage label, dosage and note label, each
			// on its own line.
			String element = elementString + "\n"
					+ prescriptions.get(position).getBusinessContent() + "\r\n"
					+ "用法:" + "\n"
					+ usageText + "\n"
					+ noteString;
			
			elementTextView.setText(element);

			resTextView.setText(resText);
			
			resTextView.setTextSize(resTextSize);
			
			elementTextView.setTextColor(R.color.text_contents_Color_one);
			elementTextView.setTextSize(elementTextSize);
			
			return itemView;
		}
	}

	/** 方子到达：显示列表；失败时关闭加载框并提示 */
	static class TangYaoHandler extends Handler {
		private final CollectTangYaoActivity activity;

		TangYaoHandler(CollectTangYaoActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A null reply is the only failure checked; the dialog is closed here because
			// initViews, which normally closes it, is skipped.
			if (msg.obj == null) {
				activity.progressDialog.cancel();
				Toast.makeText(activity, R.string.lb_main_errorwangluo, Toast.LENGTH_SHORT).show();
				return;
			}
			activity.prescriptions = (List<Prescription>) msg.obj;
			// Views are found and wired only here, after the list has been stored.
			activity.initViews();
		}
	}

	static class TangYaoBackListener implements View.OnClickListener {
		private final CollectTangYaoActivity activity;

		TangYaoBackListener(CollectTangYaoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
