/*
 * Provides the screen for creating or editing a medication reminder: drug name, up to four intake
 * times picked from a bottom dialog, a repeat rule, a dose, a person and a ringtone. Switching the
 * toggle on validates the form. It then schedules one repeating AlarmManager broadcast to
 * AlarmReceiver for each set time slot, and saves the reminder into the list stored under
 * "remindAddList" through ListDataSave. Switching it off or deleting cancels those alarms by the
 * request codes kept in the bean. The shared state is remindAddBean, repeatTime, list_biaoji and
 * the app-wide counter MyApplication.remind_biaoji. onCreate must build the views before setData
 * fills them.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.app.MyApplication;
import com.dalteria.ica.mob.cn.bean.RemindAddBean;
import com.dalteria.ica.mob.cn.bean.RemindRepeatTime;
import com.dalteria.ica.mob.cn.receiver.AlarmReceiver;
import com.dalteria.ica.mob.cn.utils.ListDataSave;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.TimeZhuanhuan;
import com.dalteria.ica.mob.cn.view.MyLinearLayout;
import com.dalteria.ica.mob.cn.view.NumberPickerView;
import com.zcw.togglebutton.ToggleButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One activity instance handles both a new reminder (no "remind_addBean" extra) and an existing
 * one (extra present). The toggle listener is the only place that writes the reminder and its
 * alarms.
 */
public class RemindAddActivity extends BaseeActivity {

    private Context context;
    private ImageButton bt_back;
    private TextView bt_delete;
    private LinearLayout ll_add_time, ll_repeat, ll_music;
    private Dialog timeDialog;
    private TextView tv_eatTime_1, tv_eatTime_2, tv_eatTime_3, tv_eatTime_4;//吃药时间
    private TextView tv_chongfu;//重复
    private EditText ed_yao, ed_yaoliang, ed_person;
    private ToggleButton tb_kaishi;
    private MyLinearLayout ll_zhengge;
    private TextView tv_music;

    /**
     * Holds the reminder being edited. It stays null for a new reminder until the toggle is first
     * switched on, and that switch-on replaces it with a freshly built bean.
     */
    public RemindAddBean remindAddBean;
    public int delete_id;
    private int remindBeanId;//该变量是RemindAddBean的id
    /**
     * One day in milliseconds (24 * 60 * 60 * 1000). It is used both as the repeat interval and to
     * turn an interval back into a day count.
     */
    public static final long DAY = 86400000L;
    /**
     * Collects the PendingIntent request codes of every alarm scheduled from this screen. Because
     * each switch-on appends to it, codes from earlier switch-ons in the same screen are kept and
     * saved into the bean too.
     */
    public List<Integer> list_biaoji = new ArrayList<>();
    /**
     * The current repeat rule: its label (leixing), start time and the day counts of each pattern.
     * It is replaced when the repeat screen returns resultCode 3.
     */
    private RemindRepeatTime repeatTime;

    /**
     * Persists the reminder list under the store name "remind". The same key, "remindAddList", is
     * read and written by setData, delete_item and the toggle listener.
     */
    private ListDataSave listDataSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_remind_add);
        listDataSave = new ListDataSave(context, "remind");
        // initView runs before setData because setData writes straight into the views it looks up.
        // Called in the other order, every setText would hit a null field.
        initView();
        initDialog();
        setData();
    }

    private void setData() {
        remindAddBean = (RemindAddBean) getIntent().getSerializableExtra("remind_addBean");
        if (remindAddBean == null) {//新增
            // A new reminder defaults to the every-day rule, with start and end both set to the
            // current minute.
            String stringTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
            repeatTime = new RemindRepeatTime(getResources().getString(R.string.ra_meitian), stringTime, stringTime);
            List<RemindAddBean> remindBeanList = listDataSave.getDataList("remindAddList", RemindAddBean.class);
            // The new id is the last stored entry's id plus one. For example, a last entry with id
            // 4 gives 5, and an empty list leaves the field at 0, so the increment gives 1.
            if (remindBeanList.size() > 0) {
                remindBeanId = remindBeanList.get(remindBeanList.size() - 1).getId();
            }
            remindBeanId++;
        } else {
            // Reached when editing. The delete button is shown only on this path, and again after
            // the reminder is switched off.
            delete_id = getIntent().getIntExtra("delete_id", 0);
            bt_delete.setVisibility(View.VISIBLE);
            if (remindAddBean.isKaiqi()) {
                tb_kaishi.setToggleOn();
            } else {
                tb_kaishi.setToggleOff();
            }
            // Mirrors the saved on/off state onto the custom container layout, as the toggle
            // listener does when it switches.
            ll_zhengge.setMyBoolean(remindAddBean.isKaiqi());
            ed_yao.setText(remindAddBean.getYaoming());
            tv_eatTime_1.setText(remindAddBean.getEat_time_1());
            tv_eatTime_2.setText(remindAddBean.getEat_time_2());
            tv_eatTime_3.setText(remindAddBean.getEat_time_3());
            tv_eatTime_4.setText(remindAddBean.getEat_time_4());
            // Older saved beans may have no repeat rule, so the same every-day default used for
            // new reminders is built here.
            if (remindAddBean.getChongfu() == null) {
                String stringTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
                repeatTime = new RemindRepeatTime(getResources().getString(R.string.ra_meitian), stringTime, stringTime);
            } else {
                repeatTime = remindAddBean.getChongfu();
            }
            tv_chongfu.setText(repeatTime.getLeixing());
            ed_yaoliang.setText(remindAddBean.getJiliang());
            ed_person.setText(remindAddBean.getFuyongzhe());
            tv_music.setText(remindAddBean.getMusic());
            // Keeps the stored id so that saving again replaces this entry instead of adding one.
            remindBeanId= remindAddBean.getId();
        }
    }

    /**
     * Builds the time-picker dialog once, before setData runs. The add-time row then only has to
     * show it.
     */
    private void initDialog() {
        timeDialog = new Dialog(context, R.style.time_dialog);
        timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timeDialog.setContentView(R.layout.include_numberpicker_si);
        Window dialogWindow = timeDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Matching the screen width makes the bottom-anchored dialog span the whole display.
        lp.width = dm.widthPixels;
        dialogWindow.setAttributes(lp);

        LinearLayout view_eatTime_1 = (LinearLayout) timeDialog.findViewById(R.id.eat_time_1);
        LinearLayout view_eatTime_2 = (LinearLayout) timeDialog.findViewById(R.id.eat_time_2);
        LinearLayout view_eatTime_3 = (LinearLayout) timeDialog.findViewById(R.id.eat_time_3);
        LinearLayout view_eatTime_4 = (LinearLayout) timeDialog.findViewById(R.id.eat_time_4);
        NumberPickerView np_eat_1 = (NumberPickerView) view_eatTime_1.findViewById(R.id.remind_repeatr_date);
        NumberPickerView np_eat_2 = (NumberPickerView) view_eatTime_2.findViewById(R.id.remind_repeatr_date);
        NumberPickerView np_eat_3 = (NumberPickerView) view_eatTime_3.findViewById(R.id.remind_repeatr_date);
        NumberPickerView np_eat_4 = (NumberPickerView) view_eatTime_4.findViewById(R.id.remind_repeatr_date);

        // All four pickers share the same list of choosable times. Each picker writes only into
        // its own text view.
        String[] eatTimeList = getResources().getStringArray(R.array.chiyaoshijian);
        np_eat_1.refreshByNewDisplayedValues(eatTimeList);
        np_eat_2.refreshByNewDisplayedValues(eatTimeList);
        np_eat_3.refreshByNewDisplayedValues(eatTimeList);
        np_eat_4.refreshByNewDisplayedValues(eatTimeList);

        np_eat_1.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                String[] date = numberPickerView.getDisplayedValues();
                if (date != null) {
                    // newVal is the picker's new value, so subtracting the minimum turns it into an
                    // index into the displayed strings.
                    tv_eatTime_1.setText(date[newVal - numberPickerView.getMinValue()]);
                }
            }
        });
        np_eat_2.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                String[] date = numberPickerView.getDisplayedValues();
                if (date != null) {
                    tv_eatTime_2.setText(date[newVal - numberPickerView.getMinValue()]);
                }
            }
        });
        np_eat_3.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                String[] date = numberPickerView.getDisplayedValues();
                if (date != null) {
                    tv_eatTime_3.setText(date[newVal - numberPickerView.getMinValue()]);
                }
            }
        });
        np_eat_4.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                String[] date = numberPickerView.getDisplayedValues();
                if (date != null) {
                    tv_eatTime_4.setText(date[newVal - numberPickerView.getMinValue()]);
                }
            }
        });
    }

    /**
     * 删除该提醒
     */
    public void delete_item() {
        // With no loaded or saved bean, nothing has been stored, so only a message is shown.
        if (remindAddBean == null) {
            MyUtils.toast(context, getResources().getString(R.string.ra_meiyoushanchu));
            return;
        }
        // Alarms are cancelled before the list entry is removed, using the request codes saved in
        // the bean when it was switched on.
        List<Integer> list_biaoji = remindAddBean.getListBiaoji();
        if (list_biaoji.size() > 0) {
            stopAlarm(list_biaoji);
        }
        List<RemindAddBean> list = listDataSave.getDataList("remindAddList", RemindAddBean.class);
        // the stored reminder with the edited reminder's id is removed
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == remindAddBean.getId()) {
                list.remove(i);
                break;
            }
        }
        listDataSave.setDataList("remindAddList", list);
        ed_person.setText("");
        ed_yao.setText("");
        ed_yaoliang.setText("");
        // Resets the slots to the placeholder text, which contains "-" and so counts as an unset
        // time in the toggle check.
        tv_eatTime_1.setText("- - : - -");
        tv_eatTime_2.setText("- - : - -");
        tv_eatTime_3.setText("- - : - -");
        tv_eatTime_4.setText("- - : - -");
        // Closes the screen once the stored list no longer holds the reminder.
        finish();
        MyUtils.toast(context, getResources().getString(R.string.ra_delete_success));
    }

    private void initView() {
        bt_back = (ImageButton) findViewById(R.id.bt_back_g);
        // Leaves without saving. Anything not yet switched on is simply dropped.
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_delete = (TextView) findViewById(R.id.remind_add_delect);
        // Deleting needs confirmation; only the positive button calls delete_item, and the
        // negative button does nothing.
        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否删除
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogLaunch));
                builder.setMessage(getResources().getString(R.string.ra_shifou_delete));
                builder.setPositiveButton(getResources().getString(R.string.sousuo_main_queding), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete_item();
                    }

                });
                builder.setNegativeButton(getResources().getString(R.string.collectadapter_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });

        ll_zhengge = (MyLinearLayout) findViewById(R.id.zhengge);

        tb_kaishi = (ToggleButton) findViewById(R.id.remind_add_kaishi);
        // The toggle drives saving and scheduling, so every enable or disable goes through
        // onchanged.
        tb_kaishi.setOnToggleChanged(onchanged);
        tv_chongfu = (TextView) findViewById(R.id.remind_add_chongfu);
        ed_yao = (EditText) findViewById(R.id.remind_add_addyao);
        ed_yaoliang = (EditText) findViewById(R.id.remind_add_jiliang);
        ed_person = (EditText) findViewById(R.id.remind_add_person);
        tv_music = (TextView) findViewById(R.id.remind_add_music);

        ll_add_time = (LinearLayout) findViewById(R.id.add_time);
        // The add-time, repeat and music rows share one click listener that switches on the view
        // id.
        ll_add_time.setOnClickListener(onclick);
        ll_repeat = (LinearLayout) findViewById(R.id.remind_chongfu);
        ll_repeat.setOnClickListener(onclick);

        tv_eatTime_1 = (TextView) findViewById(R.id.tv_eattime_1);
        tv_eatTime_2 = (TextView) findViewById(R.id.tv_eattime_2);
        tv_eatTime_3 = (TextView) findViewById(R.id.tv_eattime_3);
        tv_eatTime_4 = (TextView) findViewById(R.id.tv_eattime_4);

        ll_music = (LinearLayout) findViewById(R.id.remind_music);
        ll_music.setOnClickListener(onclick);
    }

    /**
     * Both child screens are started with request code 1. onActivityResult tells them apart by
     * their result code: 2 for music and 3 for the repeat rule.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.remind_music:
                    intent = new Intent();
                    intent.setClass(context, RemindChoseMusic.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.add_time:
                    timeDialog.show();
                    break;
                case R.id.remind_chongfu:
                    Bundle bundle;
                    intent = new Intent();
                    bundle = new Bundle();
                    // The current rule is passed along so the repeat screen can start from it.
                    bundle.putSerializable("remind_chongfu", repeatTime);
                    intent.putExtras(bundle);
                    intent.setClass(context, RemindRepeartActivity.class);
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    };

    /**
     * Switching on validates, schedules and saves. Switching off cancels the alarms and saves the
     * bean with kaiqi false.
     */
    ToggleButton.OnToggleChanged onchanged = new ToggleButton.OnToggleChanged() {
        @Override
        public void onToggle(boolean b) {
            if (b) {
                // The toggle is forced back off first, so any failed check below leaves it off. It
                // is turned on only after saving.
                tb_kaishi.setToggleOff();
                String yaoming = ed_yao.getText().toString();
                String eattime_1 = tv_eatTime_1.getText().toString();
                String eattime_2 = tv_eatTime_2.getText().toString();
                String eattime_3 = tv_eatTime_3.getText().toString();
                String eattime_4 = tv_eatTime_4.getText().toString();
                String chongfu = repeatTime.getLeixing();
                String jiliang = ed_yaoliang.getText().toString();
                String fuyongzhe = ed_person.getText().toString();
                String music = tv_music.getText().toString();

                if (yaoming.equals("")) {
                    MyUtils.toast(context, getResources().getString(R.string.ra_tianjiayao));
                    return;
                }
                // A slot whose text contains "-" counts as unset. The check fails only when all
                // four slots are unset, so one chosen time is enough.
                if (eattime_1.contains("-") && eattime_2.contains("-")
                        && eattime_3.contains("-") && eattime_4.contains("-")) {
                    MyUtils.toast(context, getResources().getString(R.string.ra_xuanzeshijian));
                    return;
                }
                if (chongfu.equals("")) {
                    MyUtils.toast(context, getResources().getString(R.string.ra_xuanzexuanxiang));
                    return;
                }
                if (jiliang.equals("")) {
                    MyUtils.toast(context, getResources().getString(R.string.ra_tianxie));
                    return;
                }
                if (fuyongzhe.equals("")) {
                    MyUtils.toast(context, getResources().getString(R.string.ra_tianxiefuyongzhe));
                    return;
                }
                if (music.equals("")) {
                    MyUtils.toast(context, getResources().getString(R.string.ra_xuanzelingsheng));
                    return;
                }
                MyUtils.toast(context, getResources().getString(R.string.ra_kaiqi));
                String[] eatTimes = new String[]{eattime_1, eattime_2, eattime_3, eattime_4};
                String musicName;
                String eatTime;
                int biaojiID;
                String start_time = repeatTime.getQishi_time();
                repeatTime.getJieshu_time();
                // The branch is chosen by comparing the rule's label with string resources. A
                // label that matches none of the four schedules nothing but is still saved.
                if (chongfu.equals(getResources().getString(R.string.ra_meitian))) {
                    // The shared counter is bumped once per scheduled group. Its value times ten
                    // plus the slot index becomes each alarm's request code.
                    MyApplication.remind_biaoji++;
                    int id = MyApplication.remind_biaoji;
                    for (int i = 0; i < eatTimes.length; i++) {
                        if (!eatTimes[i].contains("-")) {
                            musicName = music;
                            eatTime = eatTimes[i];
                            // For example, counter 7 and slot index 2 give request code 72. Slot
                            // indexes stay below 10, so codes from different counter values do not
                            // overlap.
                            biaojiID = (id * 10) + i;
                            startAlarm_meitian(fuyongzhe, eatTime, biaojiID, musicName, DAY, start_time,yaoming);
                            list_biaoji.add(biaojiID);
                        }
                    }
                } else if (chongfu.equals(getResources().getString(R.string.ra_guding))) {
                    int meijitian = repeatTime.getMeijitian();
                    int jiangejitian = repeatTime.getJiangejitian();
                    // With the fixed pattern, each of the meijitian days repeats once per full
                    // cycle. For example, meijitian=3 and jiangejitian=2 gives (3+2)*DAY, which
                    // is 5 days in milliseconds.
                    long time = (meijitian + jiangejitian) * DAY;
                    // One group of alarms per active day of the cycle. With meijitian=3, alarms
                    // start on day offsets 0, 1 and 2 from the start time, and each repeats every
                    // full cycle.
                    for (int j = 0; j < meijitian; j++) {
                        MyApplication.remind_biaoji++;
                        int id = MyApplication.remind_biaoji;
                        for (int i = 0; i < eatTimes.length; i++) {
                            if (!eatTimes[i].contains("-")) {
                                musicName = music;
                                eatTime = eatTimes[i];
                                biaojiID = (id * 10) + i;
                                startAlarm_meigejitian(fuyongzhe, eatTime, biaojiID, musicName, time, start_time, j,yaoming);
                                list_biaoji.add(biaojiID);
                            }
                        }
                    }
                } else if (chongfu.equals(getResources().getString(R.string.ra_meige))) {
                    MyApplication.remind_biaoji++;
                    int id = MyApplication.remind_biaoji;
                    int meigejitian = repeatTime.getMeigejitian();
                    // The every-N-days rule reuses the daily scheduler with a longer interval. For
                    // example, meigejitian=3 gives an interval of 3 * DAY.
                    long time = meigejitian * DAY;
                    for (int i = 0; i < eatTimes.length; i++) {
                        if (!eatTimes[i].contains("-")) {
                            musicName = music;
                            eatTime = eatTimes[i];
                            biaojiID = (id * 10) + i;
                            startAlarm_meitian(fuyongzhe, eatTime, biaojiID, musicName, time, start_time,yaoming);
                            list_biaoji.add(biaojiID);
                        }
                    }
                } else if (chongfu.equals(getResources().getString(R.string.ra_meizhou))) {
                    MyApplication.remind_biaoji++;
                    int id = MyApplication.remind_biaoji;
                    for (int i = 0; i < eatTimes.length; i++) {
                        if (!eatTimes[i].contains("-")) {
                            musicName = music;
                            eatTime = eatTimes[i];
                            biaojiID = (id * 10) + i;
                            // The weekly rule schedules a daily alarm and attaches the whole rule
                            // to the broadcast.
                            startAlarm_meizhou(fuyongzhe, eatTime, biaojiID, musicName, DAY, start_time, repeatTime,yaoming);
                            list_biaoji.add(biaojiID);
                        }
                    }
                }
                // A new bean is built every time the reminder is switched on. It keeps
                // remindBeanId, so isHave replaces the stored entry with the same id instead of
                // adding a duplicate.
                remindAddBean = new RemindAddBean();
                remindAddBean.setKaiqi(b);
                remindAddBean.setYaoming(yaoming);
                remindAddBean.setEat_time_1(eattime_1);
                remindAddBean.setEat_time_2(eattime_2);
                remindAddBean.setEat_time_3(eattime_3);
                remindAddBean.setEat_time_4(eattime_4);
                remindAddBean.setChongfu(repeatTime);
                remindAddBean.setJiliang(jiliang);
                remindAddBean.setFuyongzhe(fuyongzhe);
                remindAddBean.setMusic(music);
                remindAddBean.setListBiaoji(list_biaoji);
                remindAddBean.setId(remindBeanId);
                List<RemindAddBean> remindAddBeanList = listDataSave.getDataList("remindAddList", RemindAddBean.class);
                // Updates the stored entry with the same id in place, or appends when none exists,
                // and then writes the whole list back.
                if (!isHave(remindAddBeanList, remindAddBean)) {
                    remindAddBeanList.add(remindAddBean);
                }
                listDataSave.setDataList("remindAddList", remindAddBeanList);
                // Reached only after every check passed and the alarms and list were saved.
                tb_kaishi.setToggleOn();
                ll_zhengge.setMyBoolean(true);
            } else {
                tb_kaishi.setToggleOff();
                ll_zhengge.setMyBoolean(false);
                // The delete button is shown here because a switched-off reminder has been saved
                // and can be removed.
                bt_delete.setVisibility(View.VISIBLE);
                remindAddBean.setKaiqi(b);
                List<RemindAddBean> remindAddBeanList = listDataSave.getDataList("remindAddList", RemindAddBean.class);
                // The return value is ignored. The call is used only to replace the matching
                // stored entry with the bean now marked off.
                isHave(remindAddBeanList, remindAddBean);
                listDataSave.setDataList("remindAddList", remindAddBeanList);
                MyUtils.toast(context, getResources().getString(R.string.ra_guanbi));
                List<Integer> list_biaoji = remindAddBean.getListBiaoji();
                // Older beans may have no code list, so cancelling is skipped when it is null.
                if (list_biaoji != null) {
                    stopAlarm(list_biaoji);
                }
            }
        }
    };

    /**
     * 判断当前的提醒数组里面有没有该id,若有，则替换并返回true。若没有，返回false
     */
    public Boolean isHave(List<RemindAddBean> remindAddBeanList, RemindAddBean remindAddBean) {
        // The loop does not break, so every entry with a matching id is replaced, and true is
        // returned if any matched.
        Boolean isHave = false;
        for (int i = 0; i < remindAddBeanList.size(); i++) {
            if (remindAddBeanList.get(i).getId() == remindAddBean.getId()) {
                remindAddBeanList.set(i, remindAddBean);
                isHave = true;
            }
        }
        return isHave;
    }

    /**
     * 关闭所有的闹钟
     */
    public void stopAlarm(List<Integer> list_biaoji) {
        // Cancelling matches the PendingIntent by component and request code (extras are not
        // compared). A bare intent to AlarmReceiver with the same code therefore matches the one
        // used when scheduling.
        for (int i = 0; i < list_biaoji.size(); i++) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            PendingIntent pi = PendingIntent.getBroadcast(context, list_biaoji.get(i), intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(pi);
        }
    }

    /**
     * 开启重复功能是每隔几天的闹钟
     *
     * @param name       服药人
     * @param time       服药时间
     * @param index      唯一ID
     * @param music      提醒的铃声名
     * @param firstDelay 闹钟的重复间隔
     * @param startTime  开始服药的时间
     * @param biaoji     表示从开始服药的第几天开始(如从今天的30分钟后再吃药那么biaoji就是0)
     */
    public void startAlarm_meigejitian(String name, String time, int index, String music,
                                       long firstDelay, String startTime, int biaoji,String yao) {
        // The time text is "HH:mm". For example, "08:30" gives hour 8 and minute 30, and text
        // without a colon throws.
        int minute = Integer.parseInt(time.split(":")[1]);
        int hour = Integer.parseInt(time.split(":")[0]);


        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("person", name);
        intent.putExtra("time", time);
        intent.putExtra("musicName", music);//启动闹钟
        intent.putExtra("ID", index);
        intent.putExtra("yao",yao);
        // The request code index is what stopAlarm later uses to find and cancel this alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, index, intent, 0);

        // Both clocks are read together so that a wall-clock target can be turned into an
        // elapsed-realtime trigger below.
        long firstTime = SystemClock.elapsedRealtime();
        long systemTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();

        //下面这几句是设置具体多少天开始提醒
        if (startTime != null && !startTime.equals("")) {
            // If parsing fails, startUnix stays 0, and the calendar starts at the epoch.
            long startUnix = 0;
            try {
                startUnix = TimeZhuanhuan.stringToLong(startTime, "yyyy-MM-dd HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar.setTimeInMillis(startUnix);
        } else {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        // The zone is set after the instant, so the hour and minute fields set next are read in
        // GMT+8, whatever the device zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.MINUTE, minute);
        // Shifts the first alarm biaoji days past the start date. For example, biaoji=2 on a
        // Monday start gives Wednesday.
        if (biaoji != 0) {
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + (biaoji * 1));//多加几天
        } else {
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR));
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long selectTime = calendar.getTimeInMillis();
        // 如果当前时间大于设置的提醒时间，则把这个时间推后一个周期，直到不早于当前时间
        while (systemTime > selectTime) {
            // Moves forward by whole cycles rather than single days, which keeps the alarm on its
            // day of the cycle. For example, a 5-day cycle whose slot was 7 days ago moves to 3
            // days ahead.
            calendar.add(Calendar.DAY_OF_MONTH, (int) (firstDelay / DAY));
            selectTime = calendar.getTimeInMillis();
        }
        // The gap from now until the target is added to the elapsed-realtime clock. For example, a
        // target 90 minutes away triggers at elapsedRealtime + 5,400,000 ms.
        long time2 = selectTime - systemTime;
        firstTime += time2;
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The wakeup alarm then repeats every firstDelay milliseconds on the elapsed clock, so
        // wall-clock time changes do not move it.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, firstDelay, sender);
    }

    /**
     * 开启没个天的服此相同的闹钟
     *
     * @param name       服药人
     * @param time       服药时间
     * @param index      唯一ID
     * @param music      提醒的铃声名
     * @param firstDelay 闹钟的重复间隔
     * @param startTime  开始服药的时间
     */
    public void startAlarm_meitian(String name, String time, int index, String music,
                                   long firstDelay, String startTime,String yao) {
        // Parsed the same way as in startAlarm_meigejitian, and the same "HH:mm" format is
        // required.
        int minute = Integer.parseInt(time.split(":")[1]);
        int hour = Integer.parseInt(time.split(":")[0]);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("person", name);
        intent.putExtra("time", time);
        intent.putExtra("musicName", music);//启动闹钟
        intent.putExtra("ID", index);
        intent.putExtra("yao",yao);
        // The slot's request code identifies this PendingIntent for later cancellation.
        PendingIntent sender = PendingIntent.getBroadcast(context, index, intent, 0);

        long firstTime = SystemClock.elapsedRealtime();
        long systemTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        if (startTime != null && !startTime.equals("")) {
            long startUnix = 0;
            try {
                startUnix = TimeZhuanhuan.stringToLong(startTime, "yyyy-MM-dd HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar.setTimeInMillis(startUnix);
        } else {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        // As above, the hour and minute fields are interpreted in GMT+8.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.MINUTE, minute);//设置分钟的值
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long selectTime = calendar.getTimeInMillis();//选择的定时时间
        // 如果当前时间大于设置的时间，那么就从之后第一个不早于当前时间的那天的设定时间开始
        while (systemTime > selectTime) {
            // This moves forward one day at a time whatever the interval is. For example, at 09:00
            // with a 08:00 target from today's start, the first alarm is tomorrow at 08:00.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            selectTime = calendar.getTimeInMillis();
        }
        long time2 = selectTime - systemTime;//计算现在时间到设定时间的时间差
        firstTime += time2;
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The first trigger is the next matching time, and after that the alarm repeats every
        // firstDelay (one day, or N days for the every-N-days rule).
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, firstDelay, sender);
    }

    /**
     * 开启重复功能是每周的闹钟
     *
     * @param name       服药人
     * @param time       服药时间
     * @param index      唯一ID
     * @param music      提醒的铃声名
     * @param firstDelay 闹钟的重复间隔
     * @param startTime  开始服药的时间
     */
    public void startAlarm_meizhou(String name, String time, int index, String music, long firstDelay, String startTime, RemindRepeatTime repeatTime,String yao) {
        // The weekly variant builds its first trigger like startAlarm_meitian, but it also carries
        // the repeat rule.
        int minute = Integer.parseInt(time.split(":")[1]);
        int hour = Integer.parseInt(time.split(":")[0]);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("person", name);
        intent.putExtra("time", time);
        intent.putExtra("musicName", music);//启动闹钟
        intent.putExtra("ID", index);
        intent.putExtra("yao",yao);
        Bundle bundle = new Bundle();
        // The rule travels with the broadcast as a Serializable extra under "remindRepeatTime".
        bundle.putSerializable("remindRepeatTime", repeatTime);
        intent.putExtras(bundle);
        PendingIntent sender = PendingIntent.getBroadcast(context, index, intent, 0);

        long firstTime = SystemClock.elapsedRealtime();
        long systemTime = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        if (startTime != null && !startTime.equals("")) {
            long startUnix = 0;
            try {
                startUnix = TimeZhuanhuan.stringToLong(startTime, "yyyy-MM-dd HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar.setTimeInMillis(startUnix);
        } else {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.MINUTE, minute);//设置分钟的值
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long selectTime = calendar.getTimeInMillis();//选择的定时时间
        // 如果当前时间大于设置的时间，那么就从之后第一个不早于当前时间的那天的设定时间开始
        while (systemTime > selectTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            selectTime = calendar.getTimeInMillis();
        }
        long time2 = selectTime - systemTime;//计算现在时间到设定时间的时间差
        firstTime += time2;
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Called with firstDelay = DAY, so this alarm fires every day.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, firstDelay, sender);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the time dialog is open, any key, back included, only closes it, and false is
        // returned without the default handling.
        if (timeDialog != null && timeDialog.isShowing()) {
            timeDialog.dismiss();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When neither code matches, for example a cancelled child screen, nothing changes, so
        // data is read only on the two known codes.
        if (resultCode == 2) {
            String musicName = data.getStringExtra("music");
            tv_music.setText(musicName);
        } else if (resultCode == 3) {
            // Replaces the whole rule. Alarms already scheduled keep their old rule until the
            // toggle is switched on again.
            repeatTime = (RemindRepeatTime) data.getSerializableExtra("remind_time");
            tv_chongfu.setText(repeatTime.getLeixing());
        }
    }

}
