/*
 * Checks VIVOAD as the game sees it, against SDK classes whose loads, timers and video ends run
 * only when the main looper is advanced. Each test starts from a cleared VIVOAD singleton and a
 * fresh activity. It calls VIVOAD, then calls idle to deliver the answers, and asserts on the
 * activity's content view, on shown dialogs, on the readiness queries and on the messages logged
 * under the Unity tag. VivoAdManager.failLoads switches the SDK classes between filling and
 * failing.
 */
package com.ixberia.vivoad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.vivo.ad.video.VideoADResponse;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.splash.VivoSplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The qualifiers fix a 360x640 dp screen at density 3, and the banner's pixel sizes asserted below
 * depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VIVOADTest {
    /**
     * Order matters here: assertArrayEquals compares this array with the request the activity
     * received.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Activity activity;
    /**
     * This is the activity's content frame, where the banner and splash views are added; the child
     * counts below measure it.
     */
    private ViewGroup content;

    @Before
    public void setUp() throws Exception {
        // These fields are static and so outlive a test. Clearing the singleton and unityActivity
        // by reflection, and resetting failLoads, keeps one test's state from leaking into the
        // next.
        Field instance = VIVOAD.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VIVOAD.unityActivity = null;
        VivoAdManager.failLoads = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // All checks look at this activity, so UnityPlayer.currentActivity must name it before any
        // VIVOAD call.
        UnityPlayer.currentActivity = activity;
    }

    private void grantPermissions() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
    }

    private void initAll(String splashId) {
        VIVOAD.init("union", "app", "banner", "interstitial", "reward", splashId);
    }

    /**
     * Moves the main looper clock forward by millis and runs every task due by then, including
     * tasks that those tasks post. idle(0) runs only what is already due, such as a load answer
     * that was just posted.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * UnitySendMessage logs each message under the tag Unity as GameObject.Method(arg), so this
     * list holds what the game received, in order.
     */
    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void initKeepsScreenOnAndAttachesTheBannerHidden() {
        // Granted before init, so the ads are set up at once; the next test shows the path without
        // permissions.
        grantPermissions();
        initAll("");
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(1, content.getChildCount());
        View banner = content.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // At density 3, 1080 px is the full 360 dp width, and 162 px is 54 dp.
        assertEquals(1080, lp.width);
        assertEquals(162, lp.height);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, lp.gravity);
        assertEquals(View.GONE, banner.getVisibility());

        // cube and full-screen video: no id is ever set, so nothing shows and both answer false
        VIVOAD.hideCubeAd();
        idle(0);
        VIVOAD.showCubeAd();
        VIVOAD.showFullScreenVideoAd();
        idle(0);
        assertEquals(1, content.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(VIVOAD.IsCubeAdLoadReady());
        assertFalse(VIVOAD.IsFullScreenVideoAdReady());
    }

    @Test
    public void initRequestsMissingPermissionsAndRechecksEveryThreeSeconds() {
        initAll("");
        // With no permissions, the first check requests them and attaches nothing; 2000 ms is
        // still before the next check.
        idle(2000);
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, content.getChildCount());
        assertFalse(VIVOAD.IsInterstitialLoadReady());

        grantPermissions();
        // The clock reaches 3000 ms, which triggers the recheck. It now finds the permissions and
        // attaches the banner, and the loads it starts answer on the next idle(0).
        idle(1000);
        assertEquals(1, content.getChildCount());
        idle(0);
        assertTrue(VIVOAD.IsBannerLoadReady());
        assertTrue(VIVOAD.IsInterstitialLoadReady());
        assertTrue(VIVOAD.IsRewardAdReady());
    }

    @Test
    public void anEmptyAppIdLoadsNoAd() {
        grantPermissions();
        VIVOAD.init("union", "", "banner", "interstitial", "reward", "splash");
        // Ten seconds outlasts every recheck and retry delay these tests use, yet the test expects
        // nothing to be built.
        idle(10000);
        assertEquals(0, content.getChildCount());
        assertFalse(VIVOAD.IsBannerLoadReady());
        assertFalse(VIVOAD.IsInterstitialLoadReady());
        assertFalse(VIVOAD.IsRewardAdReady());
    }

    @Test
    public void bannerShowsOnceReadyAndHides() {
        grantPermissions();
        initAll("");
        View banner = content.getChildAt(0);
        // The banner load has not answered yet, so showing the banner leaves it GONE.
        VIVOAD.showBannerAd();
        assertEquals(View.GONE, banner.getVisibility());

        idle(0);
        assertTrue(VIVOAD.IsBannerLoadReady());
        VIVOAD.showBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        VIVOAD.hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialShowsOnceReadyAndReloadsAfterClose() {
        grantPermissions();
        initAll("");
        // No load has answered yet, so there is nothing to show and no dialog appears.
        VIVOAD.showInterteristalAd();
        assertNull(ShadowDialog.getLatestDialog());

        idle(0);
        VIVOAD.showInterteristalAd();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Dismissing the dialog is the player closing the ad: VivoInterstialAd calls onAdClosed,
        // and the test expects a message to the game and a reload that answers 5000 ms later.
        ad.dismiss();
        idle(0);
        assertEquals("VIVOAdsMgr.InterstitialClose()", unityMessages().get(0));
        assertFalse(VIVOAD.IsInterstitialLoadReady());
        idle(5000);
        assertTrue(VIVOAD.IsInterstitialLoadReady());
    }

    @Test
    public void rewardVideoPaysOutWhenClosedAfterTheEnd() {
        grantPermissions();
        // Empty banner, interstitial and splash ids leave only the reward video.
        VIVOAD.init("union", "app", "", "", "reward", "");
        VIVOAD.loadRewardAd();
        idle(0);
        assertTrue(VIVOAD.IsRewardAdReady());

        VIVOAD.showRewardAd();
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // Reaching 15000 ms runs the video's end task while failLoads is false, so the video
        // counts as completed, yet no message goes to the game before the close.
        idle(VideoADResponse.VIDEO_MILLIS);
        assertFalse(VIVOAD.IsRewardAdReady());
        assertTrue(unityMessages().isEmpty());
        // Closing after completion reaches onVideoCloseAfterComplete, which the game receives as
        // RewardCallBack(true).
        video.dismiss();
        idle(0);
        assertEquals("VIVOAdsMgr.RewardCallBack(true)", unityMessages().get(0));
        idle(5000);
        assertTrue(VIVOAD.IsRewardAdReady());
    }

    @Test
    public void rewardVideoPlaybackErrorAndFailedLoadLoadAgainAfterFiveSeconds() {
        grantPermissions();
        VIVOAD.init("union", "app", "", "", "reward", "");
        idle(0);
        // Set after the load has filled, so the video plays, but its end task dismisses the dialog
        // without a close callback and reports onVideoError.
        VivoAdManager.failLoads = true;
        VIVOAD.showRewardAd();
        idle(VideoADResponse.VIDEO_MILLIS);
        // A playback error sends no reward callback to the game.
        assertTrue(unityMessages().isEmpty());

        // the reload after the error fails, and the one after that fills
        idle(5000);
        assertFalse(VIVOAD.IsRewardAdReady());
        VivoAdManager.failLoads = false;
        // Timeline: the error comes at 15000 ms, the reload at 20000 ms fails, and the retry at
        // 25000 ms fills.
        idle(5000);
        assertTrue(VIVOAD.IsRewardAdReady());
    }

    @Test
    public void failedLoadsRebuildBannerAndInterstitialAfterFiveSecondsAndDropTheSplash() {
        grantPermissions();
        VivoAdManager.failLoads = true;
        initAll("splash");
        // There are two children: the hidden banner and the splash view, which VivoSplashAd adds
        // as soon as it is built.
        assertEquals(2, content.getChildCount());
        // With failLoads set, the banner and interstitial loads fail at once, and the splash
        // reports onNoAD after its fetch timeout; by 3000 ms the test expects the splash view to
        // be gone.
        idle(3000);
        assertEquals(1, content.getChildCount());
        assertFalse(VIVOAD.IsBannerLoadReady());
        assertFalse(VIVOAD.IsInterstitialLoadReady());

        VivoAdManager.failLoads = false;
        // The failures came at 0 ms, so 3000 + 2000 reaches the 5000 ms rebuild, and its new loads
        // now fill.
        idle(2000);
        assertTrue(VIVOAD.IsBannerLoadReady());
        assertTrue(VIVOAD.IsInterstitialLoadReady());
        // the failed banner's view is detached and the rebuilt one's takes its place
        assertEquals(1, content.getChildCount());
        VIVOAD.showBannerAd();
        assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());
    }

    @Test
    public void splashCoversTheGameUntilDismissed() {
        grantPermissions();
        VIVOAD.init("union", "app", "", "", "", "splash");
        assertEquals(1, content.getChildCount());
        View splash = content.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().height);
        // The splash presents on the first task at 0 ms and is dismissed SPLASH_MILLIS (3000 ms)
        // later. At 2999 ms it still covers the game, and the last millisecond removes it.
        idle(VivoSplashAd.SPLASH_MILLIS - 1);
        assertEquals(1, content.getChildCount());
        idle(1);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void exitDialogFinishesOnlyOnConfirm() {
        // Exit needs no init and no permissions; the negative button maps to onExitCancel and the
        // positive button to onExitConfirm.
        VIVOAD.OnExit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(activity.isFinishing());

        VIVOAD.OnExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }
}
