/*
 * Walks the app from the manifest's launcher activity through at most ten screens, with the
 * backend server running for the whole walk. Each round runs five seconds of the main looper's
 * clock, replays page loads for the window's WebViews, prints the visible views, plays the user's
 * part on the guide or disclaimer screen, and then builds whichever activity the screen started.
 * The walk ends after ten screens, or as soon as a screen has started nothing or only an intent
 * with no component.
 */
package com.dalteria.ica.mob.cn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.activity.DisClaimerActivity;
import com.dalteria.ica.mob.cn.activity.GuideViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): does the host's part. It creates, starts and resumes the manifest's
 * launcher activity as Android would, follows the screens it opens, doing a first-time user's part
 * where one waits, and prints what each shows, with the backend stand-in up. Run it with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before any activity exists, so requests made while the first screen is created
        // already get replies.
        backend.BackendServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, post-create, resume and visible;
        // passing the intent lets the screen read it through getIntent.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        for (int i = 0; screen != null && i < 10; i++) {
            // Advances the paused looper's clock by five seconds and runs every task that falls
            // due in that time, so delayed posts made while the screen came up run before it is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            for (WebView page : pages(screen.getWindow().getDecorView(), new ArrayList<>())) {
                load(page);
            }
            show(screen);
            use(screen);
            // Takes one intent from Robolectric's record of started activities; an implicit
            // intent, one with no component, ends the walk just as no intent does.
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null || next.getComponent() == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        backend.BackendServer.stop();
    }

    private static List<WebView> pages(View v, List<WebView> found) {
        // A WebView is also a ViewGroup, so it is tested first and its own children are never
        // searched.
        if (v instanceof WebView) {
            found.add((WebView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                pages(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Plays the part of a WebView that Robolectric leaves out: the page it was given starts, loads and finishes. */
    private static void load(WebView page) {
        String url = shadowOf(page).getLastLoadedUrl();
        // The callbacks need a client to receive them and a URL that was loaded; without either,
        // the page is left alone.
        if (url != null && shadowOf(page).getWebViewClient() != null) {
            shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
            if (shadowOf(page).getWebChromeClient() != null) {
                shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
            }
            shadowOf(page).getWebViewClient().onPageFinished(page, url);
        }
    }

    /** Does what a first-time user does where a screen waits: swipes past the guide's last page, accepts the disclaimer. */
    private static void use(Activity screen) {
        if (screen instanceof GuideViewPager) {
            ViewPager pager = screen.findViewById(R.id.iv_viewpager);
            // Jumps to the last page without animation, then fakes a leftward drag from three
            // quarters of the width: with a 400-pixel pager, x is 300, the moves go to 270, 240,
            // 210, 180 and 150, and the finger lifts at 150 after 120 ms.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            long t = SystemClock.uptimeMillis();
            int x = pager.getWidth() * 3 / 4, y = pager.getHeight() / 2;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 5; step++) {
                pager.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x - step * x / 10, y, 0));
            }
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x / 2, y, 0));
        } else if (screen instanceof DisClaimerActivity) {
            screen.findViewById(R.id.mianze_chebox).performClick();
            screen.findViewById(R.id.mianze_queren).performClick();
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "   ");
    }

    private static void print(View v, String indent) {
        // Returning here also skips every child of a hidden view.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up; View.NO_ID is -1 and gets no name.
        String id = v.getId() > 0 && v.getId() < 0x80000000L ? safeName(v) : "";
        if (v instanceof WebView) {
            System.out.println(indent + "web page " + shadowOf((WebView) v).getLastLoadedUrl());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + id + ": " + ((TextView) v).getText());
        } else if (v.getBackground() != null && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)) {
            System.out.println(indent + v.getClass().getSimpleName() + id + " (image)");
        }
        if (v instanceof ViewGroup) {
            // Children keep the same indent, so the printout is a flat list.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }

    private static String safeName(View v) {
        try {
            // getResourceEntryName throws Resources.NotFoundException for an id that is not a
            // resource, such as one set at run time; that view is then printed without a name.
            return " " + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
