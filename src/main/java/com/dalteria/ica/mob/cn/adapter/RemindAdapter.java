/*
 * Feeds a RecyclerView in RemindActivity with RemindAddBean reminders. Each row shows the person's
 * field, the start time from getChongfu().getQishi_time() and the drug name. The click listener is
 * attached once per ViewHolder and looks up the bean at click time. It then opens
 * RemindAddActivity with that bean and a one-based "delete_id". setDatas swaps the list without
 * notifying the RecyclerView.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.RemindActivity;
import com.dalteria.ica.mob.cn.activity.RemindAddActivity;
import com.dalteria.ica.mob.cn.bean.RemindAddBean;

import java.util.List;

/**
 * 
* <p>Description:用药提醒页面的数据适配器</p>
 */
public class RemindAdapter extends RecyclerView.Adapter<RemindAdapter.ViewHolder> {

    /**
     * Read by the click listener when the click happens, so replacing it through setDatas changes
     * what a later click opens.
     */
    public List<RemindAddBean> datas;// 数据源
    public   RemindActivity act;// 上下文


    /**
     * 构造函数
     */
    public RemindAdapter(List<RemindAddBean> datas ,RemindActivity act){
        this.datas = datas;
        this.act = act;
    }

    /**
     * 列表项的ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public TextView mTitleView;
        public  TextView mTextTime;
        public TextView mTextYao;
        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv_fuyongzhe);
            mTitleView = (TextView) itemView.findViewById(R.id.child_textview);
            mTextTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTextYao = (TextView) itemView.findViewById(R.id.tv_yaoming);
            // Set once in the holder's constructor. The holder is recycled across items, so the
            // position is asked for on each click instead of being captured.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击查看修改页面
                    Intent in = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("remind_addBean",datas.get(getPosition()));
                    in.putExtras(bundle);
                    // One-based index: tapping the third row gives getPosition() 2 and a
                    // "delete_id" of 3.
                    in.putExtra("delete_id",getPosition()+1);//getPosition从0开始
                    in.setClass(act, RemindAddActivity.class);
                    act.startActivity(in);
                }
            });

        }
    }

    /**
     * 创建 View，被LayoutManager所用
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        // 创建View

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.remind_item, viewGroup, false);

        // 将创建的View注册点击事件

        ViewHolder viewHolder = new ViewHolder(view);

        // The layout is inflated with the parent but not attached, so the parent's layout params
        // apply and RecyclerView adds the view itself.
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        viewHolder.mTextView.setText(datas.get(position).getFuyongzhe());
        // Requires getChongfu() to return non-null for every bean.
        viewHolder.mTextTime.setText(datas.get(position).getChongfu().getQishi_time());
        viewHolder.mTextYao.setText(datas.get(position).getYaoming());

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (datas == null){
            return 0;
        }
        return datas.size();
    }

    //刷新数据
    public void setDatas(List<RemindAddBean> datas){
        // Only the reference changes; the caller must notify the adapter so the rows are redrawn.
        this.datas =datas;

    }
}
