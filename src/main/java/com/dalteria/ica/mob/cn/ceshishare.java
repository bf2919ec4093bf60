/*
 * Image carousel with one dot indicator per image that advances itself every three seconds. The
 * adapter reports two pages more than there are images and maps each page to an image by modulo.
 * After each update, finishUpdate silently jumps from the first page to ImageSize and from the
 * last page to 1, so scrolling appears to wrap. A background thread posts message 0 every 3000 ms
 * until the activity is destroyed. The handler then moves the pager forward on the main thread,
 * and onPageSelected recolours the dots.
 */
package com.dalteria.ica.mob.cn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ceshishare extends Activity{
    private ViewPager mVp;
    private List<ImageView> list = new ArrayList<>();
    private LinearLayout llPoints;
    Context context;
    /**
     * Index of the dot currently orange, so it can be turned back to white on the next selection.
     */
    private int prevPosition = 0;
    private int[] images;
    int curIndex = 0;//当前被选中的position
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_menu);

        context = this;
        initView();



        // Images must be loaded and the list filled before the adapter is built, because the
        // adapter reads the list size once in its constructor.
        images = getImages();

        //预览界面图片
        // 生成一组小圆点
        for (int i = 0; i < images.length; i++) {
            // 指定viewPerper中image控件位置
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(images[i]);
            list.add(iv);

            View view = new View(this);
            view.setBackgroundResource(R.mipmap.white);

            DisplayMetrics dm = new DisplayMetrics();
            // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so each dot is 30
            // by 30 pixels whatever the screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,30 ,dm),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,30 ,dm));
            params.leftMargin = 5;
            view.setLayoutParams(params);
            llPoints.addView(view);
        }
        // The first dot starts orange. The pager's initial page 0 is moved by finishUpdate to page
        // ImageSize, which maps to image 0.
        llPoints.getChildAt(0).setBackgroundResource(R.mipmap.orange);
        MyViewPagerAdapterToo mAdapter = new MyViewPagerAdapterToo(context, list);
        mVp.setAdapter(mAdapter);
        //设置viewPerper滑动，切换按钮颜色监听
        mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page positions run 0 to ImageSize+1, so the modulo maps them to a dot. With two
                // images, page 3 gives 3 % 2 = 1.
                curIndex = position % list.size();

                // The dots are only recoloured when there is more than one image.
                if (llPoints != null && list.size() > 1) {
                    if (prevPosition == list.size()){
                        prevPosition = list.size() - 1;
                    }
                    llPoints.getChildAt(prevPosition).setBackgroundResource(R.mipmap.white);
                    llPoints.getChildAt(curIndex).setBackgroundResource(R.mipmap.orange);

                    prevPosition = curIndex;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //自动轮播
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop checks isDestroyed only after each 3-second sleep, so one more message
                // may be sent after the activity is destroyed.
                while (!isDestroyed()){
                    SystemClock.sleep(3000);
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();



    }
    private void initView() {
        mVp = (ViewPager) findViewById(R.id.vp);
        llPoints = (LinearLayout) findViewById(R.id.ll_points);

    }
    private int[] getImages() {
        return new int[]{R.drawable.mymusic1,R.drawable.mymusic2};
    }
    class MyViewPagerAdapterToo extends PagerAdapter {
        private Context context;
        private LayoutInflater mInflater;
        private List<ImageView> listImage;
        /**
         * Captured at construction; later changes to the list are not reflected in getCount.
         */
        private int ImageSize;

        public MyViewPagerAdapterToo(Context context, List<ImageView> listImage) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            this.listImage = listImage;
            this.ImageSize = listImage.size();
        }

        @Override
        public int getCount() {
            //实现无限循环

            return ImageSize + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // With two images, pages 0 to 3 map to images 0, 1, 0, 1, so the extra first and last
            // pages duplicate the opposite ends.
            final int pos = position % ImageSize;


            View view = mInflater.inflate(R.layout.item_viewpager, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.meizi);
            TextView name = (TextView) view.findViewById(R.id.name);
            Log.i("bug", "第几章？>>>>>" + listImage.get(pos));

            //将信息显示在view
            imageView.setBackgroundResource(images[pos]);
            name.setText("第几章？" + pos);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(context, "点击item :" + pos, Toast.LENGTH_SHORT).show();
                }
            });
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Pages are removed from the container once the pager no longer keeps them.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            //实现无限循环

            int currentItem = mVp.getCurrentItem();
            // With two images the count is 4. Landing on page 0 jumps without animation to page 2,
            // and landing on page 3 jumps to page 1; both pages show the same image as the one
            // just left.
            if (currentItem == 0) {
                currentItem = ImageSize;
                mVp.setCurrentItem(currentItem, false);

            } else if (currentItem == getCount() - 1) {
                currentItem = 1;
                mVp.setCurrentItem(currentItem, false);
            }


        }
    }

    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                //在主线程中切换到下一页,同时会修改小圆点
                int nowPosition = mVp.getCurrentItem()+1;
                //执行到getCount-1后,会执行拦截方法,自动轮播回1
                mVp.setCurrentItem(nowPosition % mVp.getAdapter().getCount());
            }
        };
    };

}
