// Stand-in for the vivo ad SDK's VivoAdManager: ads can't be had here, so every ad of the stand-ins
// is a placeholder that fills, unless a test sets failLoads.
package com.vivo.mobilead.manager;

import android.content.Context;
import android.util.Log;

public class VivoAdManager {
    /** Set only by tests: loads answer with a failure and videos fail while playing. */
    public static boolean failLoads = false;

    private static VivoAdManager instance;

    public static VivoAdManager getInstance() {
        if (instance == null) {
            instance = new VivoAdManager();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        Log.i("VivoAdManager", "ad SDK initialised for app " + appId);
    }
}
