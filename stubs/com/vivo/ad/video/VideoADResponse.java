// Stand-in for the vivo ad SDK's loaded reward video: it plays as a plain placeholder (a solid colour
// and a word) in a full-screen Dialog, ends VIDEO_MILLIS after it starts, and the Dialog's dismissal
// is the player closing it.
package com.vivo.ad.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.mobilead.manager.VivoAdManager;

/**
 * Plays no video: a full-screen placeholder Dialog reports completion after a fixed VIDEO_MILLIS,
 * or a playback error when failLoads is set; dismissing it earlier reports onVideoClose with whole
 * seconds elapsed, so 4700 ms gives 4.
 */
public class VideoADResponse {
    public static final long VIDEO_MILLIS = 15000;

    private final VideoAdListener listener;
    private boolean completed = false;

    VideoADResponse(VideoAdListener listener) {
        this.listener = listener;
    }

    public void playVideoAD(Activity activity) {
        TextView videoView = new TextView(activity);
        videoView.setText("REWARD VIDEO");
        videoView.setTextColor(Color.WHITE);
        videoView.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
        videoView.setGravity(Gravity.CENTER);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(videoView);
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                if (VivoAdManager.failLoads) {
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                    listener.onVideoError("playback failed");
                } else {
                    completed = true;
                    listener.onVideoCompletion();
                }
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(end);
                if (completed) {
                    listener.onVideoCloseAfterComplete();
                } else {
                    listener.onVideoClose((int) ((SystemClock.uptimeMillis() - start) / 1000));
                }
            }
        });
        dialog.show();
        listener.onVideoStart();
        handler.postDelayed(end, VIDEO_MILLIS);
    }
}
