/* Stand-in for the DCloud runtime's web app root: it holds the app's main view. */
package io.dcloud.common.DHInterface;

import android.view.View;

public interface IWebAppRootView {
    View obtainMainView();
}
