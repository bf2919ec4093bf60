/*
 * Lists saved history entries read from local text storage. When an entry is tapped, it requests
 * that entry's treatment result and opens ZhenLiaoResultActivity with it. onCreate runs initView
 * first so the empty-state view exists, then initData to load the entries, then binds
 * historyAdapter. A tap stores the entry's parent name in a field and sends the request with
 * handler; handleMessage later reads that field to set the result screen's title.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.historyAdapter;
import com.dalteria.ica.mob.cn.bean.historyclickBean;
import com.dalteria.ica.mob.cn.bean.treatmentDBean;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HistoryClickActivity extends BaseeActivity {

    private ImageButton ib_back;
    private BaseAdapter adapter;
    private ListView listview;
    private TextView textView_null;
    private Context context;
    /**
     * Set on each tap and read when the reply arrives, so a second tap before the first reply
     * changes the title that the first result gets.
     */
    private String parentName;
    private List<historyclickBean> datalist;
    private TextView tv_title;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_history_click);
        initView();
        initData();
        adapter=new historyAdapter(this,datalist);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parentName=datalist.get(position).getParentName();

                String userName=MyUtils.getSharedPreferences(context).getString("name","");
                String token=MyUtils.getSharedPreferences(context).getString("token","");
                // Sends the stored user name and token, or empty strings when they are unset,
                // together with the tapped entry's id. The reply comes back through handler.
                JieKouOkhttpUtils.treatmentDiscriminate(context,userName,token,handler, datalist.get(position).getId());
            }
        });
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what 1234567 is handled. The result object and the parent name go to
            // ZhenLiaoResultActivity as the extras "result" and "parent_title".
            if (msg.what==1234567){
                treatmentDBean mTreatmentDbean=(treatmentDBean) msg.obj;
                Intent intent  = new Intent();
                intent.setClass(context, ZhenLiaoResultActivity.class);
                intent.putExtra("result",mTreatmentDbean.getObj());
                intent.putExtra("parent_title",parentName);
                startActivity(intent);
            }

        }
    };
    
    private void initData() {
        // Entries are stored as a JSON array of historyclickBean under the name "haha", and Gson
        // turns that array into a list.
        String beanJson=MyUtils.read_txt(context,"haha");
        datalist=new Gson().fromJson(beanJson, new TypeToken<List<historyclickBean>>() {}.getType());

        // The empty-state text shows when nothing was parsed or the list is empty, and is hidden
        // otherwise.
        if (datalist==null){
            textView_null.setVisibility(View.VISIBLE);
        }else {
            textView_null.setVisibility(View.GONE);
            if (datalist.size()>0){
                textView_null.setVisibility(View.GONE);
            }else {
                textView_null.setVisibility(View.VISIBLE);
            }

        }

}

    private void initView() {
        textView_null=(TextView)findViewById(R.id.history_textview);
        ib_back=(ImageButton) findViewById(R.id.bt_back_g);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title=(TextView)findViewById(R.id.tv_title_g) ;
        tv_title.setText(getResources().getString(R.string.dz_lishijil));
        listview=(ListView)findViewById(R.id.history_listview);
        // Initial empty list, which initData replaces with the parsed list.
        datalist=new ArrayList<>();
    }

}
