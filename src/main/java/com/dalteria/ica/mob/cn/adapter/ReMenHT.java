/*
 * Backs a list of ReMenXiamgQ topics: each row shows the item's date, title and subtitle, and
 * loads its cover image through Universal Image Loader using options that shushihua rebuilds on
 * every bind. Tapping a row checks the item's URL. If it contains "needlogin=1", the stored name
 * and token, the handler and the URL go to JieKouOkhttpUtils.yanzheng_url. Otherwise
 * HotDetailsActivity opens with the item as an extra. getData appends further items to the list
 * the adapter already holds.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.HotDetailsActivity;
import com.dalteria.ica.mob.cn.bean.ReMenXiamgQ;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* <p>Description: 首页热门话题</p>
 */
public class ReMenHT extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<ReMenXiamgQ> list;// 首页热门话题内容集合
    private Handler handler;// 传递过来的handler
    private Context context;// 上下文
    /**
     * Filled by shushihua, which getView calls before every displayImage, so this is never null
     * when an image is requested.
     */
    private DisplayImageOptions options;

    /**
     * The "name" and "token" entries are read at click time, not at construction, so a login made
     * after the list is built is still used.
     */
    private SharedPreferences sharpref_denglu;// 文件存储

    public ReMenHT(Context context, List<ReMenXiamgQ> list, Handler handler, SharedPreferences sharpref_denglu) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.handler = handler;
        this.sharpref_denglu = sharpref_denglu;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list; getData creates the list on its first append.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.remen_item, null);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.reti_time);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.reti_title);
            viewHolder.tv_xiangqing = (TextView) convertView.findViewById(R.id.reti_xiangqing);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.reti_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_time.setText(list.get(position).getDate());
        viewHolder.tv_title.setText(list.get(position).getTitle());
        viewHolder.tv_xiangqing.setText(list.get(position).getSubtitle());
        // Must run before displayImage below, because options is first assigned here.
        shushihua();
        // 使用网络图片
        if (!list.get(position).getCover().equals(viewHolder.iv.getTag())) { // 判断图片是否改变
            ImageLoader.getInstance().displayImage(list.get(position).getCover(), viewHolder.iv, options);
            viewHolder.iv.setTag(list.get(position).getCover());
        }

        // The listener is replaced on every bind, so the captured position always matches the item
        // this row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getUrl().contains("needlogin=1")) {
                    String user_name = sharpref_denglu.getString("name", "");// 接收
                    String token = sharpref_denglu.getString("token", "");// 接收
                    // Passes the stored credentials, the adapter's handler and the item URL; an
                    // empty string stands in for a missing name or token.
                    JieKouOkhttpUtils.yanzheng_url(context, user_name, token, handler, list.get(position).getUrl(), "null");
                } else {
                    Intent i = new Intent();
                    // The whole bean travels under the key "HOT_DUIXIANG" rather than single
                    // fields.
                    i.putExtra("HOT_DUIXIANG", list.get(position));
                    i.setClass(context, HotDetailsActivity.class);
                    context.startActivity(i);
                }
            }
        });
        return convertView;
    }

    public void shushihua() {
        // Shows text2 while loading and for an empty URI, caches in memory and on disk, honours
        // EXIF rotation, clears the view before loading and draws corners with a radius of 20
        // pixels.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.text2)
                .showImageForEmptyUri(R.mipmap.text2).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(20)).build();
    }

    /**
     * 静态内部类
     */
    static class ViewHolder {
        public TextView tv_time; // 时间
        public TextView tv_title; // 标题
        public TextView tv_xiangqing; // 详情
        public ImageView iv; // 图片
    }

    /**
     * 添加数据源内容
     */
    public void getData(List<ReMenXiamgQ> list) {
        // This appends rather than replaces; a first page is shown with a new adapter instead.
        // The caller must still notify the adapter of the change.
        if (this.list == null) {
            // Lets getData work when the adapter was built with a null list.
            this.list = new ArrayList<ReMenXiamgQ>();
        }
        this.list.addAll(list);

    }
}
