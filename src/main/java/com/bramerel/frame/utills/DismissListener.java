/*
 * Listens to one interstitial ad. When the ad is dismissed, it runs the owner's stored close
 * callback and ignores any exception that callback throws. It then asks the ad to load again, so a
 * later show call can find an ad ready.
 */
package com.bramerel.frame.utills;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

class DismissListener extends AbstractAdListener{
    final IntersrtitialAdUtill intersrtitialAdUtill;

    DismissListener(IntersrtitialAdUtill intersrtitialAdUtill) {
        this.intersrtitialAdUtill = intersrtitialAdUtill;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        super.onError(ad, adError);
    }


    @Override
    public void onInterstitialDismissed(Ad ad) {
        super.onInterstitialDismissed(ad);
        if(intersrtitialAdUtill.callBackWhenAdClosed!=null) {
            try {
                intersrtitialAdUtill.callBackWhenAdClosed.CallBack();
            } catch (Exception e) {

            }
        }
        // This runs even when no callback is set.
        intersrtitialAdUtill.interstitialAd.loadAd();
    }
}
