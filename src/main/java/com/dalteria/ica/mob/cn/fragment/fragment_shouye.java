/*
 * Drives a home-screen fragment: onCreateView binds the views, picks language-specific images,
 * wires pull-to-refresh and load-more, and fires the first network requests through
 * JieKouOkhttpUtils, handing each one the single Handler. Replies come back as messages whose what
 * code picks a branch in handleMessage, which fills the list fed by hot_theme, the carousel, the
 * rotating jieqi text, the treatment-center data, the new-message icons and the weekly sign-in
 * row. The shared click listener mostly opens activities, several of them only after a login check
 * whose answer arrives as a Logpan callback or as a handler message. username and token are
 * re-read from preferences before most requests. A ticker thread, started by the first non-empty
 * jieqi reply, posts code 199 every 3 seconds until onDestroy clears isRunning.
 */
package com.dalteria.ica.mob.cn.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.CommunityActivity;
import com.dalteria.ica.mob.cn.activity.FaceCenterActivity;
import com.dalteria.ica.mob.cn.activity.HomeWebTextActivity;
import com.dalteria.ica.mob.cn.activity.HotMoreActivity;
import com.dalteria.ica.mob.cn.activity.JingXueActivity;
import com.dalteria.ica.mob.cn.activity.LoginActivity;
import com.dalteria.ica.mob.cn.activity.Photo_web;
import com.dalteria.ica.mob.cn.activity.ProfessorWebActivity;
import com.dalteria.ica.mob.cn.activity.RemindActivity;
import com.dalteria.ica.mob.cn.activity.SouSuoActivity;
import com.dalteria.ica.mob.cn.activity.ZhenLiaoActivity;
import com.dalteria.ica.mob.cn.activity.ZhongYiKePuActivity;
import com.dalteria.ica.mob.cn.adapter.ReMenHT;
import com.dalteria.ica.mob.cn.app.MyApplication;
import com.dalteria.ica.mob.cn.bean.PersonInfo;
import com.dalteria.ica.mob.cn.bean.Photos;
import com.dalteria.ica.mob.cn.bean.ReMenXiamgQ;
import com.dalteria.ica.mob.cn.bean.Signinbean;
import com.dalteria.ica.mob.cn.bean.newmsgs;
import com.dalteria.ica.mob.cn.bean.singleMsg;
import com.dalteria.ica.mob.cn.bean.treatmentCenterBean;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.Logpan;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.ShouyelunboViewpager;
import com.dalteria.ica.mob.cn.view.AutoVerticalScrollTextView;
import com.dalteria.ica.mob.cn.view.MyFreshScrollview;
import com.dalteria.ica.mob.cn.view.RefreshScrollviewLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class fragment_shouye extends Fragment {
    private View rootView;
    private ShouyelunboViewpager gallery;

    /**
     * Holds the carousel's indicator views; case 131001 empties it before handing it to
     * gallery.start again, so it starts empty on each carousel reply.
     */
    private LinearLayout ll_point_parent;
    /**
     * Top-level refresh container; handleMessage turns its spinner off at the start of every
     * message, whatever the code.
     */
    private RefreshScrollviewLayout swipeLayout;
    /**
     * singleMsg_meirong is a working variable inside case 123456; singleMsg_meirong_too is the
     * entry it builds for FaceCenterActivity, and it stays null until that reply arrives, which is
     * why the meirong click shows a toast until then.
     */
    private singleMsg singleMsg_meirong, singleMsg_meirong_too;
    /**
     * Replaced by a new adapter on each first-page reply (code 2); load-more replies (code 22)
     * feed the existing one, which onCreateView creates, so it exists before any reply.
     */
    private ReMenHT adapter;
    private Context context;
    private LinearLayout mian_title_parent;
    /**
     * The sign-in panel; the sign-in button click hides it, and a successful login check in case
     * LOG_success shows it.
     */
    private View lv_signin;
    private MyFreshScrollview shouye_scrollview;
    /**
     * Overwritten right before most requests, from MyUtils.getSharedPreferences(context) in some
     * handlers and from sharpref_denglu in others; the yaoshan click reads whatever was stored
     * last without re-reading.
     */
    private String username, token;
    private ProgressDialog dialog;
    /**
     * load_pageindex is 1 after each first page and rises by one on each load-more; count and load_pagesize also
     * change on each load, but load_pagesize is not read anywhere in this class.
     */
    private int load_pagesize = 10, load_pageindex = 1, count = 0;
    /**
     * Parallel lists built in case 131001 from photolist, so urls.get(i) belongs to the carousel
     * image srcs.get(i) and to photolist.get(i).
     */
    private List<String> srcs, urls;
    /**
     * photolist backs the carousel; jieqi_list backs the ticker text and must be non-empty before
     * a 199 message or a tv_jieqi click reads it, which case 3 guarantees by starting the ticker
     * only with a non-empty list.
     */
    private List<Photos> photolist, jieqi_list;
    private TextView tv_more, tv_sign_dates;
    private AutoVerticalScrollTextView tv_jieqi;

    //保存登录用的token，username等
    private SharedPreferences sharpref_denglu;
    /**
     * Loop flag for the jieqi_thread ticker: once started, the thread posts code 199 every 3
     * seconds until onDestroy drops it.
     */
    private boolean isRunning = true;
    /**
     * Ticker counter, raised by each code 199; both the displayed text and the tv_jieqi click use
     * number % jieqi_list.size(), so a click opens the entry that is on screen.
     */
    private int number = 0;
    /**
     * Created once in initView, not started there; case 3 starts it, so no 199 message is posted
     * before jieqi_list has entries.
     */
    private Thread jieqi_thread;
    /**
     * Static, so it is shared by all instances of this fragment and outlives any one of them; case
     * 123456 sets it and getBuWeiYangSheng hands it out, null until that reply.
     */
    private static singleMsg buweiSingMsg;

    private Button bt_sign_no, bt_sign_yes;
    private ImageButton bt_signin, ll_wenda, ll_guanli, ll_zhenliao, ll_yangsheng, ll_meirong, ll_kepu, ll_jingxue, ll_yaoshan;
    private ImageButton bt_monday, bt_tuesday, bt_wednesday, bt_thursday, bt_friday, bt_saturday, bt_weekday;
    private ImageButton ll_tixing, ll_tangniaobing, ll_zhuanjiavideo, ll_dashuju;
    private RelativeLayout rl_sousuo;
    private LinearLayout ll_test_liaojie, ll_test_ganmao, ll_test_zice;
    private ImageView iv_jianfei;

    /**
     * Resource ids of the seven day buttons, Monday first; position i here matches bt_iv[i], entry
     * i of the sign-in JSON array, and the image triple images[3*i .. 3*i+2].
     */
    private int[] bt_layout = new int[]{R.id.main_sign_monday, R.id.main_sign_tuesday, R.id.main_sign_wednesday, R.id.main_sign_thursday,
            R.id.main_sign_friday, R.id.main_sign_saturday, R.id.main_sign_weekday};
    /**
     * Built from the day fields while they are still null, so the array only holds nulls at
     * construction; sign_kongjian fills these slots directly and the separate
     * bt_monday..bt_weekday fields stay unset.
     */
    private ImageButton[] bt_iv = new ImageButton[]{bt_monday, bt_tuesday, bt_wednesday, bt_thursday,
            bt_friday, bt_saturday, bt_weekday};
    /**
     * Built in case 123456 from the children whose names contain one of seven buwei_* strings,
     * then wrapped in singleMsg_meirong_too.
     */
    private List<singleMsg> meirong_list;

    /**
     * Twenty-one drawable ids, three per day in the order error, yes, no; initViewGive sets it
     * only for an empty or missing language or for TW or HK, and changeState indexes it, so it
     * must be set before any sign-in reply.
     */
    private int[] images;
    /**
     * Starts empty so the adapter built in onCreateView has a list before the first reply replaces
     * it.
     */
    private List<ReMenXiamgQ> remen_list = new ArrayList<ReMenXiamgQ>();
    private ListView lv;
    /**
     * Set by case 123456; the zhenliao click sends list entry 0, and the yangsheng click and the
     * meirong processing both use entry 1.
     */
    private treatmentCenterBean treatmentCenterMsg;
    //将状态栏设置为透明
    public void setTranslucentStatus(Activity activity,boolean on) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 21表示5.0
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content lay out behind the status bar
            // while keeping insets stable when bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, so this flag must be added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)  {// 19
            // 19表示4.4
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (on) {
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                // AND with the inverted mask clears just the translucent-status bit and leaves
                // every other window flag as it was.
                attributes.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            // The edited attributes are applied to the window only when passed back through
            // setAttributes.
            window.setAttributes(attributes);
        }
    }


    /**
     * Returns the entry chosen in case 123456, or null before that reply has been handled in any
     * instance.
     */
    public static singleMsg getBuWeiYangSheng() {
        return buweiSingMsg;
    }
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs for every code, including the 199 ticker every 3 seconds, so a refresh spinner
            // stops at the latest within one tick even if no data reply arrives.
            swipeLayout.setRefreshing(false);
            switch (msg.what) {
                case 2:
                    // First-page reply: a fresh adapter replaces the old one and load_pageindex
                    // returns to 1, so the next load-more asks for page 2.
                    remen_list = (List<ReMenXiamgQ>) msg.obj;
                    adapter = new ReMenHT(context, remen_list, handler, sharpref_denglu);
                    lv.setAdapter(adapter);
                    load_pageindex = 1;
                    adapter.notifyDataSetChanged();
                    // The list sits inside a scroll view, so its height is recomputed from its
                    // rows after the adapter is set; without it the list would not show all rows.
                    setListViewHeight(lv);
                    // Moves focus onto the carousel so the newly filled list does not hold it,
                    // then the scroll view is sent back to the top.
                    gallery.setFocusable(true);
                    gallery.setFocusableInTouchMode(true);
                    gallery.requestFocus();
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setLoading(false);
                    shouye_scrollview.smoothScrollTo(0, 0);
                    break;
                case 22:
                    //更多
                    remen_list = (List<ReMenXiamgQ>) msg.obj;
                    // Hands the next page to the existing adapter and re-measures the list so the
                    // scroll view can reach the new rows.
                    adapter.getData(remen_list);
                    adapter.notifyDataSetChanged();
                    setListViewHeight(lv);
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setLoading(false);
                    break;
                //登录验证结果
                case MessageType.what.LOG_success:
                    // Either the text login, after a plain login check from the sign-in button, or
                    // title@url after a check for a link marked needlogin=1.
                    String check_login = (String) msg.obj;
                    if (check_login.equals("login")) {
                        lv_signin.setVisibility(View.VISIBLE);
                        shouye_scrollview.smoothScrollTo(0, 0);
                        username = MyUtils.getSharedPreferences(context).getString("name", "");
                        token = MyUtils.getSharedPreferences(context).getString("token", "");
                        // Logged in: the sign-in panel opens and the week state is fetched; the
                        // reply arrives as code SIGNIN.
                        JieKouOkhttpUtils.signin_query(context, username, token, handler);
                    } else {
                        String url = check_login.split("\\@")[1]; //执行url
                        String title = check_login.split("\\@")[0]; //执行title
                        //到需要登录的地址
                        Intent intent = new Intent();
                        intent.putExtra("pho_url", "" + url);
                        intent.putExtra("title", title);
                        intent.setClass(context, Photo_web.class);
                        startActivity(intent);
                    }
                    break;
                // The login check failed, so the user is sent to the login screen instead of the
                // panel or the link.
                case MessageType.what.LOG_shibai:
                    //                                    未登录
                    startActivity(new Intent(context, LoginActivity.class));
                    break;
                case MessageType.what.SIGNIN_success:
                    //                                   签到post
                    Signinbean signinbean = (Signinbean) msg.obj;
                    // Reply to a sign-in post: an array with one entry per weekday, Monday first,
                    // 1 for signed and 0 for not, plus an optional server message.
                    JSONArray signin_post = signinbean.getArray();
                    String msgs= signinbean.getMsg();
                    // MyUtils.IntData is used as a 1-based position in the week, so today - 1
                    // indexes both the array and the day buttons.
                    int today = MyUtils.IntData();
                    changeState(signin_post, today);
                    int today_sign = 0;
                    // get throws JSONException when today - 1 is past the end of the array; the
                    // (int) cast unboxes an Integer, and any other value type would throw
                    // ClassCastException, which this catch does not take.
                    try {
                        // A failed cast or a missing entry leaves today_sign at 0, so no toast is shown.
                        today_sign = (int) signin_post.get(today - 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (today_sign == 1) {
                        // Both a null message and the literal text null fall back to the built-in
                        // sign-in toast; any other server text is shown as is.
                        if(msgs==null||msgs.equals("null")){
                            MyUtils.toast(context, getResources().getString(R.string.fm_main_signtoast));
                        }else {
                            MyUtils.toast(context,msgs);
                        }
                    }
                    break;
                case 3:
                    //节气
                    // With no notes there is nothing to show or turn; the ticker keeps the last ones.
                    if (((List<Photos>) msg.obj).isEmpty()) {
                        break;
                    }
                    jieqi_list = (List<Photos>) msg.obj;
                    // Shows the first entry at once.
                    tv_jieqi.setText(jieqi_list.get(0).getSummary());
                    // jieqi_thread can be started only once. A later response with the thread alive only
                    // interrupts it; the sleep in the thread ignores the interrupt, so the ticker
                    // goes on. If the thread has already ended, start() throws
                    // IllegalThreadStateException.
                    if (jieqi_thread != null && jieqi_thread.isAlive()) {
                        jieqi_thread.interrupt();
                    } else {
                        jieqi_thread.start();
                    }
                    break;
                case 123456:
                    treatmentCenterMsg = (treatmentCenterBean) msg.obj;
                    // Takes treatment-center entry 1 and looks among its children for the one
                    // named fm_main_buweiyangsheng; once a match replaces singleMsg_meirong, later
                    // iterations keep the same i but read the matched entry's own children, and
                    // with no match the variable stays entry 1 itself.
                    singleMsg_meirong = treatmentCenterMsg.getList().get( 1);
                    for (int i = 0; i < singleMsg_meirong.getUl().size(); i++) {
                        if (singleMsg_meirong.getUl().get(i).getN().equals( getResources().getString(R.string.fm_main_buweiyangsheng))) {
                            singleMsg_meirong= singleMsg_meirong.getUl().get(i);
                        }
                    }
                    // Published through the static field so getBuWeiYangSheng returns the entry
                    // found above.
                    buweiSingMsg=singleMsg_meirong;
                    // A fresh list on each reply, so a repeated reply does not add children twice.
                    meirong_list=new ArrayList<singleMsg>();
                    // The else-if chain adds a child at most once even if its name contains
                    // several of the seven strings, and the children keep their order.
                    for(int i=0;i<singleMsg_meirong.getUl().size();i++){
                        if(singleMsg_meirong.getUl().get(i).getN().contains( getResources().getString(R.string.buwei_toufa))){
                            meirong_list.add( singleMsg_meirong.getUl().get(i));
                        }else
                        if(singleMsg_meirong.getUl().get(i).getN().contains( getResources().getString(R.string.buwei_mianbu))){
                            meirong_list.add( singleMsg_meirong.getUl().get(i));
                        }else
                        if(singleMsg_meirong.getUl().get(i).getN().contains( getResources().getString(R.string.buwei_yanjing))){
                            meirong_list.add( singleMsg_meirong.getUl().get(i));
                        }else
                        if(singleMsg_meirong.getUl().get(i).getN().contains( getResources().getString(R.string.buwei_erbi))){
                            meirong_list.add( singleMsg_meirong.getUl().get(i));
                        }else
                        if(singleMsg_meirong.getUl().get(i).getN().contains( getResources().getString(R.string.buwei_kouqiang))){
                            meirong_list.add( singleMsg_meirong.getUl().get(i));
                        }else
                        if(singleMsg_meirong.getUl().get(i).getN().contains( getResources().getString(R.string.buwei_pifu))){
                            meirong_list.add( singleMsg_meirong.getUl().get(i));
                        }else
                        if(singleMsg_meirong.getUl().get(i).getN().contains( getResources().getString(R.string.buwei_xingti))){
                            meirong_list.add( singleMsg_meirong.getUl().get(i));
                        }
                    }
                    // Wraps the filtered children under the fm_main_meirongyangyan name; this
                    // object is what the meirong click passes as NavMsg, and it being non-null is
                    // the sign that the data has arrived.
                    singleMsg_meirong_too=new singleMsg();
                    singleMsg_meirong_too.setUl( meirong_list);
                    singleMsg_meirong_too.setN( getResources().getString(R.string.fm_main_meirongyangyan));
                    break;
                case 199:
                    // Ticker step from jieqi_thread: advances the animation, then shows the
                    // next summary, cycling with number % size. Example: 3 entries and number=7
                    // shows entry 1.
                    tv_jieqi.next();
                    number++;
                    tv_jieqi.setText(jieqi_list
                            .get(number % jieqi_list.size()).getSummary());
                    break;
                // Reply to signin_query after the panel opens: it redraws the week like
                // SIGNIN_success but shows no toast.
                case MessageType.what.SIGNIN:
                    JSONArray signin_bt_post = (JSONArray) msg.obj;
                    int day = MyUtils.IntData();
                    changeState(signin_bt_post, day);
                    break;
                //获取新消息数量
                case 2017:
                    // Each newmsgs entry pairs a key with a count; only counts above 0 act, and an
                    // icon already switched stays switched until its click resets it.
                    PersonInfo personinfo= (PersonInfo) msg.obj;
                    List<newmsgs> newmsgs=personinfo.getNewmsgses();
                    //进行判断是否有消息，如果有消息就显示
                    for(int i=0;i<newmsgs.size();i++){
                        // forum and health switch the ll_wenda and ll_guanli icons to their yes
                        // images; the wenda click and a successful health login check set them
                        // back to no.
                        if(newmsgs.get(i).getKey().equals("forum")){
                            if(newmsgs.get(i).getNums()>0){
                                ll_wenda.setImageResource(R.mipmap.home_questions_yes);
                            }
                        }else if(newmsgs.get(i).getKey().equals("health")){
                            if(newmsgs.get(i).getNums()>0){
                                ll_guanli.setImageResource(R.mipmap.home_manage_yes);
                            }
                        }else if(newmsgs.get(i).getKey().equals("onlineservice")){
                            if(newmsgs.get(i).getNums()>0){
                                Intent intent=new Intent();
                                // An unordered broadcast with this action, so any receiver
                                // registered for it, such as the hosting activity's, learns about
                                // onlineservice messages; the key extra is a fixed text.
                                intent.setAction("com.dalteria.ica.mob.cn.action.mainactivity");
                                intent.putExtra("key","发送无序广播,顺便传递的数据");
                                context.sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case 131001:
                    // Splits each carousel entry into its image address and its link, keeping the
                    // same order in both lists.
                    photolist = (List<Photos>) msg.obj;
                    srcs = new ArrayList<String>();
                    urls = new ArrayList<String>();
                    for (int i = 0; i < photolist.size(); i++) {
                        srcs.add(photolist.get(i).getSrc());
                        urls.add(photolist.get(i).getUrl());
                    }
                    // The progress dialog is dismissed once carousel data arrives; dismissing a
                    // dialog that is not showing does nothing.
                    dialog.dismiss();
                    ll_point_parent.removeAllViews();
                    //轮播图的高度设置为宽度的一半
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gallery.getLayoutParams();
                    // Keeps a 2:1 ratio, for example a width of 1080 gives a height of 540; before
                    // layout getWidth returns 0, which makes both dimensions 0.
                    int width = gallery.getWidth();   //获取控件的宽度
                    int height = width / 2;     //指定控件的高度为宽度的一半
                    layoutParams.width = width;
                    layoutParams.height = height;
                    gallery.setLayoutParams(layoutParams);
                    // Starts auto-scrolling through srcs every 3000 ms and draws the indicators
                    // into ll_point_parent with the two given drawables.
                    gallery.start(context, srcs, null, null, 3000, ll_point_parent, R.mipmap.orange, R.mipmap.white);
                    gallery.setMyOnItemClickListener(new ShouyelunboViewpager.MyOnItemClickListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public void onItemClick(int position) {
                            // The loop only acts when i equals position, so a position past the
                            // end of urls does nothing, and an empty url means the image opens
                            // nothing.
                            for (int i = 0; i < urls.size(); i++) {
                                if (i == position && !urls.get(position).equals("")) {
                                    {
                                        String url = urls.get(position);
                                        //此处是判断是否需要进行判断登录,如果需要进行判断登录的话，就是url带有needlogin=1这个标识
                                        if (url.contains("needlogin=1")) {
                                            username = MyUtils.getSharedPreferences(context).getString("name", "");
                                            token = MyUtils.getSharedPreferences(context).getString("token", "");
                                            JieKouOkhttpUtils.yanzheng_url(context, username, token, handler, url, photolist.get(i).getTitle());
                                        } else {
                                            //url没有needlogin=1则为公共url
                                            Intent intent = new Intent();
                                            intent.putExtra("pho_url", "" + url);
                                            intent.putExtra("title", photolist.get(i).getTitle());
                                            intent.setClass(context, Photo_web.class);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                            // Installed from inside onItemClick, so it only exists after the first
                            // carousel tap and each tap replaces it. While a finger is down it
                            // stops swipeLayout from taking the gesture, so horizontal swipes are
                            // not read as pull-to-refresh; releasing hands control back, and
                            // returning false lets the carousel still handle the touch.
                            gallery.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent motionEvent) {
                                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                        //允许父容器拦截Touch事件
                                        swipeLayout.requestDisallowInterceptTouchEvent(false);
                                    } else {
                                        //禁止父容器拦截Touch事件
                                        swipeLayout.requestDisallowInterceptTouchEvent(true);
                                    }
                                    return false;
                                }
                            });
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters: initView finds the views that initViewGive, initViewRefresh and sign_kongjian
     * use, and the dialog and adapter are set up before any reply can be handled, since replies
     * are delivered on this same main thread only after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shouye, null);
        // The hosting activity is used as the context for preferences, requests, toasts and
        // intents throughout.
        context = getActivity();
        //保存登陆的token，username等
        sharpref_denglu = context.getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        initView(rootView);
        initViewGive();
        initViewRefresh(rootView);
        sign_kongjian(rootView);
        dialog = new ProgressDialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.progress_dialog);
        initData();
        // Gives the list an empty adapter at once, so a load-more reply (code 22) has an adapter
        // even before the first page arrives.
        adapter = new ReMenHT(context, remen_list, handler, sharpref_denglu);
        lv.setAdapter(adapter);
        // Runs last because it needs shouye_scrollview and gallery, both found in initView.
        initBianse(rootView);
        return rootView;
    }

    /**
     * Hooks the scroll view so each scroll step recomputes the title bar background's alpha from
     * where the carousel sits in the window.
     */
    private void initBianse(View view) {
        mian_title_parent = (LinearLayout) view.findViewById(R.id.mian_title_parent);
        shouye_scrollview.setOnScrollListener(new MyFreshScrollview.OnScrollListener() {
            @Override
            public void onScroll(int previousY, int currentY) {
                changeAlpha(previousY, currentY);
            }
        });
    }

    /**
     * Fades the title bar from clear to opaque as the carousel scrolls under it. Example: a title
     * bar of 100 and a carousel of 500 give a fade range of 400; y = -200 gives 200/400*255 = 127,
     * and y below -400 gives 255. For y between 0 and 100 the first branch sets 0 but the second
     * then applies |y|/400*255, e.g. 31 at y = 50, if the scroll actually moved.
     */
    private void changeAlpha(int previousY, int currentY) {
        int defaultScrollY = mian_title_parent.getMeasuredHeight();//标题栏高度
        int galleryHeight = gallery.getMeasuredHeight();//轮播图高度
        int[] location = new int[2];
        gallery.getLocationInWindow(location);
        int y = location[1];
        if (y >= 0) {
            // mutate gives this view its own drawable state, so the alpha change does not spread
            // to other drawables loaded from the same resource.
            mian_title_parent.getBackground().mutate().setAlpha(0);
        }
        if (y < defaultScrollY) {
            int galleryFade = galleryHeight - defaultScrollY;
            if (y >= -galleryFade) {
                int alpha = (int) (Math.abs(y) * 1.0 / (galleryFade * 1.0) * 255);
                // Both directions set the same alpha; only a step where currentY equals previousY
                // leaves the alpha as it was.
                if (currentY > previousY) {
                    mian_title_parent.getBackground().mutate().setAlpha(alpha);
                } else if (currentY < previousY) {
                    mian_title_parent.getBackground().mutate().setAlpha(alpha);
                }
            }
        }
        if (y < -(galleryHeight - defaultScrollY)) {
            mian_title_parent.getBackground().mutate().setAlpha(255);
        }
    }

    /**
     * Switches both icons to their yes images, the same change case 2017 makes per key.
     */
    private void initViewMain() {
        ll_wenda.setImageResource(R.mipmap.home_questions_yes);
        ll_guanli.setImageResource(R.mipmap.home_manage_yes);
    }

    /**
     * Fires five requests at once, each given the handler. hot_theme asks for page 1 with reply
     * code 2, while load-more reuses it with code 22. The username and token assignments inside
     * the jieqi call run before main_fragment_getuserinfo, so that call gets the values just read.
     * GetDataTask also calls this method from its background thread on pull-to-refresh.
     */
    private void initData() {
        //注释：获取诊疗中心的数据
        JieKouOkhttpUtils.treatmentCenter(context,MyUtils.getSharedPreferences(context),handler);
        //请求首页轮播图
        JieKouOkhttpUtils.photo_lists(context, handler, "homepagev2");
        //请求首页热文
        JieKouOkhttpUtils.hot_theme(context, handler, 5, 1, 2);
        //请求首页节气
        JieKouOkhttpUtils.jieqi(context, username = MyUtils.getSharedPreferences(context).getString("name", ""),
                token = MyUtils.getSharedPreferences(context).getString("token", ""), handler);

        //请求用户信息
        JieKouOkhttpUtils.main_fragment_getuserinfo(context, handler,username,token );
    }

    /**
     * Returns true when the bean is present.
     */
    public Boolean isNotNull(treatmentCenterBean centerBean){
           if(centerBean==null){
               return false;
           }else
               return true;
    };

    /**
     * For an empty or missing language the default images and day drawables are used, and for TW
     * or HK the _f set; any other stored value leaves the layout's images and leaves images unset.
     */
    private void initViewGive() {
        //根据不同的语言切换各模块的背景
        String language = MyUtils.getSharedPreferences_language(context);
        if (null == language || language.equals("")) {
            bt_signin.setImageResource(R.mipmap.signin);
            ll_zhenliao.setImageResource(R.mipmap.shouye_zhenliao_to);
            ll_yangsheng.setImageResource(R.mipmap.shouye_dingzhi_to);
            ll_meirong.setImageResource(R.mipmap.shouye_meirong_to);
            ll_kepu.setImageResource(R.mipmap.shouye_kepu_to);
            ll_jingxue.setImageResource(R.mipmap.shouye_shiyongjingxue_to);
            ll_yaoshan.setImageResource(R.mipmap.shouye_shiliao_to);
            images = new int[]{R.mipmap.monday_error, R.mipmap.monday_yes, R.mipmap.monday_no,
                    R.mipmap.tuesday_error, R.mipmap.tuesday_yes, R.mipmap.tuesday_no,
                    R.mipmap.wednesday_error, R.mipmap.wednesday_yes, R.mipmap.wednesday_no,
                    R.mipmap.thursday_error, R.mipmap.thursday_yes, R.mipmap.thursday_no,
                    R.mipmap.friday_error, R.mipmap.friday_yes, R.mipmap.friday_no,
                    R.mipmap.saturday_error, R.mipmap.saturday_yes, R.mipmap.saturday_no,
                    R.mipmap.weekday_error, R.mipmap.weekday_yes, R.mipmap.weekday_no};
        } else if (language.equals("TW") || language.equals("HK")) {
            bt_signin.setImageResource(R.mipmap.signin_f);
            ll_zhenliao.setImageResource(R.mipmap.shouye_zhenliao_to_f);
            ll_yangsheng.setImageResource(R.mipmap.shouye_dingzhi_to_f);
            ll_meirong.setImageResource(R.mipmap.shouye_meirong_to_f);
            ll_kepu.setImageResource(R.mipmap.shouye_kepu_to_f);
            ll_jingxue.setImageResource(R.mipmap.shouye_shiyongjingxue_to_f);
            ll_yaoshan.setImageResource(R.mipmap.shouye_shiliao_to_f);
            images = new int[]{R.mipmap.monday_error_f, R.mipmap.monday_yes_f, R.mipmap.monday_no_f,
                    R.mipmap.tuesday_error_f, R.mipmap.tuesday_yes_f, R.mipmap.tuesday_no_f,
                    R.mipmap.wednesday_error_f, R.mipmap.wednesday_yes_f, R.mipmap.wednesday_no_f,
                    R.mipmap.thursday_error_f, R.mipmap.thursday_yes_f, R.mipmap.thursday_no_f,
                    R.mipmap.friday_error_f, R.mipmap.friday_yes_f, R.mipmap.friday_no_f,
                    R.mipmap.saturday_error_f, R.mipmap.saturday_yes_f, R.mipmap.saturday_no_f,
                    R.mipmap.weekday_error_f, R.mipmap.weekday_yes_f, R.mipmap.weekday_no_f};
        }
    }

    /**
     * Finds the views, routes most buttons to the one shared listener, gives tv_jieqi its own
     * listener, and creates the ticker thread without starting it.
     */
    private void initView(View rootView) {
        shouye_scrollview = (MyFreshScrollview) rootView.findViewById(R.id.shouye_scrollview);

        ll_point_parent = (LinearLayout) rootView.findViewById(R.id.point_ll);

        ll_test_liaojie = (LinearLayout) rootView.findViewById(R.id.test_liaojie);
        ll_test_ganmao = (LinearLayout) rootView.findViewById(R.id.test_ganmao);
        ll_test_zice = (LinearLayout) rootView.findViewById(R.id.test_zice);

        ll_wenda = (ImageButton) rootView.findViewById(R.id.sy_ll_wenda);

        tv_sign_dates = (TextView) rootView.findViewById(R.id.main_sign_dates);
        bt_sign_no = (Button) rootView.findViewById(R.id.main_signin_bt);
        bt_sign_yes = (Button) rootView.findViewById(R.id.main_signin_bt_yes);
        lv_signin = rootView.findViewById(R.id.main_lv_signin);
        bt_signin = (ImageButton) rootView.findViewById(R.id.main_signin);

        lv = (ListView) rootView.findViewById(R.id.shouye_listview);
        gallery = (ShouyelunboViewpager) rootView.findViewById(R.id.text);
        tv_more = (TextView) rootView.findViewById(R.id.shouye_more);

        rl_sousuo = (RelativeLayout) rootView.findViewById(R.id.Rl_sousuo);

        ll_jingxue = (ImageButton) rootView.findViewById(R.id.sy_ll_jingxue);
        ll_zhenliao = (ImageButton) rootView.findViewById(R.id.sy_ll_zhenliao);
        ll_meirong = (ImageButton) rootView.findViewById(R.id.sy_ll_meirong);
        ll_kepu = (ImageButton) rootView.findViewById(R.id.sy_ll_kepu);
        ll_yangsheng = (ImageButton) rootView.findViewById(R.id.sy_ll_yangsheng);
        ll_yaoshan = (ImageButton) rootView.findViewById(R.id.sy_ll_yaoshan);
        ll_guanli = (ImageButton) rootView.findViewById(R.id.sy_ll_health);

        ll_tixing = (ImageButton) rootView.findViewById(R.id.sy_ll_alarm);
        ll_tangniaobing = (ImageButton) rootView.findViewById(R.id.sy_ll_subscription);
        ll_zhuanjiavideo = (ImageButton) rootView.findViewById(R.id.sy_ll_mvideo);
        ll_dashuju = (ImageButton) rootView.findViewById(R.id.sy_ll_dashuju);
        iv_jianfei = (ImageView) rootView.findViewById(R.id.iv_jianfei);


        tv_more.setOnClickListener(onclicklistener);
        iv_jianfei.setOnClickListener(onclicklistener);
        ll_tangniaobing.setOnClickListener(onclicklistener);
        ll_zhuanjiavideo.setOnClickListener(onclicklistener);
        ll_dashuju.setOnClickListener(onclicklistener);
        ll_tixing.setOnClickListener(onclicklistener);
        ll_kepu.setOnClickListener(onclicklistener);
        ll_guanli.setOnClickListener(onclicklistener);
        ll_yaoshan.setOnClickListener(onclicklistener);
        ll_jingxue.setOnClickListener(onclicklistener);
        bt_signin.setOnClickListener(onclicklistener);
        bt_sign_no.setOnClickListener(onclicklistener);
        ll_wenda.setOnClickListener(onclicklistener);

        ll_test_liaojie.setOnClickListener(onclicklistener);
        ll_test_ganmao.setOnClickListener(onclicklistener);
        ll_test_zice.setOnClickListener(onclicklistener);

        ll_meirong.setOnClickListener(onclicklistener);
        ll_zhenliao.setOnClickListener(onclicklistener);
        ll_yangsheng.setOnClickListener(onclicklistener);

        rl_sousuo.setOnClickListener(onclicklistener);
        tv_jieqi = (AutoVerticalScrollTextView) rootView.findViewById(R.id.mian_jieqi);
        // Opens the entry shown by the ticker, using the same number % size index as code 199;
        // links marked needlogin=1 go through the login check and come back as LOG_success or
        // LOG_shibai.
        tv_jieqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = jieqi_list.get(number % jieqi_list.size()).getUrl();
                String title = jieqi_list.get(number % jieqi_list.size()).getTitle();

                //此处是判断是否需要进行判断登录,如果需要进行判断登录的话，就是url带有needlogin=1这个标识
                if (url.contains("needlogin=1")) {
                    username = MyUtils.getSharedPreferences(context).getString("name", "");
                    token = MyUtils.getSharedPreferences(context).getString("token", "");
                    JieKouOkhttpUtils.yanzheng_url(context, username, token, handler, url, title);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("pho_url", "" + url);
                    intent.putExtra("title", title);
                    intent.setClass(context, Photo_web.class);
                    startActivity(intent);
                }
            }
        });
        //每3秒切换一次节气文字
        if (jieqi_thread == null) {
            jieqi_thread = new Thread() {
                @Override
                public void run() {
                    // isRunning is checked only after each sleep and send, so after onDestroy
                    // clears it the thread may still post one last 199 before ending.
                    while (isRunning) {
                        SystemClock.sleep(3000);
                        handler.sendEmptyMessage(199);
                    }
                }

            };
        }
    }

    /**
     * Run on each pull-to-refresh: doInBackground reissues all home requests, then holds for 4
     * seconds before onPostExecute stops the spinner on the main thread. The replies usually stop
     * it earlier, since handleMessage turns it off for any message.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                initData();
                // Simulates a background job.
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                // Code 0 falls through to default in handleMessage, but the setRefreshing(false)
                // at its top still runs.
                handler.sendEmptyMessage(0);
            }
            // The returned text only reaches onPostExecute, which does not read it.
            return "llll";
        }

        @Override
        protected void onPostExecute(String result) {
            swipeLayout.setRefreshing(false);
            //下拉刷新结束
            super.onPostExecute(result);
        }

    }

    /**
     * 为下拉刷新RefreshScrollviewLayout类(包括SwipeRefreshLayout)初始化相关数据
     */
    @SuppressWarnings("deprecation")
    public void initViewRefresh(View rootView) {
        // 顶部刷新栏
        swipeLayout = (RefreshScrollviewLayout) rootView.findViewById(R.id.shouye_fragment_shuaxin);
        // Gives the layout the container it uses for the load-more state, which case 2 and case 22
        // clear with setLoading(false).
        swipeLayout.setLoadingLayout((LinearLayout) rootView.findViewById(R.id.listLayout));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new GetDataTask().execute();
            }
        });
        swipeLayout.setOnLoadListener(new RefreshScrollviewLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Without a connection only a toast is shown and the page counters stay as they
                // were.
                if (MyUtils.isNetConnection(context)) {
                    // Example: after a first page, the first load-more makes count 1,
                    // load_pagesize 20 and load_pageindex 2; the next makes count 2, load_pagesize
                    // 40 and load_pageindex 3. count is not reset by case 2, so it keeps growing
                    // across refreshes.
                    count += 1;
                    load_pagesize = load_pagesize + count * 10;
                    load_pageindex += 1;
                    //加载下一页热文
                    JieKouOkhttpUtils.hot_theme(context, handler, 5, load_pageindex, 22);
                } else {
                    MyUtils.toast(context, getResources().getString(R.string.fm_main_errorwangluo));
                }
            }
        });
    }

    /**
     * Fills bt_iv slot by slot from bt_layout, Monday first; changeState indexes bt_iv, so this
     * must run before any sign-in reply.
     */
    public void sign_kongjian(View rootView) {
        for (int i = 0; i < bt_layout.length; i++) {
            bt_iv[i] = (ImageButton) rootView.findViewById(bt_layout[i]);
        }
    }

    /**
     * 根据所有子项的高度设置ListView的高度
     *
     * @param lv
     */
    private void setListViewHeight(ListView lv) {
        // Without an adapter there are no rows to measure, so the height is left as it is.
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter build a fresh row for each position, and
            // measure(0, 0) measures it with an unspecified size, giving its natural height.
            View listItem = listAdapter.getView(i, null, lv);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Adds one divider between each pair of rows: 5 rows of 120 with a divider of 2 give 600 +
        // 8 = 608. With no rows the result is minus the divider height, e.g. -2, which is the
        // value of WRAP_CONTENT.
        params.height = totalHeight
                + (lv.getDividerHeight() * (listAdapter.getCount() - 1));
        lv.setLayoutParams(params);
    }

    /**
     * One listener shared by most buttons, dispatching on the clicked view's id; several branches
     * first check the login state and open their page only when yanzheng reports 0.
     */
    View.OnClickListener onclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_signin:
                    // The sign-in panel toggles: if open it closes; if closed a login check runs,
                    // and the reply opens it (case LOG_success) or goes to login (LOG_shibai).
                    if (lv_signin.getVisibility() == View.VISIBLE) {
                        lv_signin.setVisibility(View.GONE);
                        shouye_scrollview.smoothScrollTo(0, 0);
                    } else {
                        //进行判断是否已登录的判断
                        username = MyUtils.getSharedPreferences(context).getString("name", "");
                        token = MyUtils.getSharedPreferences(context).getString("token", "");
                        JieKouOkhttpUtils.yanzheng_login(context, username, token, handler);
                    }
                    break;
                case R.id.shouye_more:
                    //更多热文
                    Intent intent1 = new Intent();
                    intent1.setClass(context, HotMoreActivity.class);
                    context.startActivity(intent1);
                    break;
                case R.id.Rl_sousuo:
                    Intent intent2 = new Intent();
                    intent2.setClass(context, SouSuoActivity.class);
                    intent2.putExtra("subtype", "");
                    startActivity(intent2);
                    break;
                // Posts today's sign-in; the reply arrives as SIGNIN_success, which redraws the
                // week and shows a toast.
                case R.id.main_signin_bt:
                    username = MyUtils.getSharedPreferences(context).getString("name", "");
                    token = MyUtils.getSharedPreferences(context).getString("token", "");
                    JieKouOkhttpUtils.signin_post(context, username, token, handler);
                    break;
                case R.id.sy_ll_jingxue://经络
                    // Reads name and token from sharpref_denglu, not from
                    // MyUtils.getSharedPreferences, and appends them as plain query values to the
                    // URL.
                    username = sharpref_denglu.getString("name", "");
                    token = sharpref_denglu.getString("token", "");
                    Intent jingxue_intent = new Intent();
                    jingxue_intent.putExtra("TongJi", "KePuActivity");
                    jingxue_intent.putExtra("title", "");
                    jingxue_intent.putExtra("URL", getResources().getString(R.string.urlTou) + "/v2/jingluo/index.aspx" + "?username=" + username + "&token=" + token);
                    jingxue_intent.setClass(context, JingXueActivity.class);
                    startActivity(jingxue_intent);
                    break;
                case R.id.sy_ll_meirong://美容
                    // A null singleMsg_meirong_too means the 123456 reply has not been handled
                    // yet, so only a toast is shown.
                    if( singleMsg_meirong_too==null){
                        MyUtils.toast( context, getResources().getString(R.string.fm_main_lianwang));
                        return;
                    }
                    Intent intent5 = new Intent(context, FaceCenterActivity.class);
                    intent5.putExtra("NavMsg", singleMsg_meirong_too);
                    startActivity(intent5);
                    break;
                case R.id.sy_ll_zhenliao://诊疗中心
                    // Guards against the 123456 reply not yet handled; after starting the
                    // activity, list entry 0 is also stored in MyApplication for later use.
                    if(!isNotNull(treatmentCenterMsg)){
                        MyUtils.toast(context,getResources().getString(R.string.fm_main_lianwang));
                        return;
                    }
                    Intent intent6 = new Intent(context, ZhenLiaoActivity.class);
                    intent6.putExtra("TreatmentCenter", treatmentCenterMsg.getList().get(0));

                    startActivity(intent6);
                    //将诊疗中心的数据传给MyApplication
                    ((MyApplication) getActivity().getApplication()).setSingleMsg(treatmentCenterMsg.getList().get(0));
                    break;
                case R.id.sy_ll_yangsheng://定制养生
                    if(!isNotNull(treatmentCenterMsg)){
                        MyUtils.toast(context,getResources().getString(R.string.fm_main_lianwang));
                        return;
                    }
                    // Opens the same ZhenLiaoActivity as the zhenliao click, with list entry 1
                    // under the HealthCenter key instead of entry 0 under TreatmentCenter.
                    Intent intent8 = new Intent(context, ZhenLiaoActivity.class);
                    intent8.putExtra("HealthCenter", treatmentCenterMsg.getList().get(1));
                    startActivity(intent8);
                    break;
                case R.id.sy_ll_kepu://中医科普
                    username = sharpref_denglu.getString("name", "");
                    token = sharpref_denglu.getString("token", "");
                    Intent intent10 = new Intent();
                    intent10.putExtra("TongJi", "KePuActivity");
                    intent10.putExtra("title", getResources().getString(R.string.fm_main_zhongyikepu));
                    intent10.putExtra("URL", getResources().getString(R.string.urlTou) + "/interface/kepu.aspx" + "?username=" + username + "&token=" + token);
                    intent10.setClass(context, ZhongYiKePuActivity.class);
                    startActivity(intent10);
                    break;
                case R.id.sy_ll_yaoshan://食疗药膳
                    // Uses the username and token fields as last assigned by some other click or
                    // request, without reading preferences again.
                    Intent intent12 = new Intent();
                    intent12.putExtra("TongJi", "shiliaoyaoshan");
                    intent12.putExtra("title", getResources().getString(R.string.fm_main_shiliaoyaoshan));
                    intent12.putExtra("URL", getResources().getString(R.string.urlTou) + "/v2/shiliao/index.aspx" + "?username=" + username + "&token=" + token);
                    intent12.putExtra("share",true);
                    intent12.setClass(context, ProfessorWebActivity.class);
                    startActivity(intent12);
                    break;
                case R.id.sy_ll_wenda://热问答
                    Intent wenda_intent = new Intent(getActivity(), CommunityActivity.class);
                    getActivity().startActivity(wenda_intent);
                    // Resets the icon that case 2017 switched to its yes image when forum messages
                    // existed.
                    ll_wenda.setImageResource(R.mipmap.home_questions_no);
                    break;
                case R.id.sy_ll_health: // 健康管理
                    username = MyUtils.getSharedPreferences(context).getString("name", "");
                    token = MyUtils.getSharedPreferences(context).getString("token", "");
                    // yanzheng answers through the Logpan callback: 0 means logged in and opens
                    // the page, any other result opens the login screen, and the error callback
                    // does nothing, so a failed check leaves the screen unchanged.
                    JieKouOkhttpUtils.yanzheng(context, username, token, new Logpan() {
                        @Override
                        public void success(String result) {
                            if (result.equals("0")) {
                                Intent intent3 = new Intent();
                                intent3.putExtra("TongJi", "shiliaoyaoshan");
                                intent3.putExtra("title", getResources().getString(R.string.fm_main_jiankangguanli));
                                intent3.putExtra("URL", getResources().getString(R.string.urlTou) + "/v2/jkda/index.aspx" + "?username=" + username + "&token=" + token);
                                intent3.setClass(context, ProfessorWebActivity.class);
                                startActivity(intent3);
                                // Resets the icon that case 2017 switched to its yes image when
                                // health messages existed.
                                ll_guanli.setImageResource(R.mipmap.home_manage_no);
                            } else {
                                //未登录
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }

                        @Override
                        public void error(Throwable e, boolean flag) {
                        }
                    });
                    break;
                case R.id.sy_ll_subscription: //偏方
                    // Same login check as the health branch, but with the name and token read from
                    // sharpref_denglu.
                    username = sharpref_denglu.getString("name", "");
                    token = sharpref_denglu.getString("token", "");
                    JieKouOkhttpUtils.yanzheng(context, username, token, new Logpan() {
                        @Override
                        public void success(String result) {
                            if (result.equals("0")) {
                                Intent intent7 = new Intent();
                                intent7.putExtra("TongJi", "ZhuanJiaYuYue");
                                intent7.putExtra("title", getResources().getString(R.string.fm_main_pianfang));
                                intent7.putExtra("URL", getResources().getString(R.string.urlTou) + "/v2/pianfang/main.aspx" + "?username=" + username + "&token=" + token);
                                intent7.setClass(context, ProfessorWebActivity.class);
                                startActivity(intent7);
                            } else {
                                //未登录
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }

                        @Override
                        public void error(Throwable e, boolean flag) {

                        }
                    });
                    break;
                case R.id.sy_ll_mvideo://专家视频
                    // Opens a fixed address with a fixed title and passes no username or token.
                    Intent intent4 = new Intent();
                    intent4.putExtra("TongJi", "DaShuJu");
                    intent4.putExtra("title", "专家视频");
                    intent4.putExtra("URL", "http://zl.healthsite.example/zlwap/?");
                    intent4.setClass(context, ZhongYiKePuActivity.class);
                    startActivity(intent4);
                    break;
                case R.id.sy_ll_dashuju://中医大数据
                    // The big-data page gets neither username nor token and needs no login check.
                    Intent intent_dashuju = new Intent();
                    intent_dashuju.putExtra("TongJi", "DaShuJu");
                    intent_dashuju.putExtra("title", getResources().getString(R.string.fm_main_dashuju));
                    intent_dashuju.putExtra("URL", getResources().getString(R.string.urlTou) + "/v2/big_data/index.html?" );
                    intent_dashuju.setClass(context, ZhongYiKePuActivity.class);
                    startActivity(intent_dashuju);
                    break;
                case R.id.sy_ll_alarm://提醒
                    Intent intent9 = new Intent();
                    intent9.setClass(context, RemindActivity.class);
                    startActivity(intent9);
                    break;
                case R.id.iv_jianfei://减肥：先验证登录，再把token和username传入url
                    username = sharpref_denglu.getString("name", "");
                    token = sharpref_denglu.getString("token", "");
                    JieKouOkhttpUtils.yanzheng(context, username, token, new Logpan() {
                        @Override
                        public void success(String result) {
                            if (result.equals("0")) {

                                Intent intent = new Intent();
                                intent.putExtra("title", getResources().getString(R.string.fm_main_jianfei));
                                intent.putExtra("URL", getResources().getString(R.string.urlTou) + "/v2/jianfei/index.aspx"+"?username="+username+"&token="+ token);
                                intent.setClass(context, HomeWebTextActivity.class);
                                startActivity(intent);
                            } else {
                                //未登录
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }

                        @Override
                        public void error(Throwable e, boolean flag) {

                        }
                    });
                    break;
                case R.id.test_ganmao:
                    username = MyUtils.getSharedPreferences(context).getString("name", "");
                    token = MyUtils.getSharedPreferences(context).getString("token", "");
                    //                                进行登录判断
                    JieKouOkhttpUtils.yanzheng(context, username, token, new Logpan() {

                        @Override
                        public void success(String result) {

                            if (result.equals("0")) {
                                //不带username和token的url
                                Intent intent = new Intent();
                                intent.putExtra("title", getResources().getString(R.string.fm_main_ceganmaonazhong));
                                intent.putExtra("URL", "http://zl.healthsite.example/zlwap/HealTestList.html");
                                intent.putExtra("share",true);
                                intent.putExtra("absolute",true);
                                intent.setClass(context, ProfessorWebActivity.class);
                                startActivity(intent);
                            } else {
                                //未登录
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }

                        @Override
                        public void error(Throwable e, boolean flag) {

                        }
                    });
                    break;
                case R.id.test_liaojie:
                    username = MyUtils.getSharedPreferences(context).getString("name", "");
                    token = MyUtils.getSharedPreferences(context).getString("token", "");
                    //                                进行登录判断
                    JieKouOkhttpUtils.yanzheng(context, username, token, new Logpan() {

                        @Override
                        public void success(String result) {
                            if (result.equals("0")) {
                                Intent intent7 = new Intent();
                                intent7.putExtra("TongJi", "ZhuanJiaYuYue");
                                intent7.putExtra("title", "");
                                intent7.putExtra("URL", getResources().getString(R.string.urlTou) + "/v2/health-testing/menu.aspx" + "?username=" + username + "&token=" + token);
                                intent7.putExtra("share",true);
                                intent7.setClass(context, ProfessorWebActivity.class);
                                startActivity(intent7);
                            } else {
                                //未登录
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }

                        @Override
                        public void error(Throwable e, boolean flag) {

                        }
                    });
                    break;
                case R.id.test_zice:
                    username = MyUtils.getSharedPreferences(context).getString("name", "");
                    token = MyUtils.getSharedPreferences(context).getString("token", "");
                    JieKouOkhttpUtils.yanzheng(context, username, token, new Logpan() {

                        @Override
                        public void success(String result) {
                            if (result.equals("0")) {
                                Intent intent = new Intent();
                                intent.putExtra("title", getResources().getString(R.string.fm_main_zizhenliao));
                                intent.putExtra("URL", getResources().getString(R.string.urlTou) + "/v2/zice/index.aspx"+"?username="+username+"&token="+token);
                                intent.setClass(context, ProfessorWebActivity.class);
                                intent.putExtra("share",true);
                                startActivity(intent);
                            } else {
                                //未登录
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }

                        @Override
                        public void error(Throwable e, boolean flag) {

                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Redraws the seven day buttons from the array. Example: dateInt 3 and [1,0,0,0,0,0,0]: Monday
     * shows images[1] and stops being clickable, Tuesday shows images[3], Wednesday shows
     * images[8] and gets the sign-in click, and Thursday to Sunday show their no images.
     * today_sign is then 0, so the sign button stays visible, and the count is 1.
     */
    public void changeState(JSONArray array, int dateInt) {
        for (int i = 0; i < array.length(); i++) {
            try {
                if (i <= dateInt - 1) {
                    // equals(1) matches only an Integer 1, so a value stored as another number
                    // type or as text counts as not signed.
                    if (array.get(i).equals(1)) {
                        bt_iv[i].setImageResource(images[3 * i + 1]);
                        bt_iv[i].setClickable(false);
                    } else if (i < dateInt - 1 && array.get(i).equals(0)) {
                        bt_iv[i].setImageResource(images[3 * i]);
                    } else if (i == dateInt - 1 && array.get(i).equals(0)) {
                        bt_iv[i].setImageResource(images[3 * i + 2]);
                        dianji(bt_iv[i]);
                    } else {
                        bt_iv[i].setImageResource(images[3 * i + 2]);
                    }
                } else {
                    // Future days always show the no image, whatever the array holds.
                    bt_iv[i].setImageResource(images[3 * i + 2]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int today_sign = 0;
        try {
            // An array shorter than dateInt throws JSONException here, so today is treated as
            // unsigned and the sign button stays visible.
            today_sign = (int) array.get(dateInt - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (today_sign == 1) {
            bt_sign_no.setVisibility(View.GONE);
            bt_sign_yes.setVisibility(View.VISIBLE);
        } else {
            bt_sign_no.setVisibility(View.VISIBLE);
            bt_sign_yes.setVisibility(View.GONE);
        }
        //统计已签到的天数
        int dates = 0;
        // Counts every entry equal to 1, including entries after today.
        for (int i = 0; i < array.length(); i++) {
            try {
                if (array.get(i).equals(1)) {
                    dates = dates + 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The count is placed between fm_main_qd1 and fm_main_qd2, followed by a line break and
        // fm_main_qd3.
        tv_sign_dates.setText((getResources().getString(R.string.fm_main_qd1) + dates + getResources().getString(R.string.fm_main_qd2) + "\n" + getResources().getString(R.string.fm_main_qd3)));
    }

    //隐藏页面的方法
    public void goneView() {
        // Hides the sign-in panel without scrolling the page, unlike the sign-in button's toggle.
        lv_signin.setVisibility(View.GONE);
    }

    /**
     * Sets a sign-in post on today's day button. The reply arrives as code SIGNIN_success and redraws the
     * week.
     */
    public void dianji(ImageButton iv) {

        // Replaces any earlier listener on the button; setOnClickListener also makes the view
        // clickable again, so this button keeps working even if it was once set unclickable. The
        // name and token come from sharpref_denglu.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = sharpref_denglu.getString("name", "");
                token = sharpref_denglu.getString("token", "");
                JieKouOkhttpUtils.signin_post(context, username, token, handler);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the carousel timer stops on pause; the jieqi ticker thread runs until onDestroy.
        gallery.stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticker loop; the thread ends after its current 3-second sleep, not at once.
        isRunning = false;
    }
}
