/* Stand-in for a DCloud runtime web view: it names the app it belongs to. */
package io.dcloud.common.DHInterface;

public interface IWebview {
    IApp obtainApp();
}
