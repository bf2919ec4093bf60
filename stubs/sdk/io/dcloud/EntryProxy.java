/* Stand-in for the DCloud HTML5+ runtime's entry point (a host program, not served): it drives
 * ICoreStatusListener (onCoreReady, then onCoreInitEnd) and passes the lifecycle calls through. */
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

public class EntryProxy implements ICore {
    private final ICore.ICoreStatusListener listener;

    private EntryProxy(ICore.ICoreStatusListener listener) {
        this.listener = listener;
    }

    public static EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
        RInformation.DRAWABLE_SPLASH = activity.getResources().getIdentifier("splash", "drawable", activity.getPackageName());
        return new EntryProxy(listener);
    }

    /**
     * Unlike the DCloud runtime, which starts its core before reporting, this stub calls
     * onCoreReady and then onCoreInitEnd straight away and ignores the activity, mode and splash.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState, SDK.IntegratedMode mode, IOnCreateSplashView splash) {
        listener.onCoreReady(this);
        listener.onCoreInitEnd(this);
    }

    public boolean onActivityExecute(Activity activity, ISysEventListener.SysEventType type, Object args) {
        return false;
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onStop(Activity activity) {
        SDK.stopWebApp();
        listener.onCoreStop();
    }

    public void onConfigurationChanged(Activity activity, int orientation) {
    }
}
