/*
 * Builds one list page per topic category. newInstance stores the chosen title as the "cate"
 * argument. onCreateView builds a ListView over a ReMenHT adapter that starts empty, then asks
 * JieKouVolley for the first ten topics of that category. The answer comes back through the
 * fragment's Handler: a 1111 message carrying a topic list hands the list to the adapter and
 * refreshes it. A 2222241 message shows the network error toast while the fragment is attached.
 */
package com.dalteria.ica.mob.cn.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.ReMenHT;
import com.dalteria.ica.mob.cn.bean.HuaTi;
import com.dalteria.ica.mob.cn.utils.JieKouVolley;
import com.dalteria.ica.mob.cn.utils.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab page of HotMoreActivity: the hot topics of the tab's title, listed with ReMenHT.
 */
public class TestFm extends Fragment {
    private static final String TOPICS_URL = "http://s1.health-portal.example/v1/api.ashx?action=gettopics";
    private ReMenHT adapter;

    /**
     * titles.get(index) throws IndexOutOfBoundsException for an index outside the list.
     */
    public static TestFm newInstance(List<String> titles, int index) {
        TestFm fm = new TestFm();
        Bundle bundle = new Bundle();
        bundle.putString("cate", titles.get(index));
        fm.setArguments(bundle);
        return fm;
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a HuaTi for a 1111 message, or the cast throws.
            if (msg.what == 1111 && ((HuaTi) msg.obj).getList() != null) {
                adapter.getData(((HuaTi) msg.obj).getList());
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2222241 && getActivity() != null) {
                MyUtils.toast(getActivity(), getResources().getString(R.string.lb_main_errorwangluo));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        ListView listView = new ListView(context);
        // The same handler goes to the adapter, which can therefore post messages to this fragment
        // too.
        adapter = new ReMenHT(context, new ArrayList<>(), handler, context.getSharedPreferences("settingaaa", Context.MODE_PRIVATE));
        listView.setAdapter(adapter);
        JSONObject json = new JSONObject();
        try {
            // pageindex 1 with pagesize 10 asks for the first page only. If a put throws, the
            // partly filled object is still sent.
            json.put("cate", getArguments().getString("cate"));
            json.put("pageindex", 1);
            json.put("pagesize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JieKouVolley.hot_contents(context, TOPICS_URL, handler, json);
        return listView;
    }
}
