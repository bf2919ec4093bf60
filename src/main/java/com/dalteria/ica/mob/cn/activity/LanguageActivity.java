/*
 * Lets the user pick one of three Chinese variants from a list and applies the choice app-wide.
 * initView must run first, because it creates the list and the adapter. initData then fills mDatas
 * from string resources and checks the row that matches the stored language code, and
 * initListData binds the two. A row tap leaves exactly one row checked. Save passes the checked
 * label to panduan, which maps it back to a locale by comparing strings, stores a code under
 * "Language" and restarts the task.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.utils.MyUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.yuyan);
        initView();
        initData();
        initListData();
    }
    /**
     * 数据源
     */
    private void initData() {
        // Row order is fixed: 0 simplified, 1 TW, 2 HK. The stored-code lookup below selects by
        // these indexes, and panduan matches these labels.
        mDatas = new ArrayList<>();
        mDatas.add(new yuyanBean(false,context.getResources().getString(R.string.si_jianti)));
        mDatas.add(new yuyanBean(false,context.getResources().getString(R.string.si_fantitw)));
        mDatas.add(new yuyanBean(false,context.getResources().getString(R.string.si_fantixg)));
        // "TW" checks row 1 and "HK" checks row 2. Null, empty or any other value falls back to
        // row 0, so exactly one row starts checked.
        String language = MyUtils.getSharedPreferences_language(context);
        if (language != null && ! language.equals("")) {
            if (language.equals("TW")) {
                mDatas.get(1).setChecked(true);
            } else if(language.equals("HK")){
                mDatas.get(2).setChecked(true);
            }else{
                mDatas.get(0).setChecked(true);
            }
        } else {
            mDatas.get(0).setChecked(true);
        }
    }

    /**
     * 列表点击事件
     */
    private void initListData() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row is cleared and then the tapped one is checked, so only one stays
                // checked. notifyDataSetChanged redraws the checkbox images.
                for (yuyanBean bean : mDatas) {
                    bean.setChecked(false);
                }
                mDatas.get(position).setChecked(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    //判断当前点
    //当没有该语言状态时就设置默认为简体中文 即 “”
    public void panduan(String yuyan){
        // Branches match the label text, not a position, against the same three string resources;
        // a label matching none does nothing. Each branch sets the Configuration locale and stores
        // the code ("" for simplified, "TW", "HK") with a synchronous commit, so it is saved
        // before the new task starts. CLEAR_TASK with NEW_TASK discards existing Activities so
        // every screen is rebuilt in the new locale.
        if (yuyan.equals(context.getResources().getString(R.string.si_jianti))){
            Resources resources = getResources();// 获得res资源对象
            DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
            Configuration config = resources.getConfiguration();// 获得设置对象
            config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
            resources.updateConfiguration(config, dm);
            MyUtils.getSharedPreferences_languagesp(context).edit().putString("Language" ,"").commit();
            Intent intent= new Intent(this,LaunchActivity_g.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else if (yuyan.equals(context.getResources().getString(R.string.si_fantitw))){
            // 台湾
            Resources resources = getResources();// 获得res资源对象
            DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
            Configuration config = resources.getConfiguration();// 获得设置对象
            config.locale = Locale.TRADITIONAL_CHINESE;
            resources.updateConfiguration(config, dm);
            // TW and HK both use TRADITIONAL_CHINESE. Only this stored code tells them apart, and
            // initData and LaunchActivity_g read it back.
            MyUtils.getSharedPreferences_languagesp(context).edit().putString("Language" ,"TW").commit();
            Intent intent= new Intent(this,LaunchActivity_g.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else if (yuyan.equals(context.getResources().getString(R.string.si_fantixg))){
            //香港
            Resources resources = getResources();// 获得res资源对象
            DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
            Configuration config = resources.getConfiguration();// 获得设置对象
            config.locale = Locale.TRADITIONAL_CHINESE;
            resources.updateConfiguration(config, dm);
            MyUtils.getSharedPreferences_languagesp(context).edit().putString("Language" ,"HK").commit();
            // The HK branch restarts at SDK_WebApp; the other two go through LaunchActivity_g.
            Intent intent= new Intent(this,SDK_WebApp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    // 确定
    Button bt_baocun;
    //返回
    ImageButton bt_back;
    /**
     * 选中语言集合
     */
    private List<yuyanBean>mDatas;
    /**
     * 选中语言的一个集合（mdatas）
     */
    class yuyanBean implements Serializable{
        /**
         * Row model; checked is a boxed Boolean, and initData always passes a non-null false, so
         * getChecked unboxes safely in the save loop.
         */
        public yuyanBean(Boolean checked, String yuyan) {
            this.checked = checked;
            this.yuyan = yuyan;
        }
        public Boolean checked;
        public String yuyan;

        public Boolean getChecked() {
            return checked;
        }

        public void setChecked(Boolean checked) {
            this.checked = checked;
        }

        public void setYuyan(String yuyan) {
            this.yuyan = yuyan;
        }

        public String getYuyan() {
            return yuyan;
        }
    }

    /**
     * Built in initView, it reads mDatas only when drawing, so mDatas must be filled before the
     * ListView first lays out.
     */
    BaseAdapter adapter;
    /**
     * list
     */
    private ListView  listView;
    private Context context;
    private void initView() {
        bt_baocun = (Button) findViewById(R.id.languagebaocun);
        bt_baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存点击
                for (int i=0;i<mDatas.size();i++){
                    if (mDatas.get(i).getChecked()){
                        String yuyan=mDatas.get(i).getYuyan();
                        panduan(yuyan);
                    }
                }
            }
        });
//        返回按钮
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView=(ListView) findViewById(R.id.languagelistview);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public Object getItem(int position) {
                return mDatas.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0; the click listener works from the position instead.
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder=null;
                View view = null;
                // A new row inflates item and caches its views in a ViewHolder tag; a recycled row
                // reuses that tag.
                if(convertView==null){
                    viewHolder = new ViewHolder();
                    view = View.inflate(context, R.layout.item, null);
                    viewHolder.tv=(TextView) view.findViewById(R.id.tv);
                    viewHolder.imagebutton=(ImageButton) view.findViewById(R.id.imagebutton);
                    view.setTag(viewHolder);
                }else{
                    viewHolder=(ViewHolder) convertView.getTag();
                    view = convertView;
                }
                viewHolder.tv.setText(mDatas.get(position).getYuyan());
                // The image is reset to the unchecked state and then set from checked, so a
                // recycled row never keeps another row's check mark.
                viewHolder.imagebutton.setBackgroundResource(R.drawable.checkbox);
                if(mDatas.get(position).getChecked()){
                    viewHolder.imagebutton.setBackgroundResource(R.drawable.checkbox_ok);

                }else{
                    viewHolder.imagebutton.setBackgroundResource(R.drawable.checkbox);
                }

                return view;
            }

            class ViewHolder{
                TextView tv;
                ImageButton imagebutton;
            }
        };
    }
}
