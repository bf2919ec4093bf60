/* Stand-in for the DCloud runtime's page state callback: -1 view ready, 0 started, 3 progress, 1 finished. */
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {
    Object onCallBack(int pType, Object pArgs);
}
