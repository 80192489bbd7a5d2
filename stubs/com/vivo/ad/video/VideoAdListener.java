// Stand-in for the vivo ad SDK's reward video listener, with the callbacks VIVOAD implements.
package com.vivo.ad.video;

public interface VideoAdListener {
    void onVideoStart();

    void onVideoError(String error);

    void onVideoCompletion();

    void onVideoCloseAfterComplete();

    void onVideoClose(int type);

    void onNetError(String error);

    void onFrequency();

    void onAdLoad(VideoADResponse response);

    void onAdFailed(String error);
}
