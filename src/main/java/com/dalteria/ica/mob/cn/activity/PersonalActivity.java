/*
 * Shows and edits the signed-in user's profile. On create it reads the name and token stored in
 * the "settingaaa" preferences and calls JieKouOkhttpUtils.getuserinfo, whose replies arrive as
 * Messages on handler. A what of 2 carries a PersonInfo that fills the views, a what of 0 carries
 * text to toast, and any other value toasts fm_baocun and closes the screen. The save button reads
 * the edited fields, checks them with MyUtils.isShenFenZheng, and passes them with the same name
 * and token to JieKouOkhttpUtils.updateuserinfo, using the same handler. initView must run before
 * initData, because initData reads the preferences that initView opens.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.PersonInfo;
import com.dalteria.ica.mob.cn.utils.GetDevices_id;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.view.ClearableEditText;
import com.dalteria.ica.mob.cn.view.DateTimePickDialogUtil;
import com.dalteria.ica.mob.cn.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *
 * 个人资料
 **/
public class PersonalActivity extends BaseeActivity {
    private EditText ed_birthday;
    private ImageButton bt_back;
    private Button bt_baocun;
    private RoundImageView iv_touxiang;
    private ClearableEditText ed_sex;
    private ClearableEditText ed_yibao;
    private ClearableEditText ed_card;
    private TextView tv_shouji;
    private TextView tv_xingming;
    private SharedPreferences sharepreference;
    private String mac = null;
    /**
     * initView replaces this with the current time, formatted as yyyy年MM月dd日 HH:mm, and the
     * birthday picker starts from that value; the literal here is only the value before initView
     * runs.
     */
    private String initEndDateTime = "2019年8月23日 17:44";
    private String initStartDateTime = "2013年9月3日 14:44";
    private ProgressDialog dialog;
    private LinearLayout ll_me_personal;
    @Override
    public void setContentView(View view) {
        // Sets the Dialog theme before the base class installs the view.
        setTheme(R.style.Dialog);
        super.setContentView(view);
    }

    /**
     * The handler is created while the activity is being constructed, so it runs on that thread,
     * and callbacks from the network helpers can update views through it.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                toast(msg.obj.toString());
            } else if (msg.what == 2) {
                PersonInfo person = (PersonInfo) msg.obj;
                // A server field is skipped when it holds the literal text "null", so the view
                // keeps its blank text rather than showing that word.
                if (!person.getName().equals("null")) {
                    tv_xingming.setText(person.getName());
                }
                if (!person.getCell().equals("null")) {
                    tv_shouji.setText(person.getCell());
                }
                if (!person.getIdcard().equals("null")) {
                    ed_card.setText(person.getIdcard());
                }
                if (!person.getSocialid().equals("null")) {
                    ed_yibao.setText(person.getSocialid());
                }
                // Birthday is filled inside the sex check, so it stays blank whenever sex is the
                // text "null".
                if (!person.getSex().equals("null")) {
                    ed_birthday.setText(person.getBirthdate());
                    ed_sex.setText(person.getSex());
                }
                ImageLoader.getInstance().displayImage(person.getAvatar(), iv_touxiang);
                dialog.dismiss();
            } else {
                toast(getResources().getString(R.string.fm_baocun));
                finish();
            }
        }
    };

    View.OnClickListener onclicklistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ed_card.setFocusable(true);
            ed_card.setFocusableInTouchMode(true);
            ed_card.requestFocus();
            ed_card.requestFocusFromTouch();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // The progress dialog gets its custom layout before the request starts, because the what 2
        // branch of handler dismisses it when the profile arrives.
        dialog = new ProgressDialog(this, R.style.Dialog);
        dialog.onStart();
        dialog.setContentView(R.layout.progress_dialog);
        initView();
        initData();
    }

    private void initData() {

        // Missing keys fall back to empty strings, which are passed to getuserinfo unchanged.
        String token = sharepreference.getString("token", "");
        String name = sharepreference.getString("name", "");
        JieKouOkhttpUtils.getuserinfo(this, handler, name, token);
    }

    private void initView() {
        ed_birthday = (EditText) findViewById(R.id.gr_birthday);
        // These "settingaaa" preferences supply the name and token for both the load and the save.
        sharepreference = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        iv_touxiang = (RoundImageView) findViewById(R.id.gr_image);
        tv_shouji = (TextView) findViewById(R.id.gr_shouji);
        tv_xingming = (TextView) findViewById(R.id.gr_xingming);
        bt_baocun = (Button) findViewById(R.id.gr_baocun);
        ed_sex = (ClearableEditText) findViewById(R.id.gr_sex);
        ed_yibao = (ClearableEditText) findViewById(R.id.gr_yibao);
        ed_card = (ClearableEditText) findViewById(R.id.gr_shenfenzheng);
        ed_card.setFocusableInTouchMode(true);
        bt_back = (ImageButton) findViewById(R.id.bt_back_g);
        ll_me_personal = (LinearLayout) findViewById(R.id.ll_me_personal);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

        Date date = new Date();
        // The value is fixed here, so the picker opens at the moment the screen was built, not at
        // the moment the field is tapped.
        initEndDateTime = sDateFormat.format(date);
        ed_birthday.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // A new picker is built on each tap and given ed_birthday as its target field.
                DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
                        PersonalActivity.this, initEndDateTime);
                dateTimePickDialog.dateTimePickDialog(ed_birthday);
            }
        });
        bt_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PersonalActivity activity = PersonalActivity.this;
                // When the input method is active, the keyboard is hidden for this window before
                // finish() runs.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                finish();
            }
        });

        // Lets the three editable fields take focus again when clicked, since the save button
        // turns their focus off.
        EdTexting(ed_card);
        EdTexting(ed_yibao);
        EdTexting(ed_sex);
        bt_baocun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Focus is taken from the three fields before their text is read; the EdTexting
                // listeners give it back on the next click.
                ed_card.setFocusable(false);
                ed_yibao.setFocusable(false);
                ed_sex.setFocusable(false);
                final String card = ed_card.getText().toString();
                String yibao = ed_yibao.getText().toString();
                String sex = ed_sex.getText().toString();
                String birthday = ed_birthday.getText().toString();
                String name = sharepreference.getString("name", "");
                String token = sharepreference.getString("token", "");
                String versionName = GetDevices_id.getVersionName(PersonalActivity.this);

                // Sex and birthday must both be non-empty, and then the card and the yibao value
                // must each pass MyUtils.isShenFenZheng; each failed check shows its own toast and
                // sends nothing.
                if (sex.equals("") || birthday.equals("")) {
                    toast(getResources().getString(R.string.fm_qingshuru));
                } else {
                    if (MyUtils.isShenFenZheng(card)) {
                        if (MyUtils.isShenFenZheng(yibao)) {
                            // The update is sent only after every check passes, and its reply
                            // comes back through handler.
                            JieKouOkhttpUtils.updateuserinfo(PersonalActivity.this, handler, yibao, card,
                                    sex, birthday, name, token);
                        } else {
                            toast(getResources().getString(R.string.fm_yibaohao));
                        }

                    } else {
                        toast(getResources().getString(R.string.fm_shenfenzheng));
                    }
                }

            }
        });
    }

    public void toast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Gives ed a click listener that makes it focusable again and moves focus to it, undoing the
     * setFocusable(false) done on save.
     */
    public void EdTexting(final EditText ed) {
        ed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ed.setFocusable(true);
                ed.setFocusableInTouchMode(true);
                ed.requestFocus();
                ed.requestFocusFromTouch();

            }
        });
    }
}
