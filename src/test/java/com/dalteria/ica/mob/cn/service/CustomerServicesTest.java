/*
 * Checks the two background services by running one pass of their inner task directly instead of
 * waiting for their timers. CustomerChatServices must broadcast a reply as a chat message, and
 * CustomerServices must post a notification only once an unread reply exists. The timer thread
 * that CustomerServices starts must end when the service is started again or destroyed. Replies
 * are placed for a user with call("adminreply", …) before a pass.
 */
package com.dalteria.ica.mob.cn.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.activity.SDK_WebApp;
import com.dalteria.ica.mob.cn.bean.ChatMsgListBean;
import com.dalteria.ica.mob.cn.utils.MessageType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** The background services poll the stand-in (here one poll each, not waiting for their timers). */
public class CustomerServicesTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chatServiceBroadcastsServiceReplies() throws Exception {
        signIn("13800001201", "pw");
        // The reply is queued for this user before the service makes its pass.
        call("adminreply", "username", "13800001201", "msg", "药已寄出");
        ServiceController<CustomerChatServices> c = Robolectric.buildService(CustomerChatServices.class).create().startCommand(0, 1);
        // mytask is an inner class, so it is built from the service instance and run once on the
        // test thread.
        c.get().new mytask().run();
        c.destroy();
        // The first broadcast is checked, which assumes nothing else broadcast earlier in this
        // test.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(MessageType.ACTION_CHAT_CUSTOM, sent.get(0).getAction());
        assertEquals("药已寄出", ((ChatMsgListBean) sent.get(0).getSerializableExtra("msg")).getMsg());
    }

    private static long timers() {
        // java.util.Timer names its thread "Timer-" followed by a number, so this counts the live
        // timers in the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void pollEndsWhenTheServiceIsStartedAgainOrDestroyed() throws Exception {
        // The baseline absorbs timer threads left behind by other tests.
        long before = timers();
        ServiceController<CustomerServices> c = Robolectric.buildService(CustomerServices.class).create().startCommand(0, 1);
        c.startCommand(0, 2);
        // Two starts leave only one more timer than before, so the second start cancelled the
        // first start's timer.
        await(() -> timers() == before + 1);
        c.destroy();
        await(() -> timers() == before);
    }

    @Test
    public void unreadReplyNotifiesAndOpensWebAppOnChat() throws Exception {
        signIn("13800001202", "pw");
        ServiceController<CustomerServices> c = Robolectric.buildService(CustomerServices.class).create().startCommand(0, 1);
        c.get().new mytask().run();
        // Lets the work the pass posted to the main looper run before notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no reply yet, there is nothing unread, so no notification is posted.
        assertEquals(0, shadowOf(manager).size());

        call("adminreply", "username", "13800001202", "msg", "请按时服药");
        c.get().new mytask().run();
        shadowOf(Looper.getMainLooper()).idle();
        c.destroy();
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        // The notification's PendingIntent must open SDK_WebApp on the "kefu" fragment.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SDK_WebApp.class.getName(), open.getComponent().getClassName());
        assertEquals("kefu", open.getStringExtra("KEFU_FRAG"));
    }
}
