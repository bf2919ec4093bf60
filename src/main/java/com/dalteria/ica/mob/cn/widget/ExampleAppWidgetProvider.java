/*
 * Drives a home-screen widget that shows a scrolling list plus a row of buttons, for every widget
 * instance the provider has seen. Instance IDs gathered in onUpdate and dropped in onDeleted sit
 * in a static set, and updateAllAppWidgets rebuilds the view of each ID in that set. That rebuild
 * attaches the list to ExampleAppWidgetService through a remote adapter and wires button clicks
 * either to activities or back to this provider as broadcasts. onReceive handles the provider's
 * own actions first, then passes every intent to the base class so standard widget broadcasts
 * still reach onUpdate, onDeleted, onEnabled and onDisabled. onEnabled starts the list service
 * when the first widget appears, and onDisabled stops it after the last one is removed.
 */
package com.dalteria.ica.mob.cn.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.TiZhiWebActivity;
import com.dalteria.ica.mob.cn.activity.WoDeWebActivity;
import com.dalteria.ica.mob.cn.activity.ZhenLiaoActivity;
import com.dalteria.ica.mob.cn.adapter.ReMenHT;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.bean.ReMenXiamgQ;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Example implementation of App Widget functionality.
 */
public class ExampleAppWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "ExampleAppWidgetProvider";
    private boolean DEBUG = false;
    // Service Intent
    private final Intent EXAMPLE_SERVICE_INTENT = new Intent(
            "android.appwidget.action.EXAMPLE_APP_WIDGET_SERVICE");
    /**
     * Broadcast action that the refresh button sends and onReceive answers by rebuilding every
     * tracked widget; ExampleAppWidgetService declares the same string.
     */
    static final String ACTION_UPDATE_ALL = "com.demowidget.widget.UPDATE_ALL";

    /**
     * Static because the system may build a new provider object for each broadcast, so IDs kept in
     * an instance field would be lost between calls; the set lasts only as long as the process and
     * holds boxed Integer IDs.
     */
    private static Set idsSet = new HashSet();

    // Adapter
    private ReMenHT adapter;
    // list
    private List<ReMenXiamgQ> lista;
    private ListView lv;
    /**
     * Action that onReceive answers with a short toast.
     */
    private static String ITEM_CLICK = "com.xinxue.action.TYPE_BTN";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Adds to the set rather than replacing it, so IDs from earlier updates stay tracked; a
        // duplicate ID is ignored by the set.
        for (int id : appWidgetIds) {
            idsSet.add(id);
        }
        // Refreshes every tracked widget, not only the IDs in this call.
        updateAllAppWidgets(context, AppWidgetManager.getInstance(context), idsSet);
    }
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

    }
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Each int is boxed so Set.remove(Object) can match the Integer stored by onUpdate.
        for (int appWidgetid : appWidgetIds) {
            idsSet.remove(appWidgetid);
        }

        super.onDeleted(context, appWidgetIds);
    }
    @Override
    public void onEnabled(Context context) {
        // 在第一个widget被创建时，调用该函数。以后创建时，不会再调用该函数！
        // 启动ExampleAppWidgetService服务
        Intent intent = new Intent();
        intent.setClass(context, ExampleAppWidgetService.class);
        context.startService(intent);
        super.onEnabled(context);
    }
    @Override
    public void onDisabled(Context context) {
        // 当最后一个widget被删除时，调用该函数。注意是最后一个widget被删除时！
        // 停止EXAMPLE_SERVICE_INTENT对应的服务
        context.stopService(EXAMPLE_SERVICE_INTENT.setClass(context, ExampleAppWidgetService.class));
        super.onDisabled(context);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // 这个是广播接收器
        String action = intent.getAction();
        // Custom actions are checked before super.onReceive so they are handled here; the base
        // class only dispatches the standard widget actions.
        if (ACTION_UPDATE_ALL.equals(action)) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            updateAllAppWidgets(context, mgr, idsSet);
        } else if (ITEM_CLICK.equals(action)) {
            Toast.makeText(context, "item被点击", Toast.LENGTH_SHORT).show();
        } else if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
            // 获取按钮的唯一标示字符串
            String buttonId = intent.getData().getSchemeSpecificPart();
            int type = Integer.parseInt(buttonId);
            if (type == 1) {
                Toast.makeText(context, "更新按钮被点击", Toast.LENGTH_SHORT).show();
            } else if (type == 2) {
                Toast.makeText(context, "诊疗按钮被点击", Toast.LENGTH_SHORT).show();
            } else if (type == 3) {
                Toast.makeText(context, "养生按钮被点击", Toast.LENGTH_SHORT).show();
            } else if (type == 4) {
                Toast.makeText(context, "测试按钮被点击", Toast.LENGTH_SHORT).show();
            } else if (type == 5) {
                Toast.makeText(context, "游戏按钮被点击", Toast.LENGTH_SHORT).show();
            }
        }
        // Always runs, so the base class still routes the standard widget broadcasts.
        super.onReceive(context, intent);
    }

    /**
     * These values match the type numbers that onReceive tests in its CATEGORY_ALTERNATIVE branch.
     */
    private static final int BUTTON_GENGXIN = 1;
    private static final int BUTTON_ZHENLIAO = 2;
    private static final int BUTTON_YANGSHENG = 3;
    private static final int BUTTON_CESHI = 4;
    private static final int BUTTON_GAME = 5;

    private void updateAllAppWidgets(Context context, AppWidgetManager mgr, Set set) {
        Iterator it = set.iterator();
        while (it.hasNext()) {
            // Unboxes the Integer placed in the raw set by onUpdate.
            int appid = (int) it.next();
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.example_appwidge);
            // 刷新ListView
            Intent intent = new Intent(context, ExampleAppWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appid);
            // Turns the intent, extra included, into its data URI so each widget ID produces a
            // distinct adapter intent; intent comparison ignores extras, so without this every
            // widget would share one list binding.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            rv.setRemoteAdapter(R.id.widget_lv, intent);

            Intent hotIntent=new Intent();
            hotIntent.setComponent(new ComponentName("com.dalteria.ica.mob.cn", "com.dalteria.ica.mob.cn.activity.HotDetailsActivity"));

            // Template for list-row clicks; ExampleAppWidgetService adds a fill-in intent to each
            // row that carries the clicked entry.
            PendingIntent hotPending=PendingIntent.getActivity(context, 1, hotIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setPendingIntentTemplate(R.id.widget_lv, hotPending);
            // 通过Intent调用更新所有的widget界面
            Intent i = new Intent().setAction(ACTION_UPDATE_ALL);
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, i, 0);
            rv.setOnClickPendingIntent(R.id.button_show, pIntent);
            //诊疗按钮事件
            Intent zhenliaoIntent = new Intent(context, ZhenLiaoActivity.class).putExtra("Contents_Item", new NavagationMsg(2,null,0));
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that matches, so the extra
            // built here is the one delivered.
            PendingIntent zhenliaoPending = PendingIntent.getActivity(context, 1, zhenliaoIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setOnClickPendingIntent(R.id.button_zhenliao, zhenliaoPending);
            //养生按钮事件
            Intent yangshengIntent = new Intent(context, ZhenLiaoActivity.class).setData(Uri.parse("aa://......"));
            PendingIntent yangshengPending = PendingIntent.getActivity(context, 2, yangshengIntent, 0);
            rv.setOnClickPendingIntent(R.id.button_yangsheng, yangshengPending);
            //测试按钮事件
            Intent web = new Intent(context, TiZhiWebActivity.class).putExtra("title","体质养生").putExtra("URL","http://s1.health-portal.example/v1/tzceshi.html?");
            PendingIntent webPending = PendingIntent.getActivity(context, 3, web, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setOnClickPendingIntent(R.id.button_ceshi, webPending);
            //游戏
            Intent game = new Intent(context, WoDeWebActivity.class).putExtra("title","游戏").putExtra("URL","http://s1.health-portal.example/v2/game/index.aspx?");
            PendingIntent gamePending = PendingIntent.getActivity(context, 4, game, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setOnClickPendingIntent(R.id.button_game, gamePending);
            mgr.updateAppWidget(appid, rv);
            // Makes the host call the factory's onDataSetChanged, which fetches the list again
            // before the rows are redrawn.
            mgr.notifyAppWidgetViewDataChanged(appid, R.id.widget_lv);
        }
    }

    /**
     * Builds a broadcast back to this provider in the format onReceive parses; for example
     * buttonId 2 gives the data "custom:2". All such intents share request code 0 and differ only
     * in their data.
     */
    private PendingIntent getPendingIntent(Context context, int buttonId) {
        Intent intent = new Intent();
        intent.setClass(context, ExampleAppWidgetProvider.class);
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // The data URI is what separates the PendingIntents for different buttons, since their
        // request codes and flags are the same.
        intent.setData(Uri.parse("custom:" + buttonId));
        return PendingIntent.getBroadcast(context, 0 /* no requestCode */, intent, 0 /* no flags */);
    }
}
