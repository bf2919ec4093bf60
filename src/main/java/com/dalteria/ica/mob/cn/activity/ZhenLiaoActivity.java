/*
 * Lists the groups under the second entry of the treatment-center data, titled with the
 * yangshengzhongxin string. onCreate calls initView, which wires the back button and starts
 * JieKouOkhttpUtils.treatmentCenter. The reply reaches the handler as message 123456 carrying a
 * treatmentCenterBean. The handler builds buweiSingMsg and a singleMsg named by
 * fm_main_meirongyangyan from that entry, calls initData to fill the ListView, and stores the
 * first entry in MyApplication. onDestroy clears the static shexiang_first and several instance
 * fields.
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

public class ZhenLiaoActivity extends BaseeActivity {


    private String title;
    private ListView lv_fan;
    private Context context;
    private ImageButton bt_back;
    private TextView tv_title;

    private singleMsg navMsg;

    List<NavagationMsg> navMsgList;
    private ZhenLiaoAdapter adapter;
    /**
     * Public and static, so it outlives any one instance. This class only sets it to null, in
     * onDestroy.
     */
    public static String shexiang_first;
    private List<singleMsg> listMsg;
    /**
     * Static, so the group chosen in the handler stays available after this screen closes;
     * onDestroy does not reset it.
     */
    private static singleMsg buweiSingMsg;

    private treatmentCenterBean treatmentCenterMsg;
    private singleMsg singleMsg_meirong;
    private List<singleMsg> meirong_list;
    private singleMsg singleMsg_meirong_too;

    /**
     * Created during construction on the main thread, so handleMessage runs there and may update
     * tv_title and lv_fan.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 123456:
                    //treatmentCenterMsg.getList().get(1) 即为养生中心
                    treatmentCenterMsg = (treatmentCenterBean) message.obj;
                    singleMsg_meirong = treatmentCenterMsg.getList().get(1);
                    // Children are compared by exact name with fm_main_buweiyangsheng. If none
                    // match, singleMsg_meirong stays the second entry, and the filter below runs
                    // over that entry's own children.
                    for (int i = 0; i < singleMsg_meirong.getUl().size(); i++) {
                        if (singleMsg_meirong.getUl().get(i).getN().equals(getResources().getString(R.string.fm_main_buweiyangsheng))) {
                            singleMsg_meirong = singleMsg_meirong.getUl().get(i);
                        }
                    }
                    buweiSingMsg = singleMsg_meirong;
                    meirong_list = new ArrayList<singleMsg>();
                    // Names are matched by substring, and the else-if chain adds each child at
                    // most once. For example, if the group has five children and three names
                    // contain any of the seven buwei strings, meirong_list holds those three in
                    // their original order, even when one name contains two of the strings.
                    for (int i = 0; i < singleMsg_meirong.getUl().size(); i++) {
                        if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_toufa))) {
                            meirong_list.add(singleMsg_meirong.getUl().get(i));
                        } else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_mianbu))) {
                            meirong_list.add(singleMsg_meirong.getUl().get(i));
                        } else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_yanjing))) {
                            meirong_list.add(singleMsg_meirong.getUl().get(i));
                        } else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_erbi))) {
                            meirong_list.add(singleMsg_meirong.getUl().get(i));
                        } else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_kouqiang))) {
                            meirong_list.add(singleMsg_meirong.getUl().get(i));
                        } else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_pifu))) {
                            meirong_list.add(singleMsg_meirong.getUl().get(i));
                        } else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_xingti))) {
                            meirong_list.add(singleMsg_meirong.getUl().get(i));
                        }
                    }
                    // Wraps the filtered children in a new singleMsg named by
                    // fm_main_meirongyangyan, without changing the original group.
                    singleMsg_meirong_too = new singleMsg();
                    singleMsg_meirong_too.setUl(meirong_list);
                    singleMsg_meirong_too.setN(getResources().getString(R.string.fm_main_meirongyangyan));
                    // initData must run after treatmentCenterMsg is assigned above, because it
                    // reads the second entry from it.
                    initData();
                    ((MyApplication) getApplication()).setSingleMsg(treatmentCenterMsg.getList().get(0));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_zhenliao);
        initView();
    }


    /**
     * navMsg is cleared first, so the list always comes from the second entry's children, and the
     * title is set to the yangshengzhongxin string.
     */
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
            navMsg = treatmentCenterMsg.getList().get(1);
            listMsg = navMsg.getUl();
            title = getResources().getString(R.string.yangshengzhongxin);
            tv_title.setText(title);
        }
        // A new adapter is built over listMsg and set on lv_fan on each call.
        adapter = new ZhenLiaoAdapter(this, listMsg);
        lv_fan.setAdapter(adapter);
    }


    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title_g);
        bt_back = (ImageButton) findViewById(R.id.bt_back_g);
        lv_fan = (ListView) findViewById(R.id.zlfa_listview);

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request starts only after the views are found, because handling its reply writes to
        // tv_title and lv_fan.
        JieKouOkhttpUtils.treatmentCenter(context, MyUtils.getSharedPreferences(context), handler);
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
        // Clearing the static shexiang_first means the next instance starts with null.
        shexiang_first = null;
        navMsg = null;
        adapter = null;
        navMsgList = null;
    }


}
