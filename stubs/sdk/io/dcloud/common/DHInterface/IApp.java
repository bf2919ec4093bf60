/* Stand-in for the DCloud runtime's running web app. */
package io.dcloud.common.DHInterface;

public interface IApp {
    void setIAppStatusListener(IAppStatusListener listener);

    IWebAppRootView obtainWebAppRootView();

    interface IAppStatusListener {
        void onStart();

        void onPause(IApp pOldApp, IApp pNewApp);

        String onStoped(boolean pIsHalt, String pJsData);

        boolean onStop();
    }
}
