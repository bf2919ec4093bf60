/*
 * A search screen. On start it loads saved search history from preferences into a list with a
 * clear-all footer, asks for hot words, and wires the edit box, search button, history rows and
 * hot word views to the same global search request. Replies come back through msgHandler, keyed by
 * message code. Code 2222344 opens a new result popup under the header and records the query in
 * history. Code 999999 hands the next page to the existing result adapter. The fields token,
 * user_name, search_msg, subtype and page_index carry the current query between the search
 * triggers, the scroll pager and the handler. History is written back as Gson JSON in onDestroy.
 */
package com.dalteria.ica.mob.cn.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.SouSuoAdapter;
import com.dalteria.ica.mob.cn.adapter.SouSuoHistoryAdapter;
import com.dalteria.ica.mob.cn.bean.HistoryData;
import com.dalteria.ica.mob.cn.bean.SearchBean;
import com.dalteria.ica.mob.cn.bean.SearchJsonBean;
import com.dalteria.ica.mob.cn.bean.search_word;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.view.MyPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SouSuoActivity extends BaseeActivity {
    private ListView ll_lishi;
    private SharedPreferences sharepreference;
    private ImageButton bt_sousuo;
    private Context context;
    private ImageButton iv_back;
    private List<SearchBean> list_search_bean;
    public ProgressDialog dialog;
    private PopupWindow popupWindow;
    private SouSuoHistoryAdapter history_adapter;
    private SouSuoAdapter sousuoadapter;
    private LinearLayout ll_toubu;
    private View footer_view;
    private SharedPreferences sousuo_history;
    private SharedPreferences.Editor editor;
    private List<HistoryData> history_data;
    private String token;
    private String user_name;
    private EditText msg_sousuo;
    /**
     * Only used inside the 2222344 branch of msgHandler, where it is set to true before each
     * duplicate scan of history_data.
     */
    private boolean isNew = true;
    private String search_msg;
    private String subtype;
    /**
     * Static, so it is shared by every instance of this screen; onResume clears it to null and
     * nothing else in this file sets it.
     */
    public static String shexiang_url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_sousuo);
        //编辑框
        initView();
        //历史搜索的内容
        initData();
        //获取热词
        initData_hotword();
    }
    /**
     * subtype is read from the intent here, after initView has installed the listeners; those
     * listeners only read it when clicked, so it is set by then. The reply arrives as
     * MessageType.what.SEARCH_word.
     */
    private void initData_hotword() {
        subtype = getIntent().getStringExtra("subtype");
        JieKouOkhttpUtils.search_word(SouSuoActivity.this,user_name,token,msgHandler,"1","5",subtype);
    }
    /**
     * When nothing has been saved yet, getDataList returns null and history_data stays the empty
     * list created in initView. The footer is added before setAdapter because older ListView
     * versions accept footers only before an adapter is set.
     */
    private void initData() {
        if(getDataList("history_too")!=null){
            history_data = getDataList("history_too");
        }
                    ll_lishi.addFooterView(footer_view);
                    history_adapter = new SouSuoHistoryAdapter( SouSuoActivity.this, history_data);
                    ll_lishi.setAdapter(history_adapter);

    }
    /**
     * Order matters: history_data and footer_view must exist before initData runs, and msg_sousuo
     * must be found before watchSearch attaches its listener to it.
     */
    private void initView() {
        dialog = new ProgressDialog(this, R.style.Dialog);
        ll_toubu = findViewById(R.id.toubu);
        dialog.setContentView(R.layout.progress_dialog);
        //历史搜索内容
        sousuo_history = getSharedPreferences("history_too", Context.MODE_PRIVATE);
        sharepreference= getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        editor = sousuo_history.edit();
        history_data = new ArrayList<>();
        ll_lishi = (ListView) findViewById(R.id.sousuo_listview);
        //删除历史搜索
        footer_view = getLayoutInflater().inflate(R.layout.vw_footer,null);
        footer_view.setClickable(true);
        footer_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clear() wipes the whole "history_too" preference file, not just one key. Because
                // setDataList skips empty lists, onDestroy writes nothing back afterwards, so the
                // clearing persists.
                editor.clear();
                editor.commit();
                history_data.clear();
                history_adapter.notifyDataSetChanged();
                footer_view.setVisibility(View.GONE);
            }
        });
        //点击历史记录
        ll_lishi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes history_data directly, and the adapter is built from that
                // same list, so rows and entries line up.
                HistoryData historyData = history_data.get(i);
                token = sharepreference.getString("token","");
                user_name = sharepreference.getString("name","");
                String illnessName = historyData.getSearchbean().getIllnessName();
                msg_sousuo.setText(illnessName);
                search_msg = illnessName;
                // Page one, under code 2222344, so the reply opens a fresh popup and re-records
                // this name in history, where it is dropped as a duplicate.
                JieKouOkhttpUtils.search_global(SouSuoActivity.this,user_name,token,msgHandler,illnessName,subtype,20,1,2222344);
                page_index = 1;
            }
        });
        //H5热词
        for (int i = 0; i < tv_ids.length; i++) {
            tv_hotci[i] = (TextView) findViewById(tv_ids[i]);
            tv_hotci[i].setOnClickListener(onclick_fixation);
        }
        //获取屏幕（宽）
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        msg_sousuo = (EditText) findViewById(R.id.ed_sousuo_msg);
        bt_sousuo = (ImageButton) findViewById(R.id.bt_sousuo);
        watchSearch();
        iv_back = (ImageButton) findViewById(R.id.sousuo_back);
        bt_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //收起弹窗
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }

                search_msg = msg_sousuo.getText().toString();
                // Only an exactly empty string is rejected; text made only of spaces is still sent
                // as a query.
                if (search_msg.equals("")){
                    Toast.makeText(SouSuoActivity.this, getResources().getString(R.string.sousuo_main_nonull), Toast.LENGTH_LONG).show();
                }else{
                    token = sharepreference.getString("token", "");
                    user_name = sharepreference.getString("name", "");
                    JieKouOkhttpUtils.search_global(SouSuoActivity.this, user_name, token, msgHandler, search_msg, subtype,20, 1, 2222344);
                    // Resetting to 1 here means the next scroll to the bottom requests page 2; the
                    // edit box action, history click and hot word paths do the same.
                    page_index = 1;
                }
            }
        });
        //返回按钮
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first press only closes an open popup and drops the reference; a press with no
                // popup showing finishes the activity.
                if (popupWindow!=null&&popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow=null;
                }else{
                    finish();
                }
            }
        });


    }

    //搜索按钮监听方法
    public void watchSearch(){
        msg_sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) msg_sousuo.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //执行搜索
                    search_msg = msg_sousuo.getText().toString();
                    if (search_msg.equals("")){
                        Toast.makeText(SouSuoActivity.this, getResources().getString(R.string.sousuo_main_nonull), Toast.LENGTH_LONG).show();
                    }else{
                        token = sharepreference.getString("token", "");
                        user_name = sharepreference.getString("name", "");
                        JieKouOkhttpUtils.search_global(SouSuoActivity.this,user_name,token,msgHandler,search_msg,subtype,20,1,2222344);
                        page_index = 1;
                    }
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Each call builds a new ListView and SouSuoAdapter for the given list, sizes the list to its
     * full content height, and replaces any earlier popup. Item clicks and bottom-of-list paging
     * are attached here.
     */
    public void show_list(final List<SearchBean> list){
        // Results that come after the user left the screen show no popup on its window.
        if (isFinishing()) {
            return;
        }
        //收起键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        View inflate = LayoutInflater.from(SouSuoActivity.this).inflate(R.layout.sousuo_list, null);
        ListView listView = (ListView) inflate.findViewById(R.id.sousuo_list);
        sousuoadapter = new SouSuoAdapter(SouSuoActivity.this,list);
        listView.setAdapter(sousuoadapter);
        setListViewHeight(listView);

        // A popup still open from an earlier search closes before its field takes the new one.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // On API 24 and later, MyPopupWindow is built from the context alone; both branches then
        // receive the same width, null background and content view below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popupWindow = new MyPopupWindow(context);
        }
        else {
            popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setContentView(inflate);
        // The popup is anchored under the header bar; every new result set builds a new popup.
        popupWindow.showAsDropDown(ll_toubu, 0, 0);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row is looked up in the list passed to this call, not in the adapter.
                SearchBean searchBean = list.get(i);
                search_type(searchBean);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE){
                    // Paging fires once scrolling stops with the last row visible; each such stop
                    // raises page_index by one and asks for the next 20 results under a separate
                    // message code, so the reply refreshes the adapter instead of opening a new
                    // popup.
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1){
                        //到底了，分页
                        page_index++;
                        JieKouOkhttpUtils.search_global(SouSuoActivity.this,user_name,token,msgHandler,search_msg,subtype,20,page_index, 999999);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }
    /***
     * h5跳转的二级页面（检索出来的）
     * @param searchBean
     */
    public void search_type(SearchBean searchBean){
        // Routing depends only on the type string: "html" opens SearchWebActivity with the title
        // and URL, "primary" opens BianZhengEndaActivity with the id, and any other type shows a
        // not-found toast.
        String type = searchBean.getType();
            if (type.equals("html")){//h5
                Intent intent = new Intent();
                intent.putExtra("xiaotitle",searchBean.getIllnessName());
                intent.putExtra("URL",searchBean.getUrl());
                intent.setClass(SouSuoActivity.this,SearchWebActivity.class);
                startActivity(intent);
            } else if (type.equals("primary")){//病证
                Intent intent = new Intent();
                // Concatenating with "" turns the id into a String, so the extra is read on the
                // other side as a string under "ID".
                intent.putExtra("ID",""+searchBean.getDid());//病证的id
                intent.setClass(SouSuoActivity.this,BianZhengEndaActivity.class);
                startActivity(intent);
            }else{
            MyUtils.toast(context,getResources().getString(R.string.sousuo_main_nochadao));
            }
    }
    /**
     * Created during field initialization, so it is bound to the looper of the thread that
     * constructs the activity, and messages are handled there. Every message first dismisses the
     * progress dialog; code 401 then shows it again.
     */
    public Handler msgHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            dialog.dismiss();
                switch (msg.what) {
                    case 121:
                        Toast.makeText(SouSuoActivity.this, getString(R.string.network_connection_over), Toast.LENGTH_LONG).show();
                        break;
                    case 401:
                        dialog.show();
                        break;
                    case 402:
                        dialog.dismiss();
                        break;

                    case 2222344:
                        SearchJsonBean searchjson = (SearchJsonBean)msg.obj;
                        list_search_bean = searchjson.getContent();
                        show_list(list_search_bean);

                        // The history entry takes the current edit box text, not search_msg; every
                        // search path writes the query into the box before sending, so the two
                        // normally match.
                        SearchBean bean = new SearchBean(msg_sousuo.getText().toString());
                        HistoryData data = new HistoryData(getResources().getString(R.string.sousuo_main_zhongyao), bean);
                        // Duplicates are matched by name and new names go to index 0, so the
                        // newest comes first. Example: with history [A, B], searching B leaves it
                        // unchanged, and searching C gives [C, A, B].
                        if(history_data.size()>0){
                            isNew=true;
                            for(int i = 0;i<history_data.size();i++){
                                if(history_data.get(i).getSearchbean().getIllnessName().equals(bean.getIllnessName())){
                                    isNew = false;
                                }
                            }
                            if(isNew){
                                history_data.add(0, data);
                                footer_view.setVisibility(View.VISIBLE);
                                isNew=true;
                            }

                        }else{
                            // With an empty history there is nothing to compare, so the entry is
                            // inserted straight away and the footer shown again after a clear.
                            history_data.add(0, data);
                            footer_view.setVisibility(View.VISIBLE);
                        }

                        history_adapter.notifyDataSetChanged();
                        break;
                    case 999999:
                        SearchJsonBean shuaxin = (SearchJsonBean)msg.obj;
                        List<SearchBean> content = shuaxin.getContent();
                        // The next page's content goes to the adapter of the popup that is
                        // currently open; the popup itself stays as it is.
                        sousuoadapter.setData(content);
                        sousuoadapter.notifyDataSetChanged();
                        break;
                    case MessageType.what.SEARCH_shibai:
                        // Skips the dialog once the activity is finishing, because showing a
                        // dialog on a window being torn down can fail.
                        if (isFinishing()) {
                            break;
                        }
                        new AlertDialog.Builder(SouSuoActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle(getResources().getString(R.string.sousuo_main_wenxintishi)).setMessage(getResources().getString(R.string.sousuo_main_noguanjianzi)).setPositiveButton(getResources().getString(R.string.sousuo_main_queding),null).show();
                      break;
                    case MessageType.what.SEARCH_word:
                        search_word word = (search_word)msg.obj;
                        // Example: a reply with three keys fills views 0 to 2 with those keys, and
                        // views 3 and 4 with the "none" string. Each tag equals its text, so
                        // tapping a view searches exactly what it shows.
                        for (int i=0;i<tv_hotci.length;i++){
                            if(word.getList().size()>i){
                                tv_hotci[i].setText(word.getList().get(i).getKey());
                                tv_hotci[i].setTag(word.getList().get(i).getKey());
                            }else{
                                tv_hotci[i].setText(getResources().getString(R.string.sousuo_main_wu));
                                tv_hotci[i].setTag(getResources().getString(R.string.sousuo_main_wu));
                            }
                        }
                        break;
                    default:
                        break;
                }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        shexiang_url = null;
        // Keeps the footer in step with the list, since history can change while the screen is
        // paused.
        if (history_data.size()==0){
            footer_view.setVisibility(View.GONE);
        }else{
            footer_view.setVisibility(View.VISIBLE);
            history_adapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // History is saved only here, so entries added during a session are lost if the process
        // ends without onDestroy.
        setDataList("history_too",history_data);
    }
    /**
     * Null or empty lists return early, leaving any stored JSON as it is.
     */
    private void setDataList(String tag, List<HistoryData> datalist) {
        if (null == datalist || datalist.size() <= 0)
            return;
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        editor.putString(tag, strJson).commit();
    }
    //获取保存的数据
    private List<HistoryData> getDataList(String tag) {
        List<HistoryData> datalist = null;
        String strJson = sousuo_history.getString(tag, null);
        if (null == strJson) {
            return null;
        }
        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<List<HistoryData>>() {
        }.getType());
        return datalist;

    }
    //热词
    private int[] tv_ids = {R.id.sousuo_baishu, R.id.sousuo_chenpi, R.id.sousuo_danggui, R.id.sousuo_renshen, R.id.sousuo_shanyao};
    private TextView tv_baishu, tv_chenpi, tv_danggui, tv_renshen, tv_shanyao;
    /**
     * Field initializers copy the current values of the named fields, which are all null; initView
     * then fills the array slots, while the named fields themselves stay null.
     */
    private TextView tv_hotci[] = {tv_baishu,tv_chenpi,tv_danggui,tv_renshen,tv_shanyao};
    /**
     * Starts at 1 and rises by one for each paging request; every fresh search resets it to 1.
     */
    private int page_index = 1;
    View.OnClickListener onclick_fixation =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //设置重新点击是初始页为1
            page_index = 1;
            token = sharepreference.getString("token", "");
            user_name = sharepreference.getString("name", "");
            String tag = (String) view.getTag();
            msg_sousuo.setText(tag);
            search_msg = tag;
            JieKouOkhttpUtils.search_global(SouSuoActivity.this,user_name,token,msgHandler,tag,subtype,20,1,2222344);

        }
    };
    //返回键先收起弹窗，屏蔽删除键，其余按键关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open popup first; the delete key is swallowed; any other key that reaches
        // the activity finishes it and still returns false.
        if (popupWindow!=null&&popupWindow.isShowing()&&keyCode == KeyEvent.KEYCODE_BACK){
            //页面收起
            popupWindow.dismiss();
            popupWindow=null;
            return true;
        }else if(keyCode==KeyEvent.KEYCODE_DEL){//删除键
            return  true;
        }else{
            finish();
        }
        return false;
    }
    //======================================针对listview的高度写的================================================
    /**
     * 动态改变listview的高度
     * @param listView
     */
    private void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }


        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = (totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
