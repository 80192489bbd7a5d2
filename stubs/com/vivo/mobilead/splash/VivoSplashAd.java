// Stand-in for the vivo ad SDK's splash: a full-screen placeholder (a solid colour and a word) covers
// the activity at once; the ad presents on the main looper and is dismissed SPLASH_MILLIS later, or,
// when loads fail, no ad comes after the fetch timeout.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.mobilead.manager.VivoAdManager;

public class VivoSplashAd {
    public static final long SPLASH_MILLIS = 3000;

    private final TextView splashView;

    public VivoSplashAd(Activity activity, String posId, final SplashADListener listener, SplashAdParams params) {
        splashView = new TextView(activity);
        splashView.setText("SPLASH AD\n" + params.title + "\n" + params.desc);
        splashView.setTextColor(Color.WHITE);
        splashView.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        splashView.setGravity(Gravity.CENTER);
        activity.addContentView(splashView, new FrameLayout.LayoutParams(-1, -1));
        final Handler handler = new Handler(Looper.getMainLooper());
        if (VivoAdManager.failLoads) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError());
                }
            }, params.fetchTimeout);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("VivoSplashAd", "splash ad presented");
                listener.onADPresent();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADDismissed();
                    }
                }, SPLASH_MILLIS);
            }
        });
    }

    public void removeSplashView() {
        ViewGroup parent = (ViewGroup) splashView.getParent();
        if (parent != null) {
            parent.removeView(splashView);
            Log.i("VivoSplashAd", "splash view removed");
        }
    }
}
