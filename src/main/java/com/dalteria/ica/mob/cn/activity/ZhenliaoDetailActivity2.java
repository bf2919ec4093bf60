/*
 * Shows a two-pane treatment-centre detail screen: a left list of categories and a right
 * expandable list of the selected category's entries. Its data comes either from a singleMsg
 * passed in the intent or, when a flag or non-zero index is given, from a network call whose
 * result arrives through the handler. Either way initData fills singleMsgList, builds the left
 * adapter and simulates a click on mSelectIndex. That click fills singleMsgRight and rebuilds the
 * right adapter with its group-click and long-click listeners. Group clicks open another activity
 * or expand a group, keeping only one group expanded at a time.
 */
package com.dalteria.ica.mob.cn.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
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
import com.dalteria.ica.mob.cn.app.MyApplication;
import com.dalteria.ica.mob.cn.bean.singleMsg;
import com.dalteria.ica.mob.cn.bean.treatmentCenterBean;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.gengduo_util;

import java.util.ArrayList;
import java.util.List;

/**
 * 治疗中心》》条目详情页
 *
 */
public class ZhenliaoDetailActivity2 extends BaseeActivity {

    /**
     * Intent extra key for the left-list position that is selected on start; a non-zero value also
     * switches data loading to the network path.
     */
    public static final String INTENT_INDEX = "index";
    private left_adapter adapter;
    private RelativeLayout rl_guanbiparent;
    private TextView tv_guanbi;
    /**
     * Position of the currently expanded right-hand group, or -1 when none is expanded; the
     * group-click listener reads and updates it.
     */
    private int sign = -1;
    private int sign2 = -1;
    /**
     * Entries shown in the left list; position in the left adapter is the index into this list.
     */
    private List<singleMsg> singleMsgList;
    /**
     * Children of the left item last clicked; right-hand group positions index into this list in
     * both click listeners.
     */
    private List<singleMsg> singleMsgRight;
    private Context context;
    /***
     * 左边的listview和右边的ExpandableListView
     */
    public ListView lv_left;
    public ExpandableListView lv_right_ex;


    private ImageButton bt_back;
    /***
     * 自定义ExpandableListView适配器
     */
    public Right_ExpandbaleAdapter adapter_ex;
    public ProgressDialog dialog;
    //treadmentCenterBean对象
    private treatmentCenterBean treatmentCenterMsg;
    private singleMsg singleMsg_meirong;
    private List<singleMsg> meirong_list;
    private singleMsg singleMsg_meirong_too;

    /**
     * Set in initData_left; when true, long clicks on the right list are consumed without showing
     * a dialog.
     */
    boolean disableLongClick;

    private TextView buwei;

    private SharedPreferences shexiang_first;
    private LinearLayout ll_tishi;

    private int mSelectIndex;
    /**
     * True when the screen must fetch treatment-centre data itself instead of using the NavMsg
     * extra.
     */
    private boolean mNeedStartToBingzheng;

    private ImageView iv_history;
    private TextView tv_title;
    private TextView bingzheng;
    private ImageView iv_back_shouye;
    private TextView fengexian;
    private ImageView iv_gengduo;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only messages with what equal to 123456 are handled, and their obj must be a
            // treatmentCenterBean; any other message is ignored.
            if (msg.what == 123456) {
                treatmentCenterMsg = (treatmentCenterBean) msg.obj;
                // Starts from the first top-level entry and looks among its children for one named
                // exactly like the fm_main_buweiyangsheng string; when nothing matches,
                // singleMsg_meirong stays the top-level entry.
                singleMsg_meirong = treatmentCenterMsg.getList().get(0);
                for (int i = 0; i < singleMsg_meirong.getUl().size(); i++) {
                    if (singleMsg_meirong.getUl().get(i).getN().equals(getResources().getString(R.string.fm_main_buweiyangsheng))) {
                        singleMsg_meirong = singleMsg_meirong.getUl().get(i);
                    }
                }
                // Kept in a static field, so the value is shared by every instance of this
                // activity and outlives the one that set it.
                buweiSingMsg = singleMsg_meirong;
                meirong_list = new ArrayList<singleMsg>();
                // The else-if chain adds each child at most once, even when its name contains
                // several of the seven body-part strings, and it keeps the children in their
                // original order.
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

                singleMsg_meirong_too = new singleMsg();
                singleMsg_meirong_too.setUl(meirong_list);

                List<singleMsg> msg_fenmen = new ArrayList<singleMsg>(treatmentCenterMsg.getList().get(0).getUl());
                // Removes the first child from a copy, so the entry handed to the application
                // below keeps it. The data needs at least two children here: with children
                // [A, B, C], A is dropped and initData receives B.
                msg_fenmen.remove(0);

                // Builds both panes from the second original child, the same way the intent path
                // builds them from NavMsg.
                initData(msg_fenmen.get(0));

                /**
                 * 设置全局
                 */
                ((MyApplication) getApplication()).setSingleMsg(treatmentCenterMsg
                        .getList().get(0));
            }
        }
    };
    /**
     * 一级目录
     */
    private static singleMsg buweiSingMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_zhenliaocenter);
        initView();
        initView_left();
        boolean flag = getIntent().getBooleanExtra("flag", false);
        mSelectIndex = getIntent().getIntExtra(INTENT_INDEX, 0);

        // Either the boolean "flag" extra or a non-zero "index" extra selects the network path.
        // Example: index 2 with flag false still fetches, and the handler later builds the screen
        // and auto-selects left position 2.
        if (flag || mSelectIndex != 0) {
            mNeedStartToBingzheng = true;
        } else {
            mNeedStartToBingzheng = false;
        }
        /**
         * 1.使用传递过来的条目
         */
        if (!mNeedStartToBingzheng) {
            // The NavMsg extra is used as the whole data source; a null value makes initData_left
            // show the network-error toast and leaves both lists empty.
            initData((singleMsg) getIntent().getSerializableExtra("NavMsg"));
        } else {/**
         * 2.从接口获取治疗中心数据
         */
            JieKouOkhttpUtils.treatmentCenter(context, MyUtils.getSharedPreferences(context), handler);
        }
    }

    /**
     * 初始化数据
     */
    private void initData(singleMsg navMsg) {
        // The order matters: initData_left must fill singleMsgList before adapterUtils builds the
        // left adapter from it and triggers the initial item click.
        initData_left(navMsg);
        if (navMsg == null) {
            return;
        }
        adapterUtils();
        addlinearlayout();
    }

    /**
     * 添加遮罩层
     */
    private void addlinearlayout() {
        // Opens the "first_shexiang" preferences privately; its "one_center" key records
        // whether the overlay has been dismissed.
        shexiang_first = getSharedPreferences("first_shexiang", Context.MODE_PRIVATE);
        String shexiang = shexiang_first.getString("one_center", "");
        if (shexiang.equals("") || shexiang == null) {
            ll_tishi.setVisibility(View.GONE);
        } else {
            ll_tishi.setVisibility(View.GONE);
        }
        ll_tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes a non-empty marker so the stored value is no longer empty, then hides the
                // overlay.
                shexiang_first.edit().putString("one_center", "haha").commit();
                ll_tishi.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化名前(各种View)
     */
    private void initView() {
        rl_guanbiparent = (RelativeLayout) findViewById(R.id.rl_guanbiparent);
        tv_guanbi = (TextView) findViewById(R.id.guanbi);

        tv_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole rl_guanbiparent container, not just the close label.
                rl_guanbiparent.setVisibility(View.GONE);
            }
        });

        /**
         * 添加遮罩的View
         */
        ll_tishi = (LinearLayout) findViewById(R.id.zhenliaocentertishi);
        String language = MyUtils.getSharedPreferences_language(context);
        // Chooses the overlay background from the saved language setting, using the same image for
        // the default (null or empty) case and for "TW" or "HK".
        if (language == null || language.equals("")) {
            ll_tishi.setBackgroundResource(R.mipmap.zhengliaocenter_tishi);
        } else {
            if (language.equals("TW") || language.equals("HK")) {
                ll_tishi.setBackgroundResource(R.mipmap.zhengliaocenter_tishi);
            }
        }
        buwei = (TextView) findViewById(R.id.center_buwei);
        buwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label only navigates when it shows the shichentiaoyang text. That text and
                // the singleMsg tag are set together by the left-list click, so the tag passed as
                // NAME_AND_ID matches the label.
                if (buwei.getText().equals(getResources().getString(R.string.zlc_shichentiaoyang))) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("NAME_AND_ID", (singleMsg) buwei.getTag());
                    intent.putExtras(bundle);
                    intent.setClass(ZhenliaoDetailActivity2.this, RegimenActivity.class);
                    startActivity(intent);
                }
            }
        });

        //历史信息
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
                // Opens the shared "more" popup anchored to the fengexian view; the back button
                // and onKeyDown close the same popup through gengduo_util.
                gengduo_util.show_gengduo(ZhenliaoDetailActivity2.this, fengexian);
            }
        });
        iv_back_shouye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送广播，关闭主页面
                Intent intent = new Intent();
                // Sends an "ExitApp" broadcast rather than finishing only this activity, so any
                // receiver registered for that action can close itself too.
                intent.setAction("ExitApp");
                sendBroadcast(intent);
            }
        });
        //“加载中”的提示框
        dialog = new ProgressDialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.progress_dialog);
    }

    /***
     * 初始化控件
     */
    private void initView_left() {
        // 控件两个listview
        lv_right_ex = (ExpandableListView) findViewById(R.id.lst_right);
        lv_left = (ListView) findViewById(R.id.lst_left);
        /**
         * 返回
         */
        bt_back = (ImageButton) findViewById(R.id.bt_back_g);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first closes the popup if it is open, and only finishes the activity when
                // nothing is showing.
                if (gengduo_util.isShowing()) {
                    gengduo_util.dismiss_pop();
                } else {
                    finish();
                }
            }
        });
    }

    /***
     * 初始化调用左侧的listview数据
     */
    private void initData_left(singleMsg navMsg) {

        if (navMsg == null) {
            MyUtils.toast(context, getResources().getString(R.string.lb_main_errorwangluo));
            return;
        }
        /**
         * 设置标题
         */
        tv_title.setText(navMsg.getN());

        // Compared against a hard-coded literal rather than a string resource, and by exact
        // equality, whereas the checks below use contains.
        disableLongClick = "部位养生".equals(navMsg.getN());

        /**
         * 一级目录
         */
        if (navMsg.getN().contains(getResources().getString(R.string.zlc_putong)) ||
                navMsg.getN().contains(getResources().getString(R.string.zlc_yangsheng)) ||
                navMsg.getN().contains(getResources().getString(R.string.zlc_meirong)) ||
                navMsg.getN().contains(getResources().getString(R.string.zlc_pifu))) {
            // When the name contains any of the four category strings, the left list shows the
            // entry's children. Otherwise the entry itself becomes a one-item left list, and
            // clicking it shows its own children on the right.
            singleMsgList = navMsg.getUl();
            tv_title.setText(navMsg.getN());
        } else {
            singleMsgList = new ArrayList<singleMsg>();
            singleMsgList.add(navMsg);
        }

        // 部位养生或者美容养颜底部显示调护
        if (navMsg.getN().contains(getResources().getString(R.string.fm_main_buweiyangsheng)) ||
                navMsg.getN().contains(getResources().getString(R.string.fm_main_meirongyangyan))) {
            // 判断显示
            bingzheng.setText(getResources().getString(R.string.tiaohu_g));
        } else {
            // The bottom label reads "tiaohu_g" for names containing either the buweiyangsheng or
            // meirongyangyan string, and "bingzheng" for every other name.
            bingzheng.setText(getResources().getString(R.string.bingzheng));
        }

    }

    /**
     * listview的适配器的设置
     */
    private void adapterUtils() {
        // 初始化适配器类
        adapter = new left_adapter(this,singleMsgList);
        // 设置适配器
        lv_left.setAdapter(adapter);
        // listview的条目的点击事件
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 1.选中的条目 经络调养 --》 时辰调养 记住的 和传递条目
                 */
                if (singleMsgList.get(position).getN().
                        equals(getResources().getString(R.string.buwei_jingluo))) {
                    // For the jingluo item, a leading shichentiaoyang child is taken out of the
                    // right list. It is shown in the buwei label instead, with the child object as
                    // the tag, and removed from the child list itself.
                    singleMsgRight = singleMsgList.get(position).getUl();
                    /**
                     * 1.看看有没有调养
                     */
                    if (singleMsgRight.get(0).getN().equals(
                            getResources().getString(R.string.zlc_shichentiaoyang))) {
                        /**
                         * 记住，给Ta另外放一个位置，记住添加删除
                         */
                        buwei.setText(singleMsgList
                                .get(position).getUl().get(0).getN());
                        buwei.setTag(singleMsgList
                                .get(position).getUl().get(0));
                        singleMsgRight.remove(0);
                    }
                } else {
                    singleMsgRight = singleMsgList.get(position).getUl();
                }

                /**
                 * 一级目录，标记选中的条目
                 */
                adapter.setSelectedPosition(position);
                // Invalidating forces the left rows to redraw so the new selected-position
                // highlight shows.
                adapter.notifyDataSetInvalidated();

                // 2.处理右侧ListView绑定数据
                sign = -1;
                adapter_ex = new Right_ExpandbaleAdapter(ZhenliaoDetailActivity2.this, singleMsgRight);
                // 2.4设置ListView
                lv_right_ex.setDivider(getResources().getDrawable(R.mipmap.right_item_fengexin));
                // The right adapter, its dividers and both listeners are rebuilt on every left
                // click, so they always refer to the current singleMsgRight.
                lv_right_ex.setDividerHeight(1);
                lv_right_ex.setChildDivider(getResources().getDrawable(R.mipmap.right_too_item_));
                lv_right_ex.setGroupIndicator(null);
                lv_right_ex.setAdapter(adapter_ex);
                lv_right_ex.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                                                View v, int groupPosition,
                                                long id) {

                        List<singleMsg> singleMsg_too_list = new ArrayList<singleMsg>();
                        /**
                         * 二级目录ID
                         */
                        int get_er_id = singleMsgRight.get(groupPosition).getI();
                        /**
                         * 1.没有子目录且有链接
                         */
                        if ((singleMsgRight.get(groupPosition).getUl().size() == 0) &&
                                !(singleMsgRight.get(groupPosition).getL().equals(""))) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("DUIXIANG", singleMsgRight.get(groupPosition));
                            intent.setClass(ZhenliaoDetailActivity2.this, RegimenTooActivity.class);
                            startActivity(intent);

                        } else if (singleMsgRight.get(groupPosition).getUl().size() == 0) {
                            Intent intent = new Intent();
                            intent.setClass(ZhenliaoDetailActivity2.this, BianZhengEndaActivity.class);
                            /**
                             * 传递二级目录ID
                             */
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("ID", get_er_id + "");
                            startActivity(intent);
                            /**
                             *  上传点击统计
                             */
                            String name = singleMsgRight.get(groupPosition).getN();
                            // Reports the clicked entry's name after the screen has been started.
                            JieKouOkhttpUtils.uploadClickEvent(ZhenliaoDetailActivity2.this, name);
                        } else {/**
                         * 2.其他的一些二级目录方案
                         */
                            dialog.dismiss();
                            // Only one group stays expanded at a time. Example: with sign -1,
                            // clicking group 2 expands it and sets sign to 2; clicking 2 again
                            // collapses it and sets -1; clicking 5 while 2 is open collapses 2,
                            // expands 5 and sets sign to 5.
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
                                lv_right_ex.expandGroup(groupPosition);
                                // 设置被选中的group置于顶端
                                lv_right_ex.setSelectedGroup(groupPosition);
                                sign = groupPosition;
                            }
                        }
                        // Returning true consumes the click, so the list's built-in expand and
                        // collapse never runs and sign stays the only record of which group is
                        // open.
                        return true;
                    }
                });
                lv_right_ex.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Consumes the long click without a dialog for the literal "部位养生" title.
                        if (disableLongClick) {
                            return true;
                        }
                        AlertDialog.Builder builder = new
                                AlertDialog.Builder(new ContextThemeWrapper(view.getContext(), R.style.
                                Dialogwebview));
                        // The dialog text is the entry's getS value, or the sousuo_main_wu string
                        // when that value is null or empty.
                        // position counts the open group's rows too; a row belongs to its group.
                        int group = ExpandableListView.getPackedPositionGroup(lv_right_ex.getExpandableListPosition(position));
                        String msg = (singleMsgRight.get(group).getS() == null ||
                                singleMsgRight.get(group).getS().equals("")) ?
                                getResources().getString(R.string.sousuo_main_wu) :
                                singleMsgRight.get(group).getS();
                        builder.setMessage(msg + "")
                                .setPositiveButton(
                                        getResources().getString(R.string.sousuo_main_queding), null);
                        // 点击周围和返回键都不关闭对话框
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                                    return false; // 默认返回 false
                                } else
                                    return false;
                            }
                        });
                        // Back and outside taps do not close the dialog; only the positive button,
                        // which has a null listener, dismisses it.
                        builder.setCancelable(false);
                        AlertDialog dialog = builder.create();
                        if (null != dialog.getButton(AlertDialog.BUTTON_POSITIVE)) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                        }
                        if (null != dialog.getButton(AlertDialog.BUTTON_NEGATIVE)) {
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
                        }
                        dialog.show();
                        // Returning true consumes the long click so it does not fall through to
                        // normal click handling.
                        return true;
                    }
                });

            }
        });
        /**
         * 默认选中传入位置的条目
         */
        int position = mSelectIndex;
        // Simulates a tap on mSelectIndex using a freshly built row view, which runs onItemClick
        // to fill the right pane. mSelectIndex must be less than the left adapter's count.
        lv_left.performItemClick(lv_left.getAdapter().getView(position, null, null), position, lv_left.getAdapter().getItemId(position));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup is open, any key only closes it and the event is reported as unhandled;
        // otherwise default key handling, including back, applies.
        if (gengduo_util.isShowing()) {
            gengduo_util.dismiss_pop();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared popup so it is not left showing after this activity is gone.
        gengduo_util.dismiss_pop();
    }

}
