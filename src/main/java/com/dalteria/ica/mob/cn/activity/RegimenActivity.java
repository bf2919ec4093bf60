/*
 * Shows a titled screen whose body is a single Channel_Fragment placed in R.id.fl. onCreate binds
 * the header views, reads the "NAME_AND_ID" extra to set the title, then passes that same object
 * to the fragment under the same key. The back button goes through onBackPressed.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.bean.singleMsg;
import com.dalteria.ica.mob.cn.fragment.Channel_Fragment;

import java.util.ArrayList;
import java.util.List;

public class RegimenActivity extends BaseeActivity {
	
	private ImageButton bt_back;
	private TextView tv_title;
	private String xinxi;
	private singleMsg xinxi_singleMsg;
	private ArrayList<NavagationMsg> list;
	private ImageButton bt_notify;
	private ImageView iv_music;
	private LinearLayout ll_parent;
	private List<NavagationMsg> navMsgList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yangsheng);
		setUpView();
		// Must run after setUpView, since it writes the title into tv_title, and before the
		// fragment is built, which reads xinxi_singleMsg.
		getData();
		ToRegimenContent_too();
	}

	/**
	 * Reads the "NAME_AND_ID" extra twice, once as a String and once as a Serializable. The title
	 * changes only when the object is present and getN() is non-empty; otherwise the text from the
	 * layout stays.
	 */
	private void getData() {
		xinxi = getIntent().getStringExtra("NAME_AND_ID");
		xinxi_singleMsg = (singleMsg) getIntent().getSerializableExtra("NAME_AND_ID");
		if (xinxi_singleMsg != null) {
			if (!xinxi_singleMsg.getN().equals("")) {
				tv_title.setText(xinxi_singleMsg.getN());
			}
		}
	}

	private void ToRegimenContent_too() {
		FragmentTransaction ft;
		ft = getFragmentManager().beginTransaction();
		// The fragment gets this activity through its constructor as well as getting the entry
		// through its arguments.
		Channel_Fragment fragment = new Channel_Fragment(this);
		Bundle data = new Bundle();
		// Passes xinxi_singleMsg even when null, so the fragment must handle a missing entry.
		data.putSerializable("NAME_AND_ID", xinxi_singleMsg);

		fragment.setArguments(data);
		// replace removes any fragment already in R.id.fl before adding this one, so the container
		// holds only this one fragment.
		ft.replace(R.id.fl, fragment);
		ft.commit();
	}

	/**
	 * Hides the notify and music buttons for this screen and routes the back button through
	 * onBackPressed, so the button and the system back key end up in the same place.
	 */
	private void setUpView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_notify = (ImageButton) findViewById(R.id.bt_notify);
		bt_notify.setVisibility(View.GONE);
		iv_music = (ImageView) findViewById(R.id.iv_music);
		iv_music.setVisibility(View.GONE);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
