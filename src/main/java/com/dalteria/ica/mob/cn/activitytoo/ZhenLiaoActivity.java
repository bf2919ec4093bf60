/*
 * Lists the child entries of the item passed in the "Contents_Item" extra, shown next to five
 * fixed tip lines. onCreate finds the ListView before loadData runs, because loadData sets the
 * adapter on it. loadData queries NavDao by the item's ID, swaps the first two entries and builds
 * a TipsAdapter from both lists.
 */
package com.dalteria.ica.mob.cn.activitytoo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.TipsAdapter;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.request.NavDao;

import java.util.ArrayList;
import java.util.List;

public class ZhenLiaoActivity extends Activity {

	// 点击后，该项的目录
	List<NavagationMsg> navItems;
	private ListView listView;
	private NavagationMsg selectedItem;
	private TipsAdapter adapter;
	private List<String> tips = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhenliao);
		initListView();
		loadData();
	}

	/**
	 * <p>
	 * 内部方法 - 加载从上个页面传递过来的数据，并处理
	 * </p>
	 */
	private void loadData() {
		// A missing extra leaves selectedItem null, and getID then throws a NullPointerException.
		selectedItem = (NavagationMsg) getIntent().getSerializableExtra("Contents_Item");
		navItems = new NavDao(this).queryByParentId(selectedItem.getID());

		tips.add("     咳嗽，中风病，冠心病，心悸，胃痛，水肿，肺炎，鼻炎，失眠，痔疮，风湿病……");
		tips.add("      小儿感冒，口疮，小儿扁桃体炎，手足口病，风疹流行性腮腺炎，小儿厌食……");
		tips.add("     带状疱疹，皮炎，湿疹，粉刺，脚气，荨麻疹，斑秃，尖锐湿疣……");
		tips.add("     痛经，经期异常，经行乳房胀痛，经行头痛，产后发热，产后腹痛……");
		tips.add("     前列腺增生症，早泄，遗精，尿石症……");

		Log.i("ls", "传递的数据：：" + navItems.size());
		// This fails when fewer than two entries come back, since swap reads index 1.
		navItems = swap(navItems, 0, 1);
		adapter = new TipsAdapter(this, navItems, tips);
		listView.setAdapter(adapter);
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.zlfa_listview);
	}

	// 交换列表中两个位置的元素，并返回该列表
	public <T> List<T> swap(List<T> list, int i, int j) {
		// The inner set puts the element at j into i and returns the old element at i, which the
		// outer set stores at j. For example, [A,B,C] with 0,1 becomes [B,A,C] in place.
		list.set(j, list.set(i, list.get(j)));
		return list;
	}
}
