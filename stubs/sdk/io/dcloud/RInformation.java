/* Stand-in for the DCloud runtime's resource table: the splash drawable, looked up by EntryProxy.init. */
package io.dcloud;

public class RInformation {
    public static int DRAWABLE_SPLASH;
}
