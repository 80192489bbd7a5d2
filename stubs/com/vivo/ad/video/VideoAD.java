// Stand-in for the vivo ad SDK's reward video: the load answers on the main looper.
package com.vivo.ad.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.manager.VivoAdManager;

/**
 * Answers every load from VivoAdManager.failLoads alone, posted to the main looper: no ad is
 * requested, and the activity is ignored.
 */
public class VideoAD {
    private final String posId;
    private final VideoAdListener listener;

    public VideoAD(Activity activity, String posId, VideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (VivoAdManager.failLoads) {
                    listener.onAdFailed("no ad for video " + posId);
                } else {
                    listener.onAdLoad(new VideoADResponse(listener));
                }
            }
        });
    }
}
