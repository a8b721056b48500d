/*
 * Plain stand-in for the phone's vendor system service "alwaysontop". It answers whether a
 * component is among the always-on-top components that the phone's side gave it when it made the
 * service.
 */
package android.view.alwaysontop;

import java.util.Arrays;
import java.util.List;

public class AlwaysOnTopManager {
    private final List<String> mRunning;

    public AlwaysOnTopManager(String... runningComponents) {
        mRunning = Arrays.asList(runningComponents);
    }

    public boolean isAlwaysOnTopRunning(String component) {
        return mRunning.contains(component);
    }
}
