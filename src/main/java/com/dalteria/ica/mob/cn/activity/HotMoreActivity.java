/*
 * Runs a topic screen with two parts: a looping photo banner with a row of dots at the top, and a
 * strip of tab labels with an underline strip that tracks a ViewPager of TestFm pages. The chosen
 * tab titles come from ListDataSave under "hotMoreData" when saved. Otherwise they come from the
 * server list that arrives as message 1111 and fills titleList. A popup opened by the plus button
 * lets the user add titles from the full list and reorder the chosen ones. Closing it through the
 * plus button, back button or a key press rebuilds the tabs and saves them. The banner starts when
 * message 131001 delivers photos: lbThread then posts 9999 to lbhandler every 3 seconds, and each
 * 9999 turns the banner one page.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.FragmentVPAdapter;
import com.dalteria.ica.mob.cn.bean.Photos;
import com.dalteria.ica.mob.cn.fragment.TestFm;
import com.dalteria.ica.mob.cn.gridviewdrag.DragAdapter;
import com.dalteria.ica.mob.cn.gridviewdrag.DragGridView;
import com.dalteria.ica.mob.cn.gridviewdrag.GridViewAdapter;
import com.dalteria.ica.mob.cn.utils.AppLanguageUtils;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.ListDataSave;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.view.MyPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotMoreActivity extends AppCompatActivity {

    /**
     * Full tab list from the server, appended to in case 1111 and never cleared; it feeds the
     * popup's full grid.
     */
    private List<String> titleList = new ArrayList<>();
    private List<String> contentList = new ArrayList<>();
    /**
     * Set only in init_hot, together with screenHeight; show_pop uses it as the popup width and
     * onPageSelected as the scroll step.
     */
    private int screenWidth;
    private int screenHeight;
    private ViewPager mPageVp;
    /**
     * Rebuilt by every init_hot call, one TestFm per title.
     */
    private List<TestFm> fragmentList = new ArrayList<>();
    private PopupWindow popupWindow;
    private ImageButton iv_jia;
    private ImageButton bt_back;
    private DragAdapter mDragAdapter;
    /**
     * Last selected page, compared with the new one in onPageSelected to pick the scroll
     * direction.
     */
    private int currentIndex;
    private HorizontalScrollView scrollView;
    private HorizontalScrollView scrollView_xian;
    /**
     * Parallel to textViews_too: index i in both lists is tab i's label and underline segment, so
     * setSelect needs them to be the same size.
     */
    private List<TextView> textViews = new ArrayList<>();
    private List<TextView> textViews_too = new ArrayList<>();
    /**
     * The user's chosen tabs, loaded from storage, edited in the popup and read back from
     * mDragAdapter when the popup closes.
     */
    private List<String> titleList_add = new ArrayList<>();
    private ListDataSave listDataSave;
    private Context context;
    private SharedPreferences sharepreference;
    private String user_name;
    private String user_token;
    private ViewPager lbviewpager;
    private LinearLayout ll_point_parent;
    private List<Photos> photolist;
    /**
     * Also serves as the stop flag: the loop in run keeps going only while this field is non-null.
     */
    Thread lbThread;
    /**
     * Index of the dot currently drawn orange, so lbhandler can turn it back to white before
     * highlighting the next.
     */
    int intyuandian;
    private RelativeLayout rl_parent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.acticity_hotmore);
        sharepreference = getSharedPreferences("settingaaa", MODE_PRIVATE);
        listDataSave=new ListDataSave(context,"hotMore");
        // Must follow setContentView because it looks up views and adds the search button into the
        // inflated layout.
        findById();
        // Saved tabs are built right away; if any exist, the later 1111 reply only fills the
        // popup's full list.
        init_jia_data();
        // Requests the banner photos; the reply is handled by handler as case 131001.
        JieKouOkhttpUtils.photo_lists(context,handler,"hotopics");
        // Requests the server tab list, delivered to handler as case 1111.
        dongtai();
        init_jia();
        // The thread is created here but only started once the banner photos arrive, in case
        // 131001. It then posts message 9999 every 3 seconds to advance the banner, until onDestroy
        // drops it.
        lbThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The field is read on every pass, so once onDestroy sets it to null the loop ends
                // at its next check.
                while (lbThread != null){
                    SystemClock.sleep(3000);
                    lbhandler.sendEmptyMessage(9999);
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through AppLanguageUtils before the activity uses it, so
        // resources resolve against whatever context that returns.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase));
    }

    private void init_jia_data() {
        // Reads back the list that the popup-closing paths store under the same key.
        titleList_add=listDataSave.getDataList("hotMoreData",String.class);

        // Nothing saved yet: the tabs are built later from the server list in case 1111.
        if(titleList_add.size()==0){
            return;
        }else {
            init_hot(titleList_add);
        }
    }

    private void init_jia(){
        iv_jia = (ImageButton) findViewById(R.id.hot_jia);
        iv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button toggles. A second tap closes the popup and commits the edits:
                // read the dragged order, rebuild the tabs, then persist them. The back button and
                // onKeyDown repeat the same three steps.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    titleList_add=mDragAdapter.getDataList();
                    init_hot(titleList_add);
                    listDataSave.setDataList("hotMoreData",titleList_add);
                } else {
                    show_pop();
                }
            }
        });
    }

    public void show_pop(){
        View view = LayoutInflater.from(this).inflate(R.layout.hot_jia_layout, null);
        GridView myGridView = (GridView) view.findViewById(R.id.dridview_quanbu);
        DragGridView mDragGridView= (DragGridView) view.findViewById(R.id.dragGridView);
        // Tapping an item in the full grid appends its title to the chosen list, unless it is
        // already there; a duplicate only shows a toast.
        myGridView.setAdapter(new GridViewAdapter(this,titleList));
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (titleList_add.contains(titleList.get(position))) {
                    MyUtils.toast(context, getResources().getString(R.string.lb_main_yitianjia));
                } else {
                    titleList_add.add(titleList.get(position));
                    mDragAdapter.setDataList(titleList_add);
                    mDragAdapter.notifyDataSetChanged();
                }
            }
        });
        // On a first opening with nothing saved, the chosen list is seeded with every server
        // title, so every tab starts selected.
        if(titleList_add.size()==0){
            for(int i=0;i<titleList.size();i++){
                titleList_add.add(titleList.get(i));
            }
        }
        // The drag adapter and the window are created only on the first call; later calls keep
        // them and simply show the window again.
        if(mDragAdapter==null){
            mDragAdapter=new DragAdapter(this,titleList_add);
            mDragGridView.setAdapter(mDragAdapter);
        }

        if(popupWindow==null){
            // Android N and later get MyPopupWindow, older releases get a plain PopupWindow; both
            // are screenWidth wide with a FILL_PARENT height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                popupWindow = new MyPopupWindow(view, screenWidth, LinearLayout.LayoutParams.FILL_PARENT);
            } else {
                popupWindow = new PopupWindow(view, screenWidth, LinearLayout.LayoutParams.FILL_PARENT);
            }
        }
        popupWindow.showAsDropDown(iv_jia);
    }

    /**
     * Rebuilds the whole tab area from the given list: one fragment, one label and one underline
     * segment per title, plus a fresh pager adapter and page listener.
     */
    private void init_hot(List<String> list){
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        scrollView_xian= (HorizontalScrollView) findViewById(R.id.scrollView_xian);
        fragmentList.clear();
        for (int i = 0; i < list.size(); i++) {
            new TestFm();
            // Each fragment receives the whole list together with its own index.
            TestFm tabFm = TestFm.newInstance(list, i);
            fragmentList.add(tabFm);
        }
        LinearLayout horizontalLinearLayout = new LinearLayout(this);
        horizontalLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        horizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout horizontalLinearLayout_xian= new LinearLayout(this);
        horizontalLinearLayout_xian.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        horizontalLinearLayout_xian.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Underline segments are 3 px tall and share the label widths below.
        LinearLayout.LayoutParams lp_xian = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        // Up to five tabs share the strip equally by weight. With more, each tab is a fifth of the
        // screen wide and the strip scrolls; for example, screenWidth 1080 and 7 tabs gives 216 px
        // each, a 1512 px strip.
        if (list.size() <= 5) {
            lp.weight = 1;
            lp_xian.weight=1;
        } else{
            lp.width = (int)(screenWidth*0.2);
            lp_xian.width= (int)(screenWidth*0.2);
        }
        // Cleared so that index i again matches page i of the new list.
        textViews.clear();
        textViews_too.clear();
        for (int i = 0; i < list.size(); i++) {
            TextView txt = new TextView(this);
            txt.setText(list.get(i));
            txt.setTextSize(15);
            txt.setGravity(Gravity.CENTER);
            final int finalI = i;
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching the page fires onPageSelected, which calls setSelect and recolors
                    // every label, including this one.
                    txt.setTextColor(context.getResources().getColor(R.color.aa));
                    mPageVp.setCurrentItem(finalI);
                }
            });
            textViews.add(txt);
            horizontalLinearLayout.addView(txt, lp);

            TextView txt_xian=new TextView(this);
            txt_xian.setBackgroundColor(Color.GRAY);
            txt_xian.setGravity(Gravity.CENTER);
            txt_xian.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
            textViews_too.add(txt_xian);
            horizontalLinearLayout_xian.addView(txt_xian,lp_xian);
        }
        // Page 0 is where the new adapter starts, so tab 0 starts highlighted.
        if (textViews != null && textViews.size() > 0) {
            textViews.get(0).setTextColor(context.getResources().getColor(R.color.aa));
            textViews_too.get(0).setBackgroundColor(context.getResources().getColor(R.color.aa));
        }
        // A HorizontalScrollView holds a single child, so the old strips are removed before the
        // new ones are added.
        scrollView.removeAllViews();
        scrollView_xian.removeAllViews();
        scrollView.addView(horizontalLinearLayout);
        scrollView_xian.addView(horizontalLinearLayout_xian);
        mPageVp.setAdapter(new FragmentVPAdapter(getSupportFragmentManager(), (ArrayList) fragmentList));
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // setSelect also calls setCurrentItem with this same position and moves the
                // highlight.
                setSelect(position);
                if (list.size() <= 5) {
                    if (position > currentIndex) {
                        scrollView.scrollBy((1/list.size()) * screenWidth, 0);
                    } else {
                        scrollView.scrollBy(-((1/list.size()) * screenWidth), 0);
                    }
                } else {
                    // With more than five tabs, each page change scrolls both strips by one tab
                    // width, for example 216 px at screenWidth 1080, in the direction of the
                    // change.
                    if (position > currentIndex) {
                        scrollView.scrollBy((int)(screenWidth*0.2), 0);
                        scrollView_xian.scrollBy((int)(screenWidth*0.2), 0);
                    } else {
                        scrollView.scrollBy(-(int)(screenWidth*0.2), 0);
                        scrollView_xian.scrollBy(-(int)(screenWidth*0.2), 0);
                    }
                }
                // Stored so the next selection can be compared against it.
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Resets every label to black and every underline to gray, then highlights tab i; i must be a
     * valid index into textViews.
     */
    public void setSelect(int i){
        mPageVp.setCurrentItem(i);
        for (int j=0; j<textViews.size(); j++){
            textViews.get(j).setTextColor(Color.BLACK);
            textViews_too.get(j).setBackgroundColor(Color.GRAY);
        }

        textViews.get(i).setTextColor(context.getResources().getColor(R.color.aa));
        textViews_too.get(i).setBackgroundColor(context.getResources().getColor(R.color.aa));
    }

    private void dongtai() {
        // Both default to an empty string when not saved; the tab request answers through handler.
        user_name = sharepreference.getString("name", "");
        user_token = sharepreference.getString("token", "");
        JieKouOkhttpUtils.hot_tab(context, user_name, user_token, handler);
    }

    private void findById(){
        lbviewpager = (ViewPager)findViewById(R.id.hotmore_viewpager);
        ll_point_parent = (LinearLayout) findViewById(R.id.point_ll);
        rl_parent = (RelativeLayout) findViewById(R.id.rl);
        // The search button is built in code and placed at the right of rl, vertically centered,
        // with a 20 dp right margin.
        final ImageButton ib_search = new ImageButton(context);
        ib_search.setBackgroundResource(R.mipmap.search_android);
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        par.addRule(RelativeLayout.CENTER_VERTICAL);
        par.setMargins(0,0, MyUtils.dp2px(context,20),0);
        rl_parent.addView(ib_search,par);
        ib_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SouSuoActivity.class);
                // Tells SouSuoActivity which subtype to search, using the hm_wenzhang string.
                intent.putExtra("subtype", getResources().getString(R.string.hm_wenzhang));
                startActivity(intent);
            }
        });

        bt_back = (ImageButton) findViewById(R.id.bt_back_g);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the popup open, back commits the edits like the plus button does; otherwise
                // it closes the screen.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    titleList_add=mDragAdapter.getDataList();
                    init_hot(titleList_add);
                    listDataSave.setDataList("hotMoreData",titleList_add);
                }else {
                    finish();
                }
            }
        });
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The window is dismissed only when showing, then dropped.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow=null;
        }
        listDataSave=null;
        titleList_add=null;
        // Clearing the field is what ends the banner loop in lbThread.
        if(lbThread!=null){
            lbThread=null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup is showing, any key press closes it and commits the edits. It returns
        // false without calling the superclass, so the activity does not finish.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            titleList_add=mDragAdapter.getDataList();
            init_hot(titleList_add);
            listDataSave.setDataList("hotMoreData",titleList_add);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Created on the main thread, so replies from JieKouOkhttpUtils run here and may touch views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after onDestroy finds the screen gone and is dropped.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 131001://广告图片
                    photolist = (List<Photos>)msg.obj;
                    // Banner height is 27% of its current width, for example 1080 px wide giving
                    // 1080 * 27 / 100 = 291 px.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lbviewpager.getLayoutParams();
                    int width = lbviewpager.getWidth();
                    int height = width * 27 / 100;
                    params.width = width;
                    params.height = height;
                    lbviewpager.setLayoutParams(params);
                    for (int i = 0; i <photolist.size(); i++) {
                        // 循环创建出不同content下标的点
                        View pointView = new View(context);
                        pointView.setBackgroundResource(R.mipmap.white);
                        DisplayMetrics dm = new DisplayMetrics();
                        // COMPLEX_UNIT_PX returns the value unchanged, so each dot is 30 by 30 pixels
                        // whatever the display metrics are.
                        float dotWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 30, dm);
                        float dotHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 30, dm);
                        LinearLayout.LayoutParams pointViewLayoutParams = new LinearLayout.LayoutParams((int)dotWidth,(int)dotHeight);
                        // Each dot sits 5 px after the previous one.
                        pointViewLayoutParams.leftMargin = 5;
                        pointView.setLayoutParams(pointViewLayoutParams);
                        ll_point_parent.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                        ll_point_parent.addView(pointView);
                    }
                    // With no photos there is no banner to show or turn; else the first dot starts
                    // highlighted.
                    if (photolist.isEmpty()) {
                        break;
                    }
                    // Matches intyuandian's starting value of 0.
                    ll_point_parent.getChildAt(0).setBackgroundResource(R.mipmap.orange);
                    //设置适配器
                    MyViewPagerAdapterToo adp=new MyViewPagerAdapterToo(context,photolist);
                    lbviewpager.setAdapter(adp);
                    // The rotation starts only once there is an adapter with pages to turn.
                    lbThread.start();
                    break;
                case 1111:
                    // Each element's "name" is appended to titleList; an element that fails to
                    // parse is skipped after printing its stack trace.
                    JSONArray jsonArray=(JSONArray) msg.obj;
                    for(int i=0;i<jsonArray.length();i++){
                        try {
                            JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                            titleList.add(jsonObject.getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The server list drives the tabs only when the user has no saved selection.
                    if(titleList_add.size()==0){
                        init_hot(titleList);
                    }
                    break;
                case 2222241:
                    // Shows the network error string for this message code.
                    Toast.makeText(HotMoreActivity.this, getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Looping banner adapter: it reports two extra pages and maps each position to a photo by
     * position modulo ImageSize. With 3 photos the count is 5, and positions 0 to 4 show photos 0,
     * 1, 2, 0, 1.
     */
    class MyViewPagerAdapterToo extends PagerAdapter {
        private List<Photos> listImage;
        private Context context;
        private LayoutInflater mInflater;
        private int ImageSize;

        public MyViewPagerAdapterToo(Context context, List<Photos> listImageid) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            this.listImage = listImageid;
            // The handler builds this adapter only for a non-empty list, so ImageSize is at least
            // 1 and the modulo in instantiateItem is defined.
            this.ImageSize = listImageid.size();
        }

        public int getCount() {
            return ImageSize + 2;// 增加两张
        }

        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by the inflated view itself, which instantiateItem returns.
            return view == object;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // The edge pages duplicate inner ones, so jumping without animation looks seamless.
            // With 3 photos, position 0 (photo 0) jumps to 3 (photo 0), and position 4 (photo 1)
            // jumps to 1 (photo 1).
            int currentItem = lbviewpager.getCurrentItem();
            if (currentItem == 0) {
                lbviewpager.setCurrentItem(ImageSize,false); // 在没有动画的时候，迅速跳到末尾的下标
            } else if (currentItem == ImageSize + 2 - 1) {
                lbviewpager.setCurrentItem(1,false); // 在没有动画的时候，迅速跳到第一个的下标
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Maps the padded position onto a real photo index.
            final int pos = position % ImageSize;
            View inflate = mInflater.inflate(R.layout.item_viewpager, container, false);
            ImageView splashImage = (ImageView) inflate.findViewById(R.id.meizi);
            // Glide loads the photo's src into the page image.
            Glide.with(context).load(listImage.get(pos).getSrc()).into(splashImage);

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listImage.get(pos).equals("")){
                    }else{
                        String url=listImage.get(pos).getUrl();
                        // Links marked needlogin=1 are checked through yanzheng_url with the saved
                        // name and token, and the reply goes to the activity's handler. Other
                        // links open Photo_web directly with the url and title.
                        if(url.contains("needlogin=1")){//如果包含needlogin 进行token验证
                            String name = MyUtils.getSharedPreferences(context).getString("name", "");
                            String token = MyUtils.getSharedPreferences(context).getString("token", "");
                            JieKouOkhttpUtils.yanzheng_url(context,name,token,handler,url,listImage.get(pos).getTitle());
                        }else{//不包含 直接加载页面
                            Intent intent = new Intent();
                            intent.putExtra("pho_url",""+url);
                            intent.putExtra("title",listImage.get(pos).getTitle());
                            intent.setClass(context, Photo_web.class);
                            startActivity(intent);
                        }
                    }
                }
            });
            container.addView(inflate);
            return inflate;
        }
    }
    /**
     * Advances the banner one page per 9999 message and moves the orange dot to match.
     */
    Handler lbhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9999:
                    // The modulo keeps the index within the adapter's count. With 3 photos (count
                    // 5), current 3 goes to page 4 and dot 4 % 3 = 1; finishUpdate then jumps to
                    // page 1, and the next tick goes to page 2 and dot 2.
                    int currentItem = lbviewpager.getCurrentItem() + 1;
                    lbviewpager.setCurrentItem(currentItem % lbviewpager.getAdapter().getCount());

                    // Turns the previously highlighted dot back to white before the new one turns
                    // orange.
                    ll_point_parent.getChildAt(intyuandian).setBackgroundResource(R.mipmap.white);
                    ll_point_parent.getChildAt(currentItem % photolist.size()).setBackgroundResource(R.mipmap.orange);
                    intyuandian=currentItem % photolist.size();
                    break;

                default:
                    break;
            }

        }
    };

}
