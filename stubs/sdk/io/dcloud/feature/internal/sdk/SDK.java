/* Stand-in for the DCloud runtime's SDK: startWebApp shows the app's main view, a WebView loading the
 * app path it is given, and reports -1, 0, 3 and 1 to the state listener as the page loads. */
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebAppRootView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

public class SDK {
    public enum IntegratedMode {
        WEBAPP
    }

    private static WebApp running;

    /**
     * This does nothing in this stub, while in the DCloud runtime this call sets up the core for
     * the integrated web app.
     */
    public static void initSDK(ICore coreHandler) {
    }

    /**
     * This is empty here, whereas the DCloud runtime loads its feature plug-ins in this call.
     */
    public static void requestAllFeature() {
    }

    public static IApp startWebApp(Activity activity, String appPath, String args,
                                   final IWebviewStateListener listener, final IOnCreateSplashView splash) {
        final WebApp app = new WebApp(new WebView(activity));
        running = app;
        splash.onCreateSplash(activity);
        app.mainView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onCallBack(0, null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onCallBack(1, null);
                splash.onCloseSplash();
            }
        });
        app.mainView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onCallBack(3, newProgress);
            }
        });
        listener.onCallBack(-1, app);
        app.mainView.loadUrl("file:///android_asset" + appPath + "/www/index.html");
        return app;
    }

    /** Ends the running app, as the runtime does when its host stops. */
    public static void stopWebApp() {
        if (running != null && running.statusListener != null) {
            running.statusListener.onStop();
        }
        running = null;
    }

    static class WebApp implements IApp, IWebAppRootView, IWebview {
        final WebView mainView;
        IAppStatusListener statusListener;

        WebApp(WebView mainView) {
            this.mainView = mainView;
        }

        public void setIAppStatusListener(IAppStatusListener listener) {
            statusListener = listener;
        }

        public IWebAppRootView obtainWebAppRootView() {
            return this;
        }

        public View obtainMainView() {
            return mainView;
        }

        public IApp obtainApp() {
            return this;
        }
    }
}
