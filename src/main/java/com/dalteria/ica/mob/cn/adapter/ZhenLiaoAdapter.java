/*
 * Binds singleMsg groups to zhenliao_item rows. Each getView call sets a new click listener that
 * captures the group the row shows now, so a recycled row opens the right group.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.TiZhiWebActivity;
import com.dalteria.ica.mob.cn.activity.ZhenliaoDetailActivity2;
import com.dalteria.ica.mob.cn.bean.singleMsg;
import com.dalteria.ica.mob.cn.utils.BackgroundDrawable;
import com.dalteria.ica.mob.cn.utils.MyUtils;

import java.util.List;

/**
 * 诊疗中心/养生中心的分组: image (BackgroundDrawable) and name per group. A tap opens the group as
 * GengDuoAdapter does: its page (TiZhiWebActivity) without sub-entries, else ZhenliaoDetailActivity2.
 */
public class ZhenLiaoAdapter extends BaseAdapter {
    private Activity act;
    private List<singleMsg> data;

    public ZhenLiaoAdapter(Activity act, List<singleMsg> data) {
        this.act = act;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = act.getLayoutInflater().inflate(R.layout.zhenliao_item, null);
        }
        // Declared final so the click listener below can capture this row's group.
        final singleMsg msg = data.get(position);
        ((TextView) convertView.findViewById(R.id.zhenliao_item_name)).setText(msg.getN());
        ((ImageView) convertView.findViewById(R.id.zhenliao_item_image)).setImageResource(BackgroundDrawable.getDrawable(act, msg.getN()));
        // The listener is replaced on every bind, so a recycled view never opens the group it
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With no sub-entries, the group's own link l is opened as a web page, after it
                // passes through MyUtils.urlReplace.
                if (msg.getUl().size() == 0) {
                    intent.putExtra("URL", MyUtils.urlReplace(act, msg.getL()));
                    intent.setClass(act, TiZhiWebActivity.class);
                } else {
                    // singleMsg is Serializable, so the whole group, with its ul tree, travels in
                    // the intent extra "NavMsg".
                    intent.putExtra("NavMsg", msg);
                    intent.setClass(act, ZhenliaoDetailActivity2.class);
                }
                act.startActivity(intent);
            }
        });
        return convertView;
    }
}
