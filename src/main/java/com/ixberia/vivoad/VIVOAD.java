/*
 * Bridges a Unity game to the vivo union and ad SDKs. Most static entry points fetch the Unity
 * activity, move onto its UI thread and forward to one lazily created VIVOAD instance. init stores
 * the app and slot IDs in static fields and then posts Init. Init keeps the screen on, records the
 * screen size, starts the union SDK and calls initSdk once runtime permissions are granted, or at
 * once below Android M; initSdk then creates the banner, interstitial, reward video and splash
 * ads. SDK listener callbacks set readiness flags that the show methods and IsXxx getters read,
 * and failed or finished ads reload after a 5-second delay.
 */
package com.ixberia.vivoad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.ad.video.VideoAD;
import com.vivo.ad.video.VideoADResponse;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.VivoInterstialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

public class VIVOAD {
    private static final String LOGTAG = "---------VIVOAD-----------";

    /**
     * Cached activity shared by every instance method. getActivity fills it, and the instance
     * methods use it without a null check.
     */
    static Activity unityActivity = null;

    private static final int REQUEST_PERMISSIONS_CODE = 100;

    /**
     * Slot IDs written by init. Each loader treats a null or empty ID as "no ad of this kind": it
     * only logs and leaves its ad object null and its flag false.
     */
    private static String APPId;
    private static String BannerCodeID;
    private static String InterteristalCodeID;
    private static String RewardVideoCodeID;//激励广告
    private static String CubeCodeID;//方形广告
    private static String UnionAppId;

    private static String SplashID;

    /**
     * Single instance created by getInstance. All ad objects, views and flags live on it.
     */
    private static VIVOAD instance;

    /**
     * Readiness flags are set by SDK listener callbacks on the UI thread. The show methods do
     * nothing while the matching flag is false.
     */
    private boolean isBannerLoadReady = false;
    private boolean isHidedBannerAD = true;
    private boolean isInterstitialLoadReady = false;
    private boolean isVideoLoadReady = false;
    private boolean isCubeLoadReady = false;

    private boolean CubeAdReadyShow = false;

    /**
     * Permissions still missing. The list is cleared and rebuilt on every check, so repeated
     * checks never accumulate duplicates.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();


    /**
     * Screen size in pixels, taken in Init. It is zero until Init runs, so layout sizing must come
     * after Init.
     */
    private int ScreenW = 0;
    private int ScreenH = 0;

    /**
     * Becomes true in initSdk only when APPId is non-empty, just before the ad SDK is initialised.
     */
    private boolean isInitSdk = false;

    /**
     * Built by InitBannerViewCubeView and used when the banner view is attached to the content
     * view.
     */
    private FrameLayout.LayoutParams bannerAdLayout;
    private FrameLayout.LayoutParams cubeLayout;

    //横幅广告
    private VivoBannerAd mBannerAd = null;


    /**
     * Banner view currently attached to the activity content. It stays null until the SDK returns
     * a view from getAdView.
     */
    View showbannerView = null;
    //插播广告
    private VivoInterstialAd mInterstitialAd = null;
    //激励广告
    VideoAD mVideoAD = null;
    /**
     * Loaded reward video. A non-null response together with isVideoLoadReady means a video can be
     * played. It is cleared on completion and on error.
     */
    VideoADResponse mAdResponse = null;

    VivoSplashAd vivoSplashAd = null;

    View cubeView = null;

    /**
     * Resolves UnityPlayer.currentActivity by reflection once and caches it. Reflection failures
     * are swallowed, so the method can return null, and the static wrappers call runOnUiThread on
     * the result directly.
     */
    static Activity getActivity() {
        if (unityActivity == null) {
            try {
                Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
                // currentActivity is a static field, so the argument passed to get is ignored.
                unityActivity = (Activity) classtype.getDeclaredField("currentActivity").get(classtype);
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (NoSuchFieldException e) {
            }
        }
        return unityActivity;
    }

    /**
     * Synchronized, so a first call from the Unity thread and one from the UI thread still create
     * a single instance.
     */
    public static synchronized VIVOAD getInstance() {
        if (instance == null) {
            instance = new VIVOAD();
        }
        return instance;
    }

    /**
     * Entry point from Unity. The union app ID comes first and the ad app ID second. The IDs are
     * stored before Init is posted, so Init and the loaders see them.
     */
    public static void init(String UnionAppId, String APP_ID, String BannerCodeID, String InterteristalCodeID, String RewardVideoCodeID, String SplashCodeID) {
        unityActivity = getActivity();

        VIVOAD.APPId = APP_ID;
        VIVOAD.BannerCodeID = BannerCodeID;
        VIVOAD.InterteristalCodeID = InterteristalCodeID;
        VIVOAD.RewardVideoCodeID = RewardVideoCodeID;

        VIVOAD.UnionAppId = UnionAppId;

        VIVOAD.SplashID = SplashCodeID;

        // SDK initialisation and view creation run on the UI thread. The Handlers made later
        // therefore attach to the main looper.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VIVOAD.getInstance().Init();
            }
        });
    }

    public void Init() {
        // Keeps the display awake for as long as this activity's window is showing.
        unityActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics dm = unityActivity.getResources().getDisplayMetrics();
        ScreenH = dm.heightPixels;
        ScreenW = dm.widthPixels;
        //快游初始化
        VivoUnionSDK.initSdk(unityActivity, UnionAppId, false);
        // Runtime permission prompts exist only from API 23. Older devices were granted
        // permissions at install time, so the ad SDK starts immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        } else {
            initSdk();
        }
    }


    @SuppressLint("NewApi")
    private void checkAndRequestPermissions() {
        // 查询是否授予完权限
        // check whether necessary permissions are granted
        mNeedRequestPMSList.clear();
        if (unityActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (unityActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        // Nothing is missing, so the ad SDK starts at once and no polling is scheduled.
        if (mNeedRequestPMSList.size() == 0) {
            initSdk();
        } else {
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            // This class has no permission-result callback. The delayed check below polls the
            // grant state instead.
            unityActivity.requestPermissions(temp, REQUEST_PERMISSIONS_CODE);


            // re-check after 3 seconds; retry the request until granted
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!hasNecessaryPMSGranted() || isInitSdk) {
                        checkAndRequestPermissions();
                    } else {
                        initSdk();
                    }
                }
            }, 3000);
        }
    }

    @SuppressLint("NewApi")
    private boolean hasNecessaryPMSGranted() {
        // Both permissions must be granted. A single denial makes this false.
        return unityActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && unityActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Creates the ad objects in a fixed order once the ad manager is initialised with APPId. If
     * APPId is null or empty, nothing is created and every show call stays a no-op.
     */
    private void initSdk() {
        if (APPId != null && APPId.length() > 0) {
            isInitSdk = true;
            VivoAdManager.getInstance().init(unityActivity, APPId);
            Log.i(LOGTAG, "AD初始化");

            // Must run before InitBannerAD, which attaches the banner view using bannerAdLayout.
            InitBannerViewCubeView();
            InitBannerAD();
            InitInterteristalAD();
            LoadCubeAD();
            LoadRewardAd();
            LoadSplashAd();
        }
    }


    private void InitBannerViewCubeView() {
        // Sizes use the shorter screen side, so results match in both orientations. Example:
        // 1080×1920 gives bw = 1080 and banner_scale = 1.8, so the banner is 1080×162 px. That is
        // the 600×90 base shape stretched across the shorter side.
        float bw = Math.min(ScreenW, ScreenH);
        float banner_scale = bw / 600;

        float banner_width = 600 * banner_scale;
        float banner_height = 90 * banner_scale;

        // Both sizes are overwritten by the pixel sizes below, so only the gravity matters.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.width = (int) banner_width;
        lp.height = (int) banner_height;


        bannerAdLayout = lp;

        //方形广告
        float offsetx = bw * 0.2f;
        float cube_scale = (bw - offsetx) / 600f;
        float cube_width = 600f * cube_scale;
        float cube_height = 600f * cube_scale;
        FrameLayout.LayoutParams cubeLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        cubeLp.gravity = Gravity.CENTER;
        cubeLp.width = (int) cube_width;
        cubeLp.height = (int) cube_height;

        cubeLayout = cubeLp;
    }

    /**
     * Builds the banner and, if a view is available straight away, attaches it hidden (GONE).
     * ShowBannerAd and HideBannerAd then only toggle its visibility. This needs bannerAdLayout to
     * be set first.
     */
    private void InitBannerAD() {
        //Banner广告
        if (BannerCodeID != null && BannerCodeID.length() > 0) {
            Log.i(LOGTAG, "vivo- 加载Banner广告");
            mBannerAd = new VivoBannerAd(unityActivity, BannerCodeID, new IAdListener() {
                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdReady() {
                    Log.i(LOGTAG, "vivo-Banner加载成功!");
                    // The view is fetched again here because getAdView may have returned null when
                    // the banner was created.
                    isBannerLoadReady = true;
                    showbannerView = mBannerAd.getAdView();
                }

                @Override
                public void onAdFailed(VivoAdError error) {
                    Log.i(LOGTAG, "vivo-Banner加载失败! code:" + error);
                    // After 5 s the failed banner is destroyed and its view detached, and the whole
                    // setup runs again, building a new VivoBannerAd that replaces mBannerAd.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mBannerAd.destroy();
                            ((ViewGroup) unityActivity.findViewById(android.R.id.content)).removeView(showbannerView);
                            InitBannerAD();

                        }
                    }, 5000);
                }
            });

            // Enables the SDK close button and passes 30 as the automatic refresh setting.
            mBannerAd.setShowClose(true);
            mBannerAd.setRefresh(30);
            View bannerView = mBannerAd.getAdView();
            // If no view exists yet, attaching is left to ShowBannerAd after onAdReady.
            if (bannerView != null) {
                unityActivity.addContentView(bannerView, bannerAdLayout);
                showbannerView = bannerView;
                showbannerView.setVisibility(View.GONE);
            }

        } else {
            Log.i(LOGTAG, "没有横幅广告ID");
        }
    }

    /**
     * Does nothing until the banner has reported ready. If a view is attached, it is made visible.
     * Otherwise the view is fetched and attached now, and the call stops quietly if the ad object
     * or its view is null.
     */
    private void ShowBannerAd() {
        if (isBannerLoadReady) {
            if (showbannerView != null) {
                showbannerView.setVisibility(View.VISIBLE);
                Log.i(LOGTAG, "显示Vivo-Banner广告 VISIBLE");
            } else {
                if (mBannerAd == null) {
                    return;
                }
                View bannerView = mBannerAd.getAdView();
                if (bannerView == null) {
                    return;
                }
                unityActivity.addContentView(bannerView, bannerAdLayout);
                showbannerView = bannerView;
                showbannerView.setVisibility(View.GONE);

                Log.i(LOGTAG, "显示Vivo-Banner广告 add");
            }
            isHidedBannerAD = false;
        }

    }


    /**
     * Only hides the view and keeps it attached, so a later show can reuse it without another SDK
     * request.
     */
    private void HideBannerAd() {
        if (isBannerLoadReady) {
            if (showbannerView != null) {
                showbannerView.setVisibility(View.GONE);
            }
            isHidedBannerAD = true;

            Log.i(LOGTAG, "隐藏Vivo-Banner广告");

        }
    }

    /**
     * Creates a new interstitial and starts loading. A load failure rebuilds the whole object
     * after 5 s. A close reloads the same object after 5 s and notifies Unity.
     */
    public void InitInterteristalAD() {
        //插屏广告
        if (InterteristalCodeID != null && InterteristalCodeID.length() > 0) {
            Log.i(LOGTAG, "Vivo-加载插页广告");
            mInterstitialAd = new VivoInterstialAd(unityActivity, InterteristalCodeID, new IAdListener() {
                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdReady() {
                    isInterstitialLoadReady = true;

                    Log.i(LOGTAG, "Vivo-插页广告加载成功!  ");
                }

                @Override
                public void onAdFailed(VivoAdError error) {
                    Log.i(LOGTAG, "Vivo-插页广告加载失败!  " + error);
                    isInterstitialLoadReady = false;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            InitInterteristalAD();
                        }
                    }, 5000);
                }

                @Override
                public void onAdClosed() {
                    // Sends to the Unity GameObject "VIVOAdsMgr", method "InterstitialClose", with
                    // an empty argument.
                    UnityPlayer.UnitySendMessage("VIVOAdsMgr", "InterstitialClose", "");

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mInterstitialAd.load();
                        }
                    }, 5000);
                    // The flag is cleared at once, so show requests are ignored during the 5 s
                    // wait and until the next onAdReady.
                    isInterstitialLoadReady = false;
                }
            });
            mInterstitialAd.load();
        } else {
            Log.i(LOGTAG, "Vivo-没有插页广告ID");
        }
    }

    /**
     * Shows only a loaded interstitial. The flag is not cleared here but in onAdClosed.
     */
    private void ShowInterstitialAD() {
        if (isInterstitialLoadReady) {
            if (mInterstitialAd != null) {
                mInterstitialAd.showAd();
            }
        }
    }

    /**
     * Each call builds a new VideoAD that replaces mVideoAD. Unity can also trigger this through
     * loadRewardAd. The retries inside the listener reuse the current mVideoAD instead of building
     * another.
     */
    private void LoadRewardAd() {
        if (RewardVideoCodeID != null && RewardVideoCodeID.length() > 0) {
            Log.i(LOGTAG, "激励加载中");
            mVideoAD = new VideoAD(unityActivity, RewardVideoCodeID, new VideoAdListener() {
                @Override
                public void onVideoStart() {
                    Log.i(LOGTAG, "Vivo-激励视频 onVideoStart");
                }

                @Override
                public void onVideoError(String error) {
                    Log.i(LOGTAG, "Vivo-激励视频 onVideoError:" + error);
                    // The failed response is dropped, and loading is retried on the same VideoAD
                    // after 5 s.
                    isVideoLoadReady = false;
                    mAdResponse = null;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mVideoAD.loadAd();
                        }
                    }, 5000);
                }

                @Override
                public void onVideoCompletion() {

                    // Clearing the response here makes IsRewardReady false even though
                    // isVideoLoadReady stays true until the player closes the video.
                    mAdResponse = null;

                }

                @Override
                public void onVideoCloseAfterComplete() {
                    // The reward is reported only when the video is closed after completing.
                    // onVideoClose sends nothing, so Unity gets no callback in that case.
                    UnityPlayer.UnitySendMessage("VIVOAdsMgr", "RewardCallBack", "true");
                    isVideoLoadReady = false;
                    //重新加载广告 设置为空。然后停留5秒后 自动刷新
                    mAdResponse = null;

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mVideoAD.loadAd();
                        }
                    }, 5000);
                }

                @Override
                public void onVideoClose(int type) {

                }

                @Override
                public void onNetError(String error) {
                    Log.i(LOGTAG, "Vivo-激励视频 onNetError:" + error);
                }

                @Override
                public void onFrequency() {
                }

                @Override
                public void onAdLoad(VideoADResponse response) {
                    Log.i(LOGTAG, "Vivo-激励视频加载成功");

                    // The stored response is what ShowReward plays. It is kept until completion or
                    // an error clears it.
                    mAdResponse = response;

                    isVideoLoadReady = true;


                }

                @Override
                public void onAdFailed(String error) {
                    Log.i(LOGTAG, "Vivo-激励视频加载失败");
                    // Only the flag is cleared. Because IsRewardReady needs both the flag and the
                    // response, it is false from here.
                    isVideoLoadReady = false;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mVideoAD.loadAd();
                        }
                    }, 5000);
                }
            });
            //加载
            mVideoAD.loadAd();
        } else {
            Log.i(LOGTAG, "没有激励视频广告ID");
        }
    }

    /**
     * Plays only when both the flag and the response are present. Otherwise it returns silently
     * with no message to Unity.
     */
    private void ShowReward() {
        if (isVideoLoadReady) {
            if (mAdResponse != null) {
                mAdResponse.playVideoAD(unityActivity);
            }
        }
    }

    /**
     * True only while a loaded response exists and the flag is set. For example, after
     * onVideoCompletion the response is null, so this returns false.
     */
    public boolean IsRewardReady() {
        if (mAdResponse != null && isVideoLoadReady) {
            return true;
        }
        return false;
    }

    /**
     * Builds splash parameters with a fetch timeout of 3000 and blank title and description, then
     * creates the splash ad. Its view is removed both when no ad arrives and when it is dismissed.
     */
    private void LoadSplashAd() {
        if (SplashID != null && SplashID.length() > 0) {
            SplashAdParams.Builder builder = new SplashAdParams.Builder();
            //不需要广告背景色
            builder.setFetchTimeout(3000);
            builder.setTitle(" ");
            builder.setDesc("  ");

            vivoSplashAd = new VivoSplashAd(unityActivity, SplashID, new SplashADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    Log.i(LOGTAG, "Vivo-开屏广告失败!");

                    vivoSplashAd.removeSplashView();
                }

                @Override
                public void onADPresent() {

                }

                @Override
                public void onADDismissed() {
                    vivoSplashAd.removeSplashView();
                }

                @Override
                public void onADClicked() {

                }
            }, builder.build());


        }
    }

    private void LoadCubeAD() {
        if (CubeCodeID != null && CubeCodeID.length() > 0) {
            Log.i(LOGTAG, "Vivo-加载方形广告");
        }
    }

    private void ShowCubeAD() {
        if (isCubeLoadReady && !CubeAdReadyShow) {
            Log.i(LOGTAG, "Vivo-显示方形广告");
        }
    }

    /**
     * Runs regardless of any readiness flag and resets CubeAdReadyShow, so it is safe to call
     * before anything has been shown.
     */
    private void HideCubeAD() {
        if (cubeView != null) {
            cubeView.setVisibility(View.GONE);
        }

        CubeAdReadyShow = false;

        Log.i(LOGTAG, "Vivo-隐藏方形广告");
    }

    /**
     * Like the other wrappers, this calls getActivity and dereferences the result. If the
     * reflective lookup failed, it throws a NullPointerException on the calling thread.
     */
    public static void showBannerAd() {
        final Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VIVOAD.getInstance().ShowBannerAd();
            }
        });
    }

    public static void hideBannerAd() {
        final Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VIVOAD.getInstance().HideBannerAd();
            }
        });
    }

    /**
     * Lets Unity request a fresh reward load. On the UI thread this replaces the current VideoAD
     * with a new one.
     */
    public static void loadRewardAd() {
        final Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VIVOAD.getInstance().LoadRewardAd();
            }
        });
    }

    public static void showRewardAd() {
        final Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VIVOAD.getInstance().ShowReward();
            }
        });
    }


    public static void showInterteristalAd() {
        final Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VIVOAD.getInstance().ShowInterstitialAD();
            }
        });
    }

    public static void showFullScreenVideoAd() {

    }

    public static void showCubeAd() {
        Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VIVOAD.getInstance().ShowCubeAD();
            }
        });
    }

    public static void hideCubeAd() {
        Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VIVOAD.getInstance().HideCubeAD();
            }
        });
    }


    /**
     * Shows the union SDK exit dialog on the UI thread. Confirming finishes the activity, and
     * cancelling leaves it running.
     */
    public static void OnExit() {
        Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //快游退出提示框
                VivoUnionSDK.exit(unityActivity, new VivoExitCallback() {
                    @Override
                    public void onExitConfirm() {
                        unityActivity.finish();
                    }

                    @Override
                    public void onExitCancel() {

                    }
                });
            }
        });
    }

    /**
     * Read directly on the caller's thread without moving to the UI thread, so the result reflects
     * whatever the listeners have set so far.
     */
    public static boolean IsRewardAdReady() {
        return VIVOAD.getInstance().IsRewardReady();
    }

    /**
     * Returns only the banner's ready flag. It does not tell whether the banner is currently
     * visible.
     */
    public static boolean IsBannerLoadReady() {
        return VIVOAD.getInstance().isBannerLoadReady;
    }

    public static boolean IsInterstitialLoadReady() {
        return VIVOAD.getInstance().isInterstitialLoadReady;
    }

    public static boolean IsFullScreenVideoAdReady() {
        return false;
    }

    public static boolean IsCubeAdLoadReady() {
        return false;
    }

}
