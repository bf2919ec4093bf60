/*
 * Loads treatment-centre data over the network and lists the entries of its second top-level
 * group. initView sets up the header and starts the request, passing handler. handleMessage
 * receives the parsed treatmentCenterBean, derives a body-part subset, calls initData to fill the
 * ListView through ZhenLiaoAdapter, and stores the first top-level group in MyApplication.
 * treatmentCenterMsg is assigned in handleMessage before initData reads it, so initData cannot run
 * any earlier.
 */
package com.dalteria.ica.mob.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.ZhenLiaoAdapter;
import com.dalteria.ica.mob.cn.app.MyApplication;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.bean.singleMsg;
import com.dalteria.ica.mob.cn.bean.treatmentCenterBean;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthCenterActivity extends BaseeActivity {
    private Context context;
    private TextView tv_title;
    private ImageButton bt_back;
    /**
     * Static, so the latest body-part node outlives this activity and is shared by every instance
     * of it.
     */
    private static singleMsg buweiSingMsg;
    private ListView lv_fan;
    private List<singleMsg> listMsg;
    private String title;
    /**
     * Static value that outlives the activity; onDestroy resets it to null.
     */
    public static String shexiang_first = null;
    private singleMsg navMsg;
    private ZhenLiaoAdapter adapter;
    List<NavagationMsg> navMsgList;
    private treatmentCenterBean treatmentCenterMsg;
    private singleMsg singleMsg_meirong;
    private singleMsg singleMsg_meirong_too;
    private List<singleMsg> meirong_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_zhenliao);
        initView();
        //接收第一级的 Intent
        Log.d("intent", "d: " + getIntent().getStringExtra("sss"));
    }

    /**
     * A Handler built without a Looper binds to the thread that creates this activity, so
     * handleMessage runs on the UI thread and can update views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages whose what is 123456 are handled; all others are ignored.
            if (msg.what == 123456) {

                treatmentCenterMsg = (treatmentCenterBean) msg.obj;
                // Starts from the second top-level group; if none of its children match the name
                // below, that group itself is used.
                singleMsg_meirong = treatmentCenterMsg.getList().get(1);
                for (int i = 0; i < singleMsg_meirong.getUl().size(); i++) {
                    // Exact name match. Because singleMsg_meirong is reassigned inside the loop,
                    // the loop bound and later iterations then use the matched node's own
                    // children, and the last match wins.
                    if (singleMsg_meirong.getUl().get(i).getN().equals(getResources().getString(R.string.fm_main_buweiyangsheng))) {
                        singleMsg_meirong = singleMsg_meirong.getUl().get(i);
                    }
                }

                buweiSingMsg = singleMsg_meirong;
                meirong_list = new ArrayList<>();
                // Keeps children whose name contains one of seven body-part strings. The else-if
                // chain adds each child at most once, even if its name contains several of them.
                // For example, if three of ten children match, meirong_list holds those three in
                // their original order.
                for (int i = 0; i < singleMsg_meirong.getUl().size(); i++) {
                    if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_toufa))) {
                        //头发
                        meirong_list.add(singleMsg_meirong.getUl().get(i));

                    } else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_mianbu))) {
                        //脸部
                        meirong_list.add(singleMsg_meirong.getUl().get(i));

                    } else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_yanjing))) {
                        //眼睛
                        meirong_list.add(singleMsg_meirong.getUl().get(i));

                    } else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_erbi))) {
                        //耳鼻
                        meirong_list.add(singleMsg_meirong.getUl().get(i));

                    } else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_kouqiang))) {
                        //口腔
                        meirong_list.add(singleMsg_meirong.getUl().get(i));

                    } else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_pifu))) {
                        //皮肤
                        meirong_list.add(singleMsg_meirong.getUl().get(i));

                    } else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_xingti))) {
                        //形体
                        meirong_list.add(singleMsg_meirong.getUl().get(i));

                    }
                }
                // Wraps the filtered list in a new node titled with fm_main_meirongyangyan and
                // keeps that node in singleMsg_meirong_too.
                singleMsg_meirong_too = new singleMsg();
                singleMsg_meirong_too.setUl(meirong_list);
                singleMsg_meirong_too.setN(getResources().getString(R.string.fm_main_meirongyangyan));
                // initData runs before the save below, so the list is filled before group 0 is
                // stored in the application.
                initData();
                //将第一项数据保存到Application
                ((MyApplication) getApplication()).setSingleMsg(treatmentCenterMsg
                        .getList().get(0));
            }
        }
    };

    private void initData() {

        navMsg = null;
        if (navMsg != null) {
            Log.d("sss", "initData: 1111");
            listMsg = navMsg.getUl();
            for (int i = 0; i < listMsg.size(); i++) {
                if (listMsg.get(i).getN().contains(getResources().getString(R.string.zl_shangabnzu))) {
                    listMsg.remove(i);
                }
            }
        } else {
            Log.d("sss", "initData: 2222");
            // The list shows the children of the second top-level group, the same group the
            // handler starts from. The title changes from the fixed text set in initView to the
            // localized string.
            navMsg = treatmentCenterMsg.getList().get(1);
            listMsg = navMsg.getUl();

            title = getResources().getString(R.string.yangshengzhongxin);
            tv_title.setText(title);
        }
        adapter = new ZhenLiaoAdapter(this, listMsg);
        lv_fan.setAdapter(adapter);


    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title_g);
        bt_back = (ImageButton) findViewById(R.id.bt_back_g);
        lv_fan = (ListView) findViewById(R.id.zlfa_listview);

        //关闭页面
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        // Placeholder title shown while the request is in flight; initData replaces it once data
        // arrives.
        tv_title.setText("养生中心");
        // The request is asynchronous and its result comes back through handler, so lv_fan stays
        // empty until then.
        JieKouOkhttpUtils.treatmentCenter(context,MyUtils.getSharedPreferences(context),handler);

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
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the static field keeps its value from carrying over to the next time this
        // activity opens.
        shexiang_first = null;
        navMsg = null;
        adapter = null;
        navMsgList = null;
    }
}
