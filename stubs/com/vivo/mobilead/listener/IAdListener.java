// Stand-in for the vivo ad SDK's banner and interstitial listener, with the callbacks VIVOAD implements.
package com.vivo.mobilead.listener;

import com.vivo.mobilead.model.VivoAdError;

public interface IAdListener {
    void onAdShow();

    void onAdClosed();

    void onAdClick();

    void onAdReady();

    void onAdFailed(VivoAdError error);
}
