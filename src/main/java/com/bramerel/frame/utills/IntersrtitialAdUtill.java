/*
 * Holds one interstitial ad, which starts loading as soon as an instance is built, and shows it on
 * request. intialize must run before with, or with returns null. DismissListener reads the
 * callback and ad fields that live here.
 */
package com.bramerel.frame.utills;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.bramerel.frame.R;

public class IntersrtitialAdUtill {

    private static IntersrtitialAdUtill intersrtitialAdUtill;
    InterstitialAd interstitialAd;
    private Context context;

    CallBackWhenAdClosed callBackWhenAdClosed;

    public IntersrtitialAdUtill(Context con){
        this.context=con;
        adInit();
    }

    public static void intialize(Context con){
        intersrtitialAdUtill=new IntersrtitialAdUtill(con);
    }

    public static IntersrtitialAdUtill with(){

        return intersrtitialAdUtill;
    }

    private void adInit(){
        interstitialAd = new InterstitialAd(context, context.getString(R.string.interstitial_placement_id));
        interstitialAd.setAdListener(new DismissListener(this));
        interstitialAd.loadAd();
    }





    /**
     * When no ad is loaded, this returns false without storing the callback, so the caller must go
     * on by itself. When it returns true, the callback runs only after the ad is dismissed.
     */
    public boolean show(CallBackWhenAdClosed callBackWhenAdClosed){

        if(interstitialAd!=null&&interstitialAd.isAdLoaded()){
            this.callBackWhenAdClosed=callBackWhenAdClosed;
            interstitialAd.show();
            return  true;
        }

        return false;
    }


    public interface CallBackWhenAdClosed{
        void CallBack();
    }


}
