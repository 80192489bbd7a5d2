/*
 * Runs VIVOAD through a whole game session on a Robolectric activity, making the calls that the
 * game's VIVOAdsMgr would make: init, banner, interstitial, reward video and exit. It prints each
 * readiness answer, and it advances the main looper by hand between steps so that posted loads,
 * timers and dialog dismissals take effect.
 */
package com.ixberia.vivoad;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The start: does Unity's part, as the game's VIVOAdsMgr would, and prints what VIVOAD logs and what
 * Unity is sent. Run with: mvn -B -ntp -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class UnityHostExample {
    @Test
    public void run() {
        // Set before anything else so that every Log call prints to the console, including the
        // lines tagged Unity that record messages sent to the game.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // The permissions are granted before init, so the loads start without waiting for a
        // permission request.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        VIVOAD.init("union-app-id", "app-id", "banner-id", "interstitial-id", "reward-id", "splash-id");
        // Five seconds gives the loads posted during init time to answer before readiness is
        // printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("banner ready: " + VIVOAD.IsBannerLoadReady());

        VIVOAD.showBannerAd();
        VIVOAD.hideBannerAd();

        VIVOAD.showInterteristalAd();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        VIVOAD.loadRewardAd();
        ShadowLooper.idleMainLooper();
        System.out.println("reward video ready: " + VIVOAD.IsRewardAdReady());
        VIVOAD.showRewardAd();
        // Fifteen seconds equals VideoADResponse.VIDEO_MILLIS, so the video has completed before
        // the dismissal below closes it, and the reward callback reports true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        VIVOAD.OnExit();
        // The positive button confirms the exit, so the print should show the activity finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("activity finishing after exit confirm: " + activity.isFinishing());
    }
}
