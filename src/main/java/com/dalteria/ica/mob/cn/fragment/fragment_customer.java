/*
 * Runs a customer-service chat screen that shows the message history in a list, sends text, picked
 * images and held-to-record MP3 voice clips, and polls for new messages. Network calls go through
 * JieKouOkhttpUtils, the image upload here, or LameMp3Manager, and each passes back the shared
 * handlerMsg; every result then lands in handleMessage on the handler's thread. That is the only
 * place listDatas and the adapter are changed. A Timer posts a refresh message every three
 * seconds, and scrolling to the top fetches older history. The name and token are re-read from
 * shared preferences before each request rather than cached once.
 */
package com.dalteria.ica.mob.cn.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.CustomerAdapter;
import com.dalteria.ica.mob.cn.bean.ChatMsgInfo;
import com.dalteria.ica.mob.cn.bean.ChatMsgListBean;
import com.dalteria.ica.mob.cn.utils.BitmapCompressUtils;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.mp3lame.LameMp3Manager;
import com.dalteria.ica.mob.cn.utils.mp3lame.MediaRecorderListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Fragment that is also the click listener for the picture, expand, send and voice buttons; the
 * other views get their own anonymous listeners.
 */
public class fragment_customer extends Fragment implements View.OnClickListener {
    private ListView ls_customer;
    private TextView tv_title;
    private LinearLayout kefu_kefu; // 聊天内容viewgroup
    private ProgressDialog dialog;
    private ImageButton btn_left;
    private EditText et_meg;
    private Button btn_right;
    /**
     * Holds the messages the adapter shows; the newest is at the end. The full-load result
     * replaces this reference, and single new messages are appended to it.
     */
    private List<ChatMsgListBean> listDatas;// 最终listview上加载的数据
    /**
     * The last batch returned by a history request, used to work out where to scroll after it is
     * prepended.
     */
    private List<ChatMsgListBean> listHistory;// 滑动到顶部加载的历史记录
    /**
     * Paths returned by the image picker. They are passed back as its origin, so the previous
     * picks start out selected.
     */
    private ArrayList<String> mSelectPath;
    private String sendMsg;
    private String username;
    private String token;
    private Context context;
    private TextView tv_clear;// 清空聊天记录按钮
    private CustomerAdapter adapter = null;
    /**
     * Cursor sent with requests: the createdTime of the oldest item for history, or of the newest
     * item for refresh and send calls; it stays null while the list is empty.
     */
    private String lastTime = null;
    private View rootView;
    View head;
    private boolean scrollFlag = false;// 滑动的标志位
    int biao = 0;
    /**
     * Request code for the combined storage and record-audio request; onRequestPermissionsResult
     * answers only this code.
     */
    private final int REQUEST_CODE_ASK_RECORD_AUDIO = 123;
    private ImageButton ib_add;
    private ImageButton ib_voice;
    private ImageButton ib_luzhi;// 按住录制button
    private ImageButton ib_delete;// 删除语音
    private RelativeLayout ll_expand;
    private RelativeLayout rl_luzhi_item;// 按住说话
    private TimerTask task;
    private Timer timer;
    private static final int TIME_XIANSHI = 3;// 录制剩余时间
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private TextView tv_anzhu;
    /**
     * Recording state that changeState keeps. Touch handling compares against it to decide whether
     * releasing the finger uploads or discards the clip.
     */
    private int mCurState = STATE_NORMAL;// 当前录音状态
    private static final int STATE_NORMAL = 1;// 默认
    private static final int QUXIAO_DELETE = 2;
    private static final int LUZHI_DOWN = 4;// 按住录制中
    private static final int LUZHI_UP = 5;// 手指离开屏幕的状态

    /**
     * Seconds elapsed in the current press, shown by the one-second runnable.
     */
    private int intTime = 0;
    /**
     * True while the one-second ticker should keep running; it also stops a second ticker from
     * being started during the same press.
     */
    private Boolean timeBoolean = false;
    /**
     * True while the finger is over the delete area, which keeps the ticker from overwriting the
     * release-to-cancel prompt.
     */
    private Boolean DeleteisV = false;
    private static final int REQUEST_IMAGE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_kefu_yuansheng, null);
        initView(rootView);
        initIntentGet();
        // initData only posts a message. handleMessage first touches head, which is inflated a few
        // lines below, so the post is handled on a later pass of the looper, after this method has
        // returned.
        initData();
        // 实例化listview的适配器
        adapter = new CustomerAdapter(getActivity(), listDatas);
        ls_customer.setAdapter(adapter);
        head = inflater.inflate(R.layout.headmore, null);
        // 添加一个顶部的pb，刚开始隐藏起来，当滑动到最顶部的时候展示，然后发网络请求数据
        ls_customer.addHeaderView(head);
        head.setVisibility(View.GONE);
        initTask();
        history();
        return rootView;
    }

    /**
     * Installs the scroll listener that loads older messages. When scrolling stops with position 0
     * (the header) in view, it shows the progress header and requests history older than the first
     * item's createdTime. Nothing is requested while the list is empty, so the header then stays
     * visible until the next handler message, at most about three seconds later because of the
     * poll.
     */
    public void history() {
        // 为listview添加滚动监听事件
        ls_customer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动的时候
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollFlag = false;
                    // 判断滚动到顶部
                    if (ls_customer.getFirstVisiblePosition() == 0) {
                        head.setVisibility(View.VISIBLE);
                        username = MyUtils.getSharedPreferences(context).getString("name", "");
                        token = MyUtils.getSharedPreferences(context).getString("token", "");
                        if (listDatas.size() > 0) {
                            lastTime = listDatas.get(0).getCreatedTime();
                            JieKouOkhttpUtils.getChatHistory(context, handlerMsg, username, token, lastTime);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * When the fragment was given arguments, it sends the "ziduan" value right away as a text
     * message, prefixed with the system-message string resource. The reply then comes back through
     * the same text-sent path as a typed message.
     */
    private void initIntentGet() {
        if (getArguments() != null && !getArguments().equals("")) {
            String extra = getArguments().getString("ziduan");
            username = MyUtils.getSharedPreferences(context).getString("name", "");
            token = MyUtils.getSharedPreferences(context).getString("token", "");
            JieKouOkhttpUtils.customerSendMsg(context, handlerMsg, username, token, context.getResources().getString(R.string.fc_xitongxiaoxi) + extra);
        }
    }

    /**
     * Queues a full-history load through the handler instead of calling the loader directly, so
     * the load runs only after onCreateView has finished.
     */
    private void initData() {
        username = MyUtils.getSharedPreferences(context).getString("name", "");
        token = MyUtils.getSharedPreferences(context).getString("token", "");
        handlerMsg.sendEmptyMessage(MessageType.what.CHAT_TO_SENDMSG);
    }

    /**
     * Looks up the views and wires their listeners. It also creates listDatas here, so the list
     * exists before onCreateView builds the adapter from it.
     */
    private void initView(View view) {
        ls_customer = (ListView) view.findViewById(R.id.mian_kefu_listview);
        tv_title = (TextView) view.findViewById(R.id.mian_tv_title);
        view.findViewById(R.id.bt_back_g).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });
        tv_title.setText(context.getResources().getString(R.string.fc_zaixiankefu));
        kefu_kefu = (LinearLayout) view.findViewById(R.id.kefu_kefu);
        dialog = new ProgressDialog(getActivity(), R.style.Dialog);
        dialog.setContentView(R.layout.progress_dialog);
        btn_left = (ImageButton) view.findViewById(R.id.btn_left);
        et_meg = (EditText) view.findViewById(R.id.et_meg);// 用户需要发送的消息
        btn_right = (Button) view.findViewById(R.id.btn_right);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        listDatas = new ArrayList<ChatMsgListBean>();
        tv_clear = (TextView) view.findViewById(R.id.custom_clear);
        // The clear button asks for confirmation first. Only the positive button calls the clear
        // request, and the list is emptied only when the success message arrives, not when the
        // button is tapped.
        tv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(v.getContext(), R.style.Dialogwebview));
                builder.setMessage(context.getResources().getString(R.string.fc_shifouqingchu));
                builder.setPositiveButton(context.getResources().getString(R.string.commit), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        username = MyUtils.getSharedPreferences(context).getString("name", "");
                        token = MyUtils.getSharedPreferences(context).getString("token", "");
                        JieKouOkhttpUtils.customerClearMsg(context, handlerMsg, username, token);
                    }
                });
                builder.setNegativeButton(context.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create();
                builder.show();
            }
        });

        ib_add = (ImageButton) view.findViewById(R.id.btn_left_add);
        ib_add.setOnClickListener(this);
        ll_expand = (RelativeLayout) view.findViewById(R.id.expand);
        rl_luzhi_item = (RelativeLayout) view.findViewById(R.id.rl_luzhi);
        ib_voice = (ImageButton) view.findViewById(R.id.voice_ok);
        ib_voice.setOnClickListener(this);// 语音权限
        ib_luzhi = (ImageButton) view.findViewById(R.id.kaishi_ruzhi);
        ib_delete = (ImageButton) view.findViewById(R.id.voice_delete);
        tv_anzhu = (TextView) view.findViewById(R.id.tv_anzhu);
    }

    /**
     * Cancelling the timer stops the three-second poll. Without this, it would keep posting
     * refresh messages to handlerMsg after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        String text = et_meg.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_left:
                pickImage();
                break;
            case R.id.btn_left_add:
                // Toggles the extra-actions panel and always closes the hold-to-talk panel,
                // resetting the voice icon, so only one of the two panels is open.
                if (ll_expand.getVisibility() == View.GONE) {
                    ll_expand.setVisibility(View.VISIBLE);
                } else {
                    ll_expand.setVisibility(View.GONE);
                }
                rl_luzhi_item.setVisibility(View.GONE);
                ib_voice.setBackgroundResource(R.mipmap.voice_no);
                break;
            case R.id.btn_right:
                // An empty or whitespace-only entry shows a toast and returns early, which also
                // skips the scroll and the clearing of the input field below.
                if (!text.equals("") && text != null) {
                    username = MyUtils.getSharedPreferences(context).getString("name", "");
                    token = MyUtils.getSharedPreferences(context).getString("token", "");
                    sendMsg = text;
                    JieKouOkhttpUtils.customerSendMsg(context, handlerMsg, username, token, sendMsg);
                } else {
                    MyUtils.toast(context, context.getResources().getString(R.string.fc_weikong));
                    return;
                }
                break;
            case R.id.voice_ok:
                // 点击出现按住说话的界面
                if (rl_luzhi_item.getVisibility() == View.GONE) {
                    rl_luzhi_item.setVisibility(View.VISIBLE);
                    ib_voice.setBackgroundResource(R.mipmap.voice_ok);
                } else {
                    rl_luzhi_item.setVisibility(View.GONE);
                    ib_voice.setBackgroundResource(R.mipmap.voice_no);
                }
                Accessibility();
                break;
            default:
                break;
        }
        // After any handled click other than an empty send, the list scrolls to its last row,
        // stays pinned to the bottom and clears the input field.
        ls_customer.smoothScrollToPosition(ls_customer.getCount() - 1);
        ls_customer.setStackFromBottom(true);
        ls_customer.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        et_meg.setText("");
    }

    @SuppressWarnings("static-access")
    public void Accessibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取
            int writeStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int recordAudio = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
            // 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
            if (writeStorage != PackageManager.PERMISSION_GRANTED || recordAudio != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO };
                requestPermissions(permissions, REQUEST_CODE_ASK_RECORD_AUDIO);
            } else {
                startLuZhi();
            }
        } else {
            startLuZhi();
        }
    }

    /**
     * Installs the press-and-hold recording handlers on the record button. Calling it again simply
     * replaces the listeners, so repeated toggling of the voice panel does not stack them.
     */
    private void startLuZhi() {
        ib_luzhi.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press starts the clip: the state switches to recording, which shows the
                // delete target and starts the seconds ticker. The MP3 is written to a fixed file
                // at the root of external storage, so each recording overwrites the previous one.
                changeState(LUZHI_DOWN);// 按住开始此语音录制
                String mp3Dir = Environment.getExternalStorageDirectory().getAbsolutePath();
                LameMp3Manager.instance.startRecorder(mp3Dir + "/" + "mylame" + ".mp3");
                return false;
            }
        });
        ib_luzhi.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the view's own long-click
                // detection still sees the press and can fire the listener above.
                if (v.getId() == R.id.kaishi_ruzhi) {
                    int action = event.getAction();
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // While the finger moves, the state flips between recording and cancel
                            // depending on whether it is over the delete target. changeState
                            // ignores repeats, so the many move events do not redo the UI work.
                            if (wantToCancel(x, y)) {
                                changeState(QUXIAO_DELETE);// 删除此次语音录制
                            } else {
                                changeState(LUZHI_DOWN);// 按住开始此语音录制
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Releasing the finger in the recording state stops the recorder, and
                            // the finish callback uploads the clip with the current name and
                            // token. Releasing over the delete target discards the clip instead.
                            if (mCurState == LUZHI_DOWN || mCurState == TIME_XIANSHI) {
                                LameMp3Manager.instance.stopRecorder();
                                LameMp3Manager.instance.setMediaRecorderListener(new MediaRecorderListener() {
                                    @Override
                                    public void onRecorderFinish(int status, String path) {
                                        // 录制完成
                                        LameMp3Manager.instance.uploading(context, handlerMsg, username, token);// 上传录制好的mp3
                                    }
                                });
                            } else if (mCurState == QUXIAO_DELETE) {
                                LameMp3Manager.instance.cancelRecorder();
                            }
                            // Whatever the outcome, the button returns to its idle prompt.
                            // Clearing timeBoolean makes the ticker reset the counter to zero and
                            // stop on its next run.
                            changeState(LUZHI_UP);// 恢复按住说话状态
                            timeBoolean = false;
                            DeleteisV = false;
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Applies a state only when it differs from the current one. Entering the recording state
     * starts the one-second ticker at most once per press, guarded by timeBoolean. Entering the
     * cancel state sets DeleteisV, so the ticker stops overwriting the release-to-cancel prompt.
     */
    private void changeState(int state) {
        if (mCurState != state) {
            mCurState = state;
            switch (state) {
                case TIME_XIANSHI:
                    tv_anzhu.setText(context.getResources().getString(R.string.fc_time));
                    break;
                case STATE_NORMAL:
                    break;
                case LUZHI_DOWN:
                    ib_delete.setVisibility(View.VISIBLE);
                    if (!timeBoolean) {
                        handlerTime.postDelayed(runnable, 1000);
                        timeBoolean = true;
                    }
                    DeleteisV = false;// 计时器判断标志位
                    break;
                case QUXIAO_DELETE:
                    DeleteisV = true;// 计时器判断标志位
                    tv_anzhu.setText(context.getResources().getString(R.string.fc_songkai));
                    break;
                case LUZHI_UP:
                    ib_delete.setVisibility(View.GONE);
                    tv_anzhu.setText(context.getResources().getString(R.string.fc_anzhu));
                    break;
            }
        }
    }

    /*
     * 判断手指是否在删除的位置
     */
    private boolean wantToCancel(int x, int y) {
        // 判断删除的按钮
        int[] deleteLocation = new int[2];
        ib_delete.getLocationInWindow(deleteLocation);
        // 判断按住录音的按钮
        int[] luzhiLocation = new int[2];
        ib_luzhi.getLocationInWindow(luzhiLocation);
        // 判断之后控制删除按钮的显示和隐藏
        if (x > deleteLocation[0] - luzhiLocation[0] && y > 0)
            return true;
        return false;
    }

    /**
     * On API 16 and above, missing read-storage access leads to a permission request instead of
     * the picker. Once access is granted, the multi-image picker opens with the camera option and
     * at most three images, seeded with the previous selection.
     */
    public void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            } else {
                // Pick images
                MultiImageSelector selector = MultiImageSelector.create(context);
                selector.showCamera(true); // Show camera
                selector.count(3); // Max image size
                selector.origin(mSelectPath); // Original select data set
                if (hasPermission(context)) {
                    startActivityForResult(selector.createIntent(context), REQUEST_IMAGE);
                } else {
                    Toast.makeText(context, R.string.mis_error_no_permission, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Pick images
            MultiImageSelector selector = MultiImageSelector.create(context);
            selector.showCamera(true); // Show camera
            selector.count(3); // Max image size
            selector.origin(mSelectPath); // Original select data set
            if (hasPermission(context)) {
                startActivityForResult(selector.createIntent(context), REQUEST_IMAGE);
            } else {
                Toast.makeText(context, R.string.mis_error_no_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reports whether external-storage read access is granted. Below API 16 it always returns
     * true, since no check is made there.
     */
    private boolean hasPermission(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a rationale dialog first when the platform says one should be shown; otherwise it
     * requests the permission directly. The request goes through the activity, so its result
     * reaches the activity's callback rather than this fragment's code check.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                permission)) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), new String[] { permission }, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[] { permission }, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_ASK_RECORD_AUDIO) {
            // 请求被中断时结果数组为空
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // 用户同意授权
                startLuZhi();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // Get the result list of select image paths
                mSelectPath = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
                for (int i = 0; i < mSelectPath.size(); i++) {
                    String path = mSelectPath.get(i);
                    path = "" + path;
                    String tagSaveFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + i + ".png";
                    Boolean compressed = BitmapCompressUtils.compressBitmap(path, 1000, tagSaveFile);
                    if (compressed) {
                        customerSendPhotoToSsi(context, handlerMsg, tagSaveFile);
                    }
                }
            }
        }
    }

    /**
     * Uploads one image file as the "img" part of a multipart form POST. The upload is
     * asynchronous, and its callbacks run on OkHttp's worker thread rather than the UI thread. A
     * failure is reported by posting the send-failed message to the given handler.
     */
    public void customerSendPhotoToSsi(final Context context, final Handler handler, final String imagePath) {
        String url = context.getResources().getString(R.string.zl_api_uploadphoto);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("img", new File(imagePath).getName(), RequestBody.create(MediaType.parse("image/png"), new File(imagePath)));
        MultipartBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 发送图片消息失败
                handler.obtainMessage(MessageType.what.CHAT_SENDMSG_ERROR).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body is taken as the uploaded file's path on the server. Before the
                // path is sent on, the local temporary file's MediaStore entry is deleted by
                // matching its DATA column.
                final String result = response.body().string();
                /* 发送完成后删除本地图片上传到ssi后 */
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                context.getContentResolver().delete(uri, MediaStore.Images.Media.DATA + "=?", new String[] { imagePath });
                username = MyUtils.getSharedPreferences(context).getString("name", "");
                token = MyUtils.getSharedPreferences(context).getString("token", "");
                if (listDatas.size() > 0) {
                    lastTime = listDatas.get(listDatas.size() - 1).getCreatedTime();
                }
                // 图片上传成功后的路径字符串result
                String url = context.getResources().getString(R.string.urlTou) + result;
                JieKouOkhttpUtils.customerSendPhoto(context, handlerMsg, username, token, url, lastTime);
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructed the fragment. Every network result and timer tick passes through here.
     */
    Handler handlerMsg = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message hides the top progress header, including the three-second refresh, so
            // a history spinner never stays up longer than one poll cycle.
            head.setVisibility(View.GONE);
            switch (msg.what) {
                // 加载全部数据成功---刷新适配器
                case MessageType.what.CHAT_GETMSG:
                    ChatMsgInfo chatMsgInfo = (ChatMsgInfo) msg.obj;
                    // A full load swaps in the returned list and hands the same reference to the
                    // adapter, so later appends to listDatas show up after notifyDataSetChanged.
                    listDatas = chatMsgInfo.getList();
                    adapter.setListDatas(listDatas);
                    adapter.notifyDataSetChanged();
                    ls_customer.smoothScrollToPosition(ls_customer.getCount() - 1);// 平滑地定位到指定item
                    ls_customer.setStackFromBottom(true);
                    break;
                // 网络错误
                case MessageType.what.CHAT_ERROR:
                    MyUtils.toast(context, context.getResources().getString(R.string.lb_main_errorwangluo));
                    break;
                // 发送文字消息成功
                case MessageType.what.CHAT_SENDMSG:
                    if (listDatas.size() > 0) {
                        lastTime = listDatas.get(listDatas.size() - 1).getCreatedTime();
                    }
                    username = MyUtils.getSharedPreferences(context).getString("name", "");
                    token = MyUtils.getSharedPreferences(context).getString("token", "");
                    // After a text message is sent, the items newer than the last known one are
                    // fetched with a fixed label argument, so the sent message appears through the
                    // same single-item path as polled messages.
                    JieKouOkhttpUtils.customerGetMsgItem(context, handlerMsg, username, token, lastTime, "\u53d1\u9001\u6d88\u606f");
                    break;
                // 获取全部聊天记录
                case MessageType.what.CHAT_TO_SENDMSG:
                    if (listDatas.size() > 0) {
                        lastTime = listDatas.get(listDatas.size() - 1).getCreatedTime();
                    }
                    username = MyUtils.getSharedPreferences(context).getString("name", "");
                    token = MyUtils.getSharedPreferences(context).getString("token", "");
                    // The full load passes lastTime, which is still null on the first load because
                    // the list starts empty.
                    JieKouOkhttpUtils.customerGetMsgAll(context, handlerMsg, username, token, lastTime);
                    break;
                // 加载单条数据成功---刷新适配器
                case MessageType.what.CHAT_GETMSG_ITEM:
                    // A single new message is appended only when no existing item has the same
                    // dataid. For example, with ids 10 and 11 shown, an incoming 11 is ignored and
                    // a 12 is appended and scrolled to. This keeps repeated polls from adding the
                    // same message twice.
                    ChatMsgListBean chatMsgListBean = (ChatMsgListBean) msg.obj;
                    biao++;
                    Boolean isNew = true;
                    int dataid = chatMsgListBean.getDataid();
                    for (int i = 0; i < listDatas.size(); i++) {
                        if (listDatas.get(i).getDataid() == dataid) {
                            isNew = false;
                        }
                    }
                    if (isNew) {
                        listDatas.add(chatMsgListBean);
                        adapter.notifyDataSetChanged();
                        ls_customer.smoothScrollToPosition(ls_customer.getCount() - 1);// 平滑地定位到指定item
                        ls_customer.setStackFromBottom(true);
                    }
                    break;
                // 删除消息成功
                case MessageType.what.CHAT_CLEAR_SUCCES:
                    listDatas.clear();
                    adapter.notifyDataSetChanged();
                    break;
                // 发送图片消息失败
                case MessageType.what.CHAT_SENDMSG_ERROR:
                    MyUtils.toast(fragment_customer.this.context, context.getResources().getString(R.string.fc_faxongshibai));
                    break;
                // 定时刷新
                case MessageType.what.CHAT_SENDMSG_TIMER:
                    if (listDatas.size() > 0) {
                        lastTime = listDatas.get(listDatas.size() - 1).getCreatedTime();
                    }
                    username = MyUtils.getSharedPreferences(context).getString("name", "");
                    token = MyUtils.getSharedPreferences(context).getString("token", "");
                    // The poll asks for items newer than the last shown message, using a label
                    // argument that differs from the one in the text-sent path.
                    JieKouOkhttpUtils.customerGetMsgItem(context, handlerMsg, username, token, lastTime, "\u5faa\u73af\u5237\u65b0");
                    break;
                // 加载历史记录成功
                case MessageType.what.CHAT_SENDMSG_HISTORY:
                    ChatMsgInfo chatHistoryInfo = (ChatMsgInfo) msg.obj;
                    // History batches go to the adapter's prepend method rather than to listDatas
                    // directly. The list is then positioned so that position listHistory.size(),
                    // counting the header as position 0, sits one header height below the top.
                    // That keeps the reader near where they were instead of jumping to the oldest
                    // row.
                    listHistory = chatHistoryInfo.getList();
                    adapter.addHistoryDatas(listHistory);
                    adapter.notifyDataSetChanged();
                    // 第一个参数：滚到哪个索引的位置
                    // 第二个参数:头部view的高度，让这个item的底部与该高度平行
                    int measuredHeight = head.getMeasuredHeight();
                    ls_customer.setSelectionFromTop(listHistory.size(), measuredHeight);
                    break;
            }
        }

    };

    /**
     * Replaces any previous task and reuses the timer if one exists. The new task first runs after
     * three seconds, then every three seconds.
     */
    private void initTask() {
        if (task != null) {
            task.cancel();
        }
        task = new mytask();
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(task, 3 * 1000, 3 * 1000); // 每3秒刷新一次消息
    }

    /**
     * Runs on the Timer's own thread and only posts the refresh message, so the list work happens
     * on the handler's thread.
     */
    class mytask extends TimerTask {
        public void run() {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            String time = sdf.format(date);
            handlerMsg.sendEmptyMessage(MessageType.what.CHAT_SENDMSG_TIMER);
        }
    }

    Handler handlerTime = new Handler();

    /**
     * One-second ticker for the hold-to-talk counter. While timeBoolean is true it counts up and
     * shows "----n----" (----1----, ----2----, and so on) unless the finger is over delete, then
     * posts itself again. Once timeBoolean is false, it resets the count to zero and stops.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (timeBoolean) {
                intTime++;
                if (!DeleteisV) {
                    tv_anzhu.setText("----" + intTime + "----");
                }
                handlerTime.postDelayed(this, 1000);// 每1秒执行一次runnable.
            } else {
                intTime = 0;
                handlerTime.removeCallbacks(runnable); // 停止计时器
            }
        }
    };

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dalteria.ica.mob.cn.action.chat_custom")) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CustomerAdapter adapter2 = adapter;
    }

}
