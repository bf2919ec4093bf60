/*
 * Builds a two-pane screen from the NavagationMsg passed as the "NavMsg" extra. onCreate must find
 * the views first, since loadCenterData sets the left adapter and bindListeners attaches to
 * leftList. loadCenterData fills items with the passed entry's children or, if there are none, its
 * series entries. It then picks what the left list shows by the last item's ID or by the passed
 * pid. Tapping a left row makes ItemClickListener read items, overwrite secondaryItems and
 * rightAdapter, and refill the right list; BackClickListener closes the screen.
 */
package com.dalteria.ica.mob.cn.activitytoo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.CureListAdapter;
import com.dalteria.ica.mob.cn.adapter.NavListAdapter;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.request.NavDao;
import com.dalteria.ica.mob.cn.request.SeriesDao;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ZhenLiaoCenterActivity extends Activity {
    // 左侧 listview
    private ListView leftList;
    private LinearLayout topBar;
    private Button backButton;
    /**
     * Written by ItemClickListener on every click, together with secondaryItems and rightAdapter.
     */
    ListView rightList;
    //导航列表
    List<NavagationMsg> items;
    /**
     * Holds the right-pane list from the last click; it may be the very same list object as items.
     */
    List<NavagationMsg> secondaryItems;
    private NavListAdapter adapter;
    CureListAdapter rightAdapter;
    NavDao navDao;
    SeriesDao seriesDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhenliaocenter_too);
        initViews();
        loadCenterData();
        bindListeners();
    }

    /**
     * <p>
     * 内部方法 - 绑定事件监听器
     * </p>
     */
    private void bindListeners() {
        leftList.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * <p>
     * 内部方法 - 加载从上个页面传递过来的数据，并处理
     * </p>
     */
    private void loadCenterData() {
        // This extra is required: without it navMsg is null and getID throws a
        // NullPointerException.
        NavagationMsg navMsg = (NavagationMsg) getIntent().getSerializableExtra("NavMsg");
        int pid = navMsg.getID();
        String name = navMsg.getName();
        Log.i("ls", "传过来的id：："+pid);
        navDao = new NavDao(this);
        items = navDao.queryByParentId(pid);
        // 没有子目录时按系列查询
        if (items.size() <= 0) {
            seriesDao = new SeriesDao(this);
            items = seriesDao.queryBySeries(navMsg, navMsg.getSeriesID());
        }
        // 判断Contents是否有对应的子内容
        if (!items.isEmpty() && items.get(items.size()-1).getID() == 900) {
            // The left rows and items both become the children of 900, so the rows shown and the
            // list the click handler checks against stay the same.
            items = navDao.queryByParentId(900);
            adapter = new NavListAdapter(this, items);
            leftList.setAdapter(adapter);
        } else if (pid == 152) {
            // For pid 152 the loaded items are shown as they are.
            adapter = new NavListAdapter(this, items);
            leftList.setAdapter(adapter);
        } else if (pid == 153) {
            // The field items keeps the loaded list.
            NavagationMsg nameItem = new NavagationMsg();
            // The left list gets a single row holding only the passed name. Which list the right
            // pane shows on a tap is decided by the listener's contains check against items.
            nameItem.setName(name);
            List<NavagationMsg> nameItems = new ArrayList<NavagationMsg>();
            nameItems.add(nameItem);
            adapter = new NavListAdapter(this, nameItems);
            leftList.setAdapter(adapter);
        } else if (pid == 154) {
            // Same single name-only row as for pid 153.
            NavagationMsg nameItem = new NavagationMsg();
            nameItem.setName(name);
            List<NavagationMsg> nameItems = new ArrayList<NavagationMsg>();
            nameItems.add(nameItem);
            adapter = new NavListAdapter(this, nameItems);
            leftList.setAdapter(adapter);
        }else if (pid == 150) {
            // Same single name-only row as for pids 153 and 154. For any other pid, when the 900
            // case does not apply, no adapter is set and the left list stays empty.
            NavagationMsg nameItem = new NavagationMsg();
            nameItem.setName(name);
            List<NavagationMsg> nameItems = new ArrayList<NavagationMsg>();
            nameItems.add(nameItem);
            adapter = new NavListAdapter(this, nameItems);
            leftList.setAdapter(adapter);
        }
    }

    private void initViews() {
        rightList = (ListView) findViewById(R.id.lst_right);
        //左侧ListView
        leftList = (ListView) findViewById(R.id.lst_left);
        backButton = (Button) findViewById(R.id.bt_back_g);
        backButton.setOnClickListener(new BackClickListener(this));
        topBar = (LinearLayout) findViewById(R.id.ll_toubu);
    }
    /**
     * Concatenating with "" turns a null message into the text "null".
     */
    public void showToast(String message) {
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }

    /** 左侧条目：右侧列出其子目录，没有时列出同系列的条目 */
    static class ItemClickListener implements AdapterView.OnItemClickListener {
        private final ZhenLiaoCenterActivity activity;

        ItemClickListener(ZhenLiaoCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Assumes the left adapter returns NavagationMsg objects; any other type fails the
            // cast.
            NavagationMsg item = (NavagationMsg) parent.getItemAtPosition(position);
            // 只有名称的一行（养生、美容、中医科普）代表传入的条目：右侧是加载的列表
            activity.secondaryItems = activity.items.contains(item)
                    ? new NavDao(activity).queryByParentId(item.getID()) : activity.items;
            // When neither the children nor items gave anything, fall back to the entries of the
            // tapped row's series.
            if (activity.secondaryItems.isEmpty()) {
                activity.secondaryItems = new SeriesDao(activity).queryBySeries(item, item.getSeriesID());
            }
            if (activity.secondaryItems.isEmpty()) {
                // The toast is only a hint: the empty list still goes to a new adapter below,
                // which replaces the previous right-pane contents.
                activity.showToast(activity.getString(R.string.zanwushuju));
            }
            activity.rightAdapter = new CureListAdapter(activity, activity.secondaryItems);
            activity.rightList.setAdapter(activity.rightAdapter);
        }
    }

    /**
     * Back button handler: calling finish closes this screen.
     */
    static class BackClickListener implements View.OnClickListener {
        private final ZhenLiaoCenterActivity activity;

        BackClickListener(ZhenLiaoCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
