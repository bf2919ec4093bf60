/*
 * Turns a list of image URIs or drawable resource ids into an endlessly cycling image banner built
 * on MyGallery, with an optional row of indicator dots. start stores its inputs and then builds
 * one ImageView per item, installs the adapter and listeners, jumps near the middle of the adapter
 * range, builds the dots and starts auto-advance. It must run before startTimer or any selection
 * callback, because they all read listImgs. A Timer thread posts a message every mSwitchTime ms to
 * a Handler that steps the gallery one item right. onItemSelected maps each adapter position back
 * to an item index with modulo, moves the focused dot, and clicks report that index through
 * MyOnItemClickListener.
 */
package com.dalteria.ica.mob.cn.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.view.MyGallery;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页循环播放广告页
 *
 */
public class ShouyelunboViewpager extends MyGallery implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * One view per item, built once in initImages and handed out again for every adapter position
     * that maps to it; null until start runs.
     */
    List<ImageView> listImgs;
    /**
     * curIndex is the item index, not the adapter position; oldIndex is the dot currently
     * highlighted, so only that one dot has to be reset on the next selection.
     */
    private int curIndex = 0;
    private int oldIndex = 0;
    int lastX = -1;
    int lastY = -1;
    //data
    private Context mContext;
    /**
     * When non-null, these URIs take precedence over mAdsId and are loaded through ImageLoader;
     * when null, mAdsId must be non-null.
     */
    private List<String> mUris;
    private String[] mUisname;
    private TextView mtextview_lunboname;
    private LinearLayout mOvalLayout;
    private Timer mTimer;
    private int[] mAdsId;
    /**
     * Used as both the initial delay and the period of auto-advance, in milliseconds; zero or less
     * means no timer is started.
     */
    private int mSwitchTime;
    private int mFocusedId;
    private int mNormalId;
    private ImageLoader imageloader = ImageLoader.getInstance();

    public ShouyelunboViewpager(Context context) {
        super(context);
    }

    public ShouyelunboViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShouyelunboViewpager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call order inside matters: listImgs must exist before the adapter, the initial selection,
     * the dots and the timer, since each of them reads its size.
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
        setOnItemClickListener(this);
        setOnItemSelectedListener(this);
        setSoundEffectsEnabled(false);
        setAnimationDuration(700);
        setUnselectedAlpha(1f);
        // Jumps to the largest multiple of the item count not above the midpoint, so item 0 shows
        // first and the user can scroll far both ways. With 3 images: 2147483647 / 2 = 1073741823,
        // / 3 = 357913941, * 3 = 1073741823, and 1073741823 % 3 = 0. With one image getCount is 1,
        // and 1 / 2 = 0 gives position 0.
        if (listImgs.size() > 0)
            setSelection(getCount() / 2 / listImgs.size() * listImgs.size());
        setFocusableInTouchMode(true);
        initOvalLayout();
        inittextview_lunboname();
        startTimer();
    }

    private void initImages() {
        listImgs = new ArrayList<ImageView>();
        // If uris is null, adsId must be non-null; its length then decides how many views are
        // built.
        int size = (null != mUris) ? mUris.size() : mAdsId.length;
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Gallery.LayoutParams is used because these views are placed directly inside the
            // gallery.
            iv.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (null == mUris)
                iv.setImageResource(mAdsId[i]);
            else {
                // Loading runs asynchronously, so the view can be empty until the image arrives.
                imageloader.displayImage(mUris.get(i), iv);
            }
            listImgs.add(iv);
        }
    }

    private void initOvalLayout() {
        // With fewer than two items there is nothing to indicate: the dot row's height is set to 0
        // and no dots are added.
        if (mOvalLayout != null && listImgs.size() < 2) {
            ViewGroup.LayoutParams ovalLayoutParams = mOvalLayout.getLayoutParams();
            ovalLayoutParams.height = 0;
        } else if (mOvalLayout != null) {
            // Dot size and side margin follow the row's height: a height of 40 px gives 14 px dots
            // with 8 px margins. The row needs a fixed pixel height, because match_parent or
            // wrap_content are negative and truncate to 0 here.
            int itemWidth = (int) (mOvalLayout.getLayoutParams().height * 0.35);
            int margin = (int) (mOvalLayout.getLayoutParams().height * 0.2);
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            // One params object is shared by every dot, so all dots get the same size and margins.
            pointParams.setMargins(margin, 10, margin, 0);
            pointParams.gravity = Gravity.TOP;
            for (int i = 0; i < listImgs.size(); i++) {
                View view = new View(mContext);
                view.setLayoutParams(pointParams);
                view.setBackgroundResource(mNormalId);
                mOvalLayout.addView(view);
            }
            // Highlights dot 0 to match the initial selection, whose position modulo the count is
            // 0.
            mOvalLayout.getChildAt(0).setBackgroundResource(mFocusedId);
        }
    }

    /**
     * Scrolling Gallery when fling
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Turns a fling into a single D-pad key step, so one gesture moves exactly one item. A
        // rightward finger move of more than 50 px sends LEFT; anything else, including a leftward
        // fling, sends RIGHT.
        onKeyDown(isScrollingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX() + 50f;
    }

    /**
     * Scrolling Gallery
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * Called for every position change, whether it comes from a fling, a timer tick or a key
     * press.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Example: with 3 items, position 1073741824 gives curIndex 1.
        curIndex = position % listImgs.size();
        //Change Color bot
        if (mOvalLayout != null && listImgs.size() > 1) {
            // Resets the previously focused dot before highlighting the new one, so exactly one
            // dot stays focused.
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
        // Reports curIndex, which onItemSelected maintains, rather than the raw adapter position.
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
     * Nulling the field after cancel lets startTimer create a fresh timer later, since a cancelled
     * Timer cannot be scheduled again.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void startTimer() {
        // The null check keeps repeated calls from starting a second timer.
        if (mTimer == null) {
            if (listImgs.size() > 1 && mSwitchTime > 0) {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread, so it only sends a message; the view is
                        // moved by the handler on the thread that created this view.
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
            onScroll(null, null, 1, 0);
            // Advances one item to the right, the same way a D-pad right press does.
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
    };

    class AdAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Fewer than two items gives the real count, so there is no looping; otherwise
            // Integer.MAX_VALUE makes scrolling practically endless.
            return listImgs.size() < 2 ? listImgs.size() : Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every position with the same remainder gets the same ImageView instance; convertView
            // is ignored.
            return listImgs.get(position % listImgs.size());
        }
    }

    private void inittextview_lunboname() {
    }

}
