/*
 * Supplies the rows of the widget's ListView through a RemoteViewsFactory. The service's onCreate
 * keeps the application context in a static field and sets the shared static list to an empty
 * list. A factory is created on each onGetViewFactory call and reads that list in getCount and
 * getViewAt. On each onDataSetChanged the factory calls loadData, which fetches the list on a
 * worker thread and waits for it to finish. Each row shows an entry's title, subtitle, date and
 * cover image, plus a fill-in intent with the entry that is merged into the provider's click
 * template.
 */
package com.dalteria.ica.mob.cn.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.ReMenXiamgQ;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ExampleAppWidgetService extends RemoteViewsService {
	private static final int UPDATE_TIME = 50000;

	private final String ACTION_UPDATE_ALL = "com.demowidget.widget.UPDATE_ALL";
	
    private MyWidgetFactory myWidgetFactory;

    private static final String TAG = "ExampleAppWidgetProvider";

    private int count = 0;

    /**
     * Shared by every factory and reassigned as a whole by loadData; getCount returns 0 until the
     * first fetch finishes.
     */
    public static List<ReMenXiamgQ> list_msg;

    /**
     * Application context set in onCreate; factories and loadData both use it, so onCreate has to
     * run before any factory is created.
     */
    private static Context mContext;

    public ExampleAppWidgetService() {
        super();
    }

    @Override
    public void onCreate() {
      	mContext = getApplicationContext();
        list_msg = new ArrayList<ReMenXiamgQ>();
               
         super.onCreate();
    }

    @Override
    public void onDestroy() {
        
    	super.onDestroy();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
      
    	// A new factory is built for each bind and replaces the stored one; the intent is passed
    	// in, but the constructor does not keep it.
    	myWidgetFactory =new MyWidgetFactory(mContext, intent);
    	
    	return myWidgetFactory;
    }


    /**
     *  RemoteViewsFactory的主要作用如下：
     *  1. 为GridView, ListView, StackView等控件提供数据。RemoteViewsService的onGetViewFactory()
     *     能够返回RemoteViewsFactory的实例，系统根据需要调用该实例的getViewAt()方法，来获得其中的
     *     item的view对象。
     *  2. Handlr GridView, GridView, StackView等控件的live updates。live updates指的是当控件
     *     在前面显示的时候，我们仍旧可以通过onDataSetChange()等方法来更新它们的数据。
     *  3. 与Adapter不同，RemoteViewsFactory中只有get*文法，没有set*()方法。
     *     我们是在Adapter中提供解析XML文件等方法(如findById(),findViewById()等)；而这些方法
     *     RemoteViewsFactory中是没有的，它只能通过各种onXXX()方法被动的接收系统的调用，而不能像
     *     Adapter那样，主动的提供各种方法给它调用。
     */
    public static class MyWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

        private Context mContext;
        
        private DisplayImageOptions options;


        public MyWidgetFactory(Context context, Intent intent) {
            // Only the context is stored; options is filled in later by shushihua.
            mContext = context;
            
        }

        // 获得RemoteViews的数目
        @Override
        public int getCount() {
            
            return list_msg.size();
          
        }

        // 根据position为ListView的item设置view，并返回
        // 注意，它是返回的Views，而不是resources。因此，在最开始的时候，要auto-inflate一次，以获得固定的样式。
        @Override
        public RemoteViews getViewAt(int position) {
            // Positions outside the current list get null instead of an index error, which covers
            // a request made after the list was swapped for a shorter one.
            if (position < 0 || position >= getCount())
                return null;

            // auto-inflate Example List Item
            RemoteViews result = new RemoteViews(mContext.getPackageName(),
                    R.layout.text_widget);

            // 设置result的信息!
            result.setTextViewText(R.id.reti_title, list_msg.get(position).getTitle());

            result.setTextViewText(R.id.reti_xiangqing, list_msg.get(position).getSubtitle());

            result.setTextViewText(R.id.reti_time, list_msg.get(position).getDate());
            
            shushihua();
            // loadImageSync blocks until the cover is loaded; getViewAt may do slow work because
            // the host calls it off the main thread.
            result.setImageViewBitmap(R.id.reti_image, ImageLoader.getInstance().loadImageSync(list_msg.get(position).getCover()));

            // 设置响应 “ListView item” 的intent!
            Intent fillInIntent = new Intent();
            fillInIntent.setComponent(new ComponentName("com.dalteria.ica.mob.cn", "com.dalteria.ica.mob.cn.activity.HotDetailsActivity"));
            // Puts the whole entry into the click intent; when the row's widget_click view is
            // tapped, this intent is merged into the provider's HotDetailsActivity template.
            fillInIntent.putExtra("HOT_DUIXIANG",(list_msg.get(position)));
            result.setOnClickFillInIntent(R.id.widget_click, fillInIntent);

            return result;
        }
        /**
         * Builds image options into the field: a placeholder while loading or for an empty URI,
         * memory and disk caching, EXIF orientation, and corners rounded with radius 20.
         */
        public void shushihua()
        {
        	 options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.text2) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.text2) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
				.build();
        }  
        /**
         * 如果有一个默认的RemoteViews要在getViewAt被调用前显示，则返回，否则返回null
         */
        @Override
        public RemoteViews getLoadingView() {
            // Null lets the host show its default loading row while getViewAt runs.
            return null;
        }

        // Android系统通过该接口来获取Widget的排版类型数量，类型数量大于1，才能区分表头和表项的排版
        @Override
        public int getViewTypeCount() {
            // Each row uses the one text_widget layout.
            return 1;
        }

        // 获取position对应的item的Id，若返回相同的Id，android系统会认为两position对应的是同一条数据
        @Override
        public long getItemId(int position) {
            // The ID is the position, so with hasStableIds true row 0 keeps ID 0 after a reload
            // even if a different entry now sits there.
            return position;
        }

        // item的Id是否稳定
        @Override
        public boolean hasStableIds() {
            return true;
        }

        // onCreate runs on the main thread: the data is fetched in onDataSetChanged, which the host
        // calls after this first bind.
        @Override
        public void onCreate() {
        }

        /**
         * Called after the provider's notifyAppWidgetViewDataChanged; the host waits for it to
         * return, so the rows are rebuilt only after loadData has joined.
         */
        @Override
        public void onDataSetChanged() {
           
        	
            // 这里进行实际的获取网络数据的操作，直到所有数据拿完，该函数才返回; each refresh fetches
            // the list again.
            loadData();
        }

        @Override
        public void onDestroy() {
            
        }
    }
    // 在子线程中加载数据，并等待其完成
    public static void loadData() {
        // The fetch runs on a separate thread, and the caller blocks in join until it ends.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            	
            	// Replaces the list reference in one assignment, so readers see either the old
            	// list or the new one.
            	list_msg = JieKouOkhttpUtils.getData("http://s1.health-portal.example/v1/api.ashx?action=gettopics",mContext);	
            }
        });
        thread.start();
        try {
            thread.join();
            
            
        } catch (InterruptedException e) {
            // On interrupt the trace is printed and the method returns without waiting for the
            // fetch to end.
            e.printStackTrace();
        }
        
    }

}
