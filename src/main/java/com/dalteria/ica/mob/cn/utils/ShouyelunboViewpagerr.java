/*
 * Provides the same endless image banner on the support ViewPager instead of a gallery. start
 * builds one ImageView per URI or resource id and installs a PagerAdapter with a near-endless page
 * count. It forwards page selections to onItemSelected, which keeps the indicator dots in step.
 * Each ImageView has its own click listener that reports the current item index through
 * MyOnItemClickListener. A Timer posts to a Handler every mSwitchTime ms, and the handler moves to
 * the next page, wrapping at the item count. start must run first, because every other path reads
 * listImgs.
 */
package com.dalteria.ica.mob.cn.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShouyelunboViewpagerr extends ViewPager implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Built once per start call; each view is reused for every page position with the same
     * remainder.
     */
    List<ImageView> listImgs;
    /**
     * curIndex is the item index kept by onItemSelected; oldIndex marks the focused dot so it can
     * be reset.
     */
    private int curIndex = 0;
    private int oldIndex = 0;
    int lastX = -1;
    int lastY = -1;
    //data
    private Context mContext;
    /**
     * Takes precedence over mAdsId when non-null; mAdsId must be set when this is null.
     */
    private List<String> mUris;
    private String[] mUisname;
    private TextView mtextview_lunboname;
    private LinearLayout mOvalLayout;
    private Timer mTimer;
    private int[] mAdsId;
    /**
     * Delay and period of auto-advance in milliseconds; zero or less disables it.
     */
    private int mSwitchTime;
    private int mFocusedId;
    private int mNormalId;
    private ImageLoader imageloader = ImageLoader.getInstance();

    public ShouyelunboViewpagerr(Context context) {
        super(context);
    }

    public ShouyelunboViewpagerr(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initImages must run before setAdapter, initOvalLayout and startTimer, since all of them read
     * listImgs.
     */
    public void start(Context context, List<String> uris, String[] uisname, int[] adsId, int switchTime, LinearLayout mOvalLayout, int mFocusedId, int mNormalId) {
        this.mContext = context;
        this.mUris = uris;
        this.mAdsId = adsId;
        this.mSwitchTime = switchTime;
        this.mOvalLayout = mOvalLayout;
        this.mFocusedId = mFocusedId;
        this.mNormalId = mNormalId;
        this.mUisname = uisname;
        initImages();
        setAdapter(new AdAdapter());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Parent and view are passed as null because onItemSelected uses only the
                // position.
                onItemSelected(null, null, position, position);
            }
        });

        setFocusableInTouchMode(true);
        initOvalLayout();
        inittextview_lunboname();
        startTimer();
    }

    private void initImages() {
        listImgs = new ArrayList<>();
        // If uris is null, adsId must be non-null and sets the item count.
        int size = (null != mUris) ? mUris.size() : mAdsId.length;
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (null == mUris)
                iv.setImageResource(mAdsId[i]);
            else {
                imageloader.displayImage(mUris.get(i), iv);
            }
            // Clicks are attached to each image, and the listener reports curIndex as set by the
            // last page selection.
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(null, v, curIndex, curIndex);
                }
            });
            listImgs.add(iv);
        }
    }

    private void initOvalLayout() {
        // Fewer than two items: the dot row is given height 0 and no dots are added.
        if (mOvalLayout != null && listImgs.size() < 2) {
            ViewGroup.LayoutParams ovalLayoutParams = mOvalLayout.getLayoutParams();
            ovalLayoutParams.height = 0;
        } else if (mOvalLayout != null) {
            // A row height of 40 px gives 14 px dots with 8 px side margins; a non-positive height
            // such as match_parent truncates to 0-sized dots.
            int itemWidth = (int) (mOvalLayout.getLayoutParams().height * 0.35);
            int margin = (int) (mOvalLayout.getLayoutParams().height * 0.2);
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            pointParams.setMargins(margin, 10, margin, 0);
            pointParams.gravity = Gravity.TOP;
            for (int i = 0; i < listImgs.size(); i++) {
                View view = new View(mContext);
                view.setLayoutParams(pointParams);
                view.setBackgroundResource(mNormalId);
                mOvalLayout.addView(view);
            }
            // Focuses dot 0, matching the pager's starting page 0.
            mOvalLayout.getChildAt(0).setBackgroundResource(mFocusedId);
        }
    }

    /**
     * Scrolling page when fling
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A rightward move of more than 50 px maps to LEFT, everything else to RIGHT.
        onKeyDown(isScrollingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX() + 50f;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Maps a page position to an item index; with 4 items, page 6 gives 2.
        curIndex = position % listImgs.size();
        //Change Color bot
        if (mOvalLayout != null && listImgs.size() > 1) {
            // Clearing the old dot first keeps exactly one dot highlighted.
            mOvalLayout.getChildAt(oldIndex).setBackgroundResource(mNormalId);
            mOvalLayout.getChildAt(curIndex).setBackgroundResource(mFocusedId);
            oldIndex = curIndex;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes on curIndex; the position and id arguments are not used.
        if (mMyOnItemClickListener != null)
            mMyOnItemClickListener.onItemClick(curIndex);
    }

    private MyOnItemClickListener mMyOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener mMyOnItemClickListener) {
        this.mMyOnItemClickListener = mMyOnItemClickListener;
    }

    public interface MyOnItemClickListener {
        public void onItemClick(int curIndex);
    }

    /**
     * Cancel and null together allow startTimer to build a new timer later.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void startTimer() {
        if (mTimer == null) {
            // Auto-advance needs at least two items and a positive interval, and the null check
            // above prevents a second timer.
            if (listImgs.size() > 1 && mSwitchTime > 0) {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Posts instead of touching the pager, because this runs on the Timer
                        // thread.
                        handler.sendMessage(handler.obtainMessage(1));
                    }
                }, mSwitchTime, mSwitchTime);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Steps to the next page and wraps at the item count: with 3 items the pages go 0, 1,
            // 2, then 3 % 3 = 0, so the pager jumps back to page 0.
            int index = getCurrentItem();
            index++;
            setCurrentItem(index % (listImgs.size()));
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
    };

    class AdAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // With two or more items the count is Integer.MAX_VALUE so the pager can be swiped far
            // ahead; with fewer it is the real count.
            return listImgs.size() < 2 ? listImgs.size() : Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the shared view that this position maps to.
            container.removeView(listImgs.get(position % listImgs.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the shared view for this position and returns that same view as the page key,
            // so isViewFromObject can compare by identity.
            container.addView(listImgs.get(position % listImgs.size()));
            return listImgs.get(position % listImgs.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

    }

    private void inittextview_lunboname() {
    }

}
