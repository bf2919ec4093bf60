/*
 * Requests treatment-center data on creation and builds a two-pane browser from the reply that
 * handler receives. The handler takes the list's second entry and looks for a child named
 * fm_main_buweiyangsheng. It keeps the children whose names contain one of seven resource strings,
 * wraps them in a new singleMsg, and then runs initData_left, adapterUtils and addlinearlayout in
 * that order. Tapping a left-hand item fills the right ExpandableListView with that item's
 * children. Tapping a group either opens another activity or expands it, keeping at most one group
 * open; sign tracks which. The gengduo_util popup is closed by the back button, the back key and
 * onDestroy.
 */
package com.dalteria.ica.mob.cn.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.Right_ExpandbaleAdapter;
import com.dalteria.ica.mob.cn.adapter.left_adapter;
import com.dalteria.ica.mob.cn.bean.singleMsg;
import com.dalteria.ica.mob.cn.bean.treatmentCenterBean;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.gengduo_util;

import java.util.ArrayList;
import java.util.List;

/**
 * 美容养颜页面
 */

public class FaceCenterActivity extends BaseeActivity {
    public ExpandableListView lv_right_ex;

    public ListView lv_left;
    private List<singleMsg> singleMsgList;
    private List<singleMsg> singleMsgRight;
    private left_adapter adapter;
    public Right_ExpandbaleAdapter adapter_ex;
    private Context context;
    private TextView tv_title;
    private ImageButton bt_back;

    private LinearLayout ll_tishi;
    private SharedPreferences shexiang_first;
    private ImageView iv_back_shouye;
    private ImageView iv_gengduo;
    private TextView buwei;
    public ProgressDialog dialog;
    /**
     * Index of the currently expanded right-hand group, or -1 when none is open.
     */
    private int sign = -1;
    private int sign2 = -1;
    private TextView fengexian;
    /**
     * Static, so every instance of this activity shares one value, and it lives past this
     * instance.
     */
    private static singleMsg buweiSingMsg;
private  TextView bingzheng;
private ImageView iv_history;
    /**视診中心*/
    private treatmentCenterBean treatmentCenterMsg;
    /**美容养颜*/
    private singleMsg singleMsg_meirong;
    /**各部位以及美容养颜部分*/
    private List<singleMsg> meirong_list;
    private  singleMsg singleMsg_meirong_too;
    private TextView tv_guanbi;
    private RelativeLayout rl_guanbiparent;
    @SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
        @Override
        @SuppressWarnings({ "unchecked", "unused" })
        public void handleMessage(Message msg) {
            // Only message code 123456 is handled; any other message is ignored.
            if (msg.what == 123456) {
                treatmentCenterMsg = (treatmentCenterBean) msg.obj;
                // Reads index 1, so the reply must hold at least two entries.
                singleMsg_meirong = treatmentCenterMsg.getList().get(1);
                // If no child's name equals fm_main_buweiyangsheng, singleMsg_meirong stays as the
                // second top-level entry itself.
                for (int i = 0; i < singleMsg_meirong.getUl().size(); i++) {
                    if(singleMsg_meirong.getUl().get(i).getN().equals(getResources().getString(R.string.fm_main_buweiyangsheng))){
                        singleMsg_meirong=singleMsg_meirong.getUl().get(i);
                    }
                }
                buweiSingMsg=singleMsg_meirong;
                meirong_list = new ArrayList<>();
                // The else-if chain adds each child at most once, even if its name contains
                // several fragments, and server order is kept; for example, children named with
                // buwei_toufa and buwei_pifu are kept and all others are dropped.
                for (int i = 0; i < singleMsg_meirong.getUl().size(); i++) {
                    if(singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_toufa))){
                        meirong_list.add(singleMsg_meirong.getUl().get(i));
                    }else if(singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_mianbu))){
                        meirong_list.add(singleMsg_meirong.getUl().get(i));
                    }else if(singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_yanjing))){
                        meirong_list.add(singleMsg_meirong.getUl().get(i));
                    }else if(singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_erbi))){
                        meirong_list.add(singleMsg_meirong.getUl().get(i));
                    }else if(singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_kouqiang))){
                        meirong_list.add(singleMsg_meirong.getUl().get(i));
                    }else if(singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_pifu))){
                        meirong_list.add(singleMsg_meirong.getUl().get(i));
                    }else if(singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_xingti))){
                        meirong_list.add(singleMsg_meirong.getUl().get(i));
                    }

                }
                // The filtered children are wrapped in a node named fm_main_meirongyangyan so that
                // initData_left can treat it like a node from the server.
                singleMsg_meirong_too=new singleMsg();
                singleMsg_meirong_too.setUl(meirong_list);
                singleMsg_meirong_too.setN(getResources().getString(R.string.fm_main_meirongyangyan));

                // initData_left must run first, since adapterUtils builds the left adapter from
                // the singleMsgList it sets.
                initData_left();
                adapterUtils();
                addlinearlayout();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_zhenliaocenter);
        initView();
        initView_left();
    }
    private void addlinearlayout() {
        // The tip shows until it is tapped once; the tap stores "one_center", which keeps it
        // hidden on later visits.
        shexiang_first = getSharedPreferences("first_shexiang", Context.MODE_PRIVATE);
        String str=shexiang_first.getString("one_center","");
        if(str.equals("")||str==null){
            ll_tishi.setVisibility(View.VISIBLE);
        }else{
            ll_tishi.setVisibility(View.GONE);
        }
        ll_tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shexiang_first.edit().putString("one_center","haha").commit();
                ll_tishi.setVisibility(View.GONE);
            }
        });


    }
    private void initView() {
        rl_guanbiparent= (RelativeLayout) findViewById(R.id.rl_guanbiparent);
        tv_guanbi= (TextView) findViewById(R.id.guanbi);
        tv_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_guanbiparent.setVisibility(View.GONE);
            }
        });
        ll_tishi= (LinearLayout) findViewById(R.id.zhenliaocentertishi);
        // The tip background is replaced for TW and HK, or when no language is stored; any other
        // language keeps the layout's own background.
        String sharedPreferences_language = MyUtils.getSharedPreferences_language(context);
        if(sharedPreferences_language!=null&&!sharedPreferences_language.equals("")){
            if(sharedPreferences_language.equals("TW")||sharedPreferences_language.equals("HK")){
                ll_tishi.setBackgroundResource(R.mipmap.zhengliaocenter_tishi);
            }
        }else{
            ll_tishi.setBackgroundResource(R.mipmap.zhengliaocenter_tishi);
        }
        buwei = (TextView) findViewById(R.id.center_buwei);
        buwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the label shows zlc_shichentiaoyang, which adapterUtils sets
                // together with the tag that is passed on as NAME_AND_ID.
                if(buwei.getText().equals(getResources().getString(R.string.zlc_shichentiaoyang))){
                    Intent in = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("NAME_AND_ID", (singleMsg)buwei.getTag());
                    in.putExtras(bundle);
                    in.setClass(FaceCenterActivity.this, RegimenActivity.class);
                    startActivity(in);

                }
            }
        });
        iv_history = (ImageView) findViewById(R.id.center_history);
        iv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, HistoryClickActivity.class);
                startActivity(intent);
            }


        });
        tv_title = (TextView) findViewById(R.id.tv_title_g);
        bingzheng = (TextView) findViewById(R.id.bingzheng);
        iv_back_shouye = (ImageView) findViewById(R.id.back_shouye);
        fengexian = (TextView) findViewById(R.id.fengexian);
        iv_gengduo = (ImageView) findViewById(R.id.center_iv);
        iv_gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gengduo_util.show_gengduo(FaceCenterActivity.this,fengexian);
            }
        });
        iv_back_shouye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Goes back to the home screen by broadcasting "ExitApp" rather than calling
                // finish here.
                intent.setAction("ExitApp");
                sendBroadcast(intent);
            }
        });
        dialog = new ProgressDialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.progress_dialog);
        tv_title.setText("美容养颜");
        /**请求数据*/
        JieKouOkhttpUtils.treatmentCenter(context, MyUtils.getSharedPreferences(context), handler);
    };
    private void initView_left() {
        lv_right_ex = (ExpandableListView) findViewById(R.id.lst_right);
        lv_left = (ListView) findViewById(R.id.lst_left);
        bt_back = (ImageButton) findViewById(R.id.bt_back_g);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press closes an open popup; only a press with no popup showing closes
                // the screen.
                if (gengduo_util.isShowing()) {
                    gengduo_util.dismiss_pop();
                } else {
                    finish();
                }
            }
        });
    }

    private void initData_left() {
        singleMsg singleMsg2 = this.singleMsg_meirong_too;
        if (singleMsg2 == null) {
            MyUtils.toast(context, getResources().getString(R.string.lb_main_errorwangluo));
        }
        // If the name contains one of these four strings, the node's children become the left-hand
        // items and its name becomes the title; otherwise the node itself is the only left-hand
        // item.
        if (singleMsg2.getN().contains(getResources().getString(R.string.zlc_putong))||singleMsg2.getN().contains(getResources().getString(R.string.zlc_yangsheng))||singleMsg2.getN().contains(getResources().getString(R.string.zlc_meirong))||singleMsg2.getN().contains(getResources().getString(R.string.zlc_pifu))) {
            singleMsgList = singleMsg2.getUl();
            tv_title.setText(singleMsg2.getN());
        } else {
            singleMsgList = new ArrayList<>();
            singleMsgList.add(singleMsg2);
        }
        //调息或者病症
        if(singleMsg2.getN().contains(getResources().getString(R.string.fm_main_buweiyangsheng))||singleMsg2.getN().contains(getResources().getString(R.string.fm_main_meirongyangyan))){
            bingzheng.setText(getResources().getString(R.string.tiaohu_g));
        }else{
            bingzheng.setText(getResources().getString(R.string.bingzheng));
        }
    }

    private void adapterUtils() {

        adapter = new left_adapter(this, singleMsgList);
        lv_left.setAdapter(adapter);
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // For the buwei_jingluo item, a leading zlc_shichentiaoyang child is moved onto
                // the buwei label and tag. The remove changes the node's own list, so a later
                // click on this item finds a different first child.
                if (singleMsgList.get(position).getN().equals(getResources().getString(R.string.buwei_jingluo))) {
                    singleMsgRight = singleMsgList.get(position).getUl();
                    if(singleMsgRight.get(0).getN().equals(getResources().getString(R.string.zlc_shichentiaoyang))){
                        buwei.setText(singleMsgList.get(position).getUl().get(0).getN());
                        buwei.setTag(singleMsgList.get(position).getUl().get(0));
                        singleMsgRight.remove(0);
                    }
                } else {
                    singleMsgRight = singleMsgList.get(position).getUl();
                }
                adapter.setSelectedPosition(position);
                // Redraws the left list so the new selected position is highlighted.
                adapter.notifyDataSetInvalidated();
                // The adapter and listener are rebuilt on every left-hand click, with no group open.
                sign = -1;
                adapter_ex = new Right_ExpandbaleAdapter(FaceCenterActivity.this, singleMsgRight);
                lv_right_ex.setDivider(getResources().getDrawable(R.mipmap.right_item_fengexin));
                lv_right_ex.setDividerHeight(1);
                lv_right_ex.setChildDivider(getResources().getDrawable(R.mipmap.right_too_item_));
                lv_right_ex.setGroupIndicator(null);
                lv_right_ex.setAdapter(adapter_ex);
                lv_right_ex.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {


                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                                                View v, int groupPosition, long id) {
                        List<singleMsg> listall = new ArrayList<singleMsg>();
                        int index = singleMsgRight.get(groupPosition).getI();

                        if (singleMsgRight.get(groupPosition).getUl().size() == 0 && !singleMsgRight.get(groupPosition).getL().equals("")) {
                            dialog.dismiss();
                            final Intent intent = new Intent();
                            intent.putExtra("DUIXIANG", singleMsgRight.get(groupPosition));
                            intent.setClass(FaceCenterActivity.this, RegimenTooActivity.class);
                            startActivity(intent);
                        } else if (singleMsgRight.get(groupPosition).getUl().size() == 0) {
                            final Intent intent = new Intent();
                            intent.setClass(FaceCenterActivity.this, BianZhengEndaActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("ID", "" + index);
                            startActivity(intent);
                        } else {
                            dialog.dismiss();

                            //记录上次展开的position
                            if (sign == -1) {
                                // 展开被选的group
                                lv_right_ex.expandGroup(groupPosition);
                                // 设置被选中的group置于顶端
                                lv_right_ex.setSelectedGroup(groupPosition);
                                sign = groupPosition;
                            } else if (sign == groupPosition) {
                                lv_right_ex.collapseGroup(sign);
                                sign = -1;
                            } else {
                                lv_right_ex.collapseGroup(sign);
                                // 展开被选的group
                                lv_right_ex.expandGroup(groupPosition);
                                // 设置被选中的group置于顶端
                                lv_right_ex.setSelectedGroup(groupPosition);
                                sign = groupPosition;

                            }
                        }
                        // Consuming the click stops ExpandableListView from toggling the group
                        // itself, so only the sign logic above opens and closes groups.
                        return true;
                    }
                });
                lv_right_ex.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {

                        // Long presses on the right list are consumed and do nothing.
                        return true;
                    }
                });

            }
        });
        // Simulates a click on row 0 so that the right list is filled as soon as the data arrives;
        // this needs singleMsgList to be non-empty. The row view is built without a parent only to
        // satisfy the call.
        lv_left.performItemClick(lv_left.getAdapter().getView(0, null, null), 0, lv_left.getAdapter().getItemId(0));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup is showing, any key only closes it, and false is returned without the
        // default handling.
        if(gengduo_util.isShowing()){
            gengduo_util.dismiss_pop();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the popup so that it does not outlive the activity.
        gengduo_util.dismiss_pop();
    }
}
