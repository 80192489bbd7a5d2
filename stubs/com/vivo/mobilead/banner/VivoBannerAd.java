// Stand-in for the vivo ad SDK's banner: its ad view is a plain placeholder (a solid colour and a
// word), and the load answers on the main looper.
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

public class VivoBannerAd {
    private final TextView adView;

    public VivoBannerAd(Activity activity, String posId, final IAdListener listener) {
        adView = new TextView(activity);
        adView.setText("BANNER AD");
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        adView.setGravity(Gravity.CENTER);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (VivoAdManager.failLoads) {
                    listener.onAdFailed(new VivoAdError(40218, "no ad for banner " + posId));
                } else {
                    listener.onAdReady();
                }
            }
        });
    }

    /** The placeholder has no close button. */
    public void setShowClose(boolean showClose) {
    }

    /** The placeholder never changes, so there is nothing to refresh. */
    public void setRefresh(int seconds) {
    }

    /** The placeholder neither refreshes nor holds anything, so there is nothing to release. */
    public void destroy() {
    }

    public View getAdView() {
        return adView;
    }
}
