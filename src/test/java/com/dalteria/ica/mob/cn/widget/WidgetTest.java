/*
 * Drives the home-screen widget as a widget host would. The RemoteViewsFactory of
 * ExampleAppWidgetService is called by hand and its first row is inflated to check the text. A
 * widget created through ShadowAppWidgetManager then has each button clicked to see which screen
 * it starts. Changing the served topics and pressing refresh reloads the list, and a disable
 * broadcast to the provider must stop the service.
 */
package com.dalteria.ica.mob.cn.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.activity.TiZhiWebActivity;
import com.dalteria.ica.mob.cn.activity.WoDeWebActivity;
import com.dalteria.ica.mob.cn.activity.ZhenLiaoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget: its topic list and its buttons. */
public class WidgetTest extends ServerTest {

    @Test
    public void listShowsHotTopicsAndButtonsOpenTheirScreens() throws Exception {
        ExampleAppWidgetService service = Robolectric.setupService(ExampleAppWidgetService.class);
        // An empty intent is enough to get the factory here.
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        factory.onCreate(); // a first bind: the host then asks for the data
        factory.onDataSetChanged();
        // The widget lists six topics, while the home page list shows five, yet both begin with
        // the same title.
        assertEquals(6, factory.getCount());
        // apply() inflates the RemoteViews into a real view under a throwaway parent, so its text
        // can be read.
        View row = factory.getViewAt(0).apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("冬季进补有讲究", ((TextView) row.findViewById(R.id.reti_title)).getText().toString());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(ExampleAppWidgetProvider.class, R.layout.example_appwidge);
        View widget = widgets.getViewFor(id);
        String[] expected = {ZhenLiaoActivity.class.getName(), TiZhiWebActivity.class.getName(), WoDeWebActivity.class.getName()};
        int[] buttons = {R.id.button_zhenliao, R.id.button_ceshi, R.id.button_game};
        for (int i = 0; i < buttons.length; i++) {
            widget.findViewById(buttons[i]).performClick();
            // Each click must start its screen; taking the intent off the queue leaves the next
            // loop turn only its own launch.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(expected[i], next.getComponent().getClassName());
        }

        // Removing the first served topic must bring the count from 6 to 5 once the data is
        // reloaded.
        serveContent(c -> c.getAsJsonArray("topics").remove(0));
        widget.findViewById(R.id.button_show).performClick(); // refresh: the host asks for the data again
        // No host runs in the test, so the reload it would trigger is called here by hand.
        factory.onDataSetChanged();
        assertEquals(5, factory.getCount());

        // On a disable broadcast, the provider must stop the list service.
        new ExampleAppWidgetProvider().onReceive(RuntimeEnvironment.getApplication(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(ExampleAppWidgetService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
