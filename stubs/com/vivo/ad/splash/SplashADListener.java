// Stand-in for the vivo ad SDK's splash listener, with the callbacks VIVOAD implements.
package com.vivo.ad.splash;

import com.vivo.ad.model.AdError;

public interface SplashADListener {
    void onNoAD(AdError adError);

    void onADPresent();

    void onADDismissed();

    void onADClicked();
}
