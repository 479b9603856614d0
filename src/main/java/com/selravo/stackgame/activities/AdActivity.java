/*
 * Base for game screens that share one interstitial ad and log screen views. Subclasses call
 * configureInterstitialAd once to create the ad and store it in the static UtilAds.INTERSTITIAL_AD
 * slot. After a game they call manageInterstitialAd, which counts the event and shows or reloads
 * the ad. Creating, loading and showing are skipped when InfosWrapper.isGooglePro() is true or the
 * subclass's getContext() returns null.
 */
package com.selravo.stackgame.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selravo.stackgame.utils.InfosWrapper;
import com.selravo.stackgame.utils.UtilAds;

public abstract class AdActivity extends AppCompatActivity {

    private void setInterstitialAd(InterstitialAd interstitialAd) {
        if (!InfosWrapper.isGooglePro()) {
            // Only the first ad created is kept in the static slot, so later activities reuse it
            // and the ad passed in here is dropped.
            if (UtilAds.INTERSTITIAL_AD == null) {
                UtilAds.INTERSTITIAL_AD = interstitialAd;
            }
            if (!UtilAds.INTERSTITIAL_AD.isLoaded()) {
                loadInterstitialAd();
            }
        }
    }

    @SuppressWarnings("all")
    private InterstitialAd getInterstitialAd() {
        return UtilAds.INTERSTITIAL_AD;
    }

    /**
     * The static slot must already be filled by configureInterstitialAd, because loadAd is called
     * on it directly.
     */
    protected void loadInterstitialAd() {
        if (!InfosWrapper.isGooglePro() &&getContext() != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            getInterstitialAd().loadAd(adRequest);
        }
    }

    protected void configureInterstitialAd() {
        if (!InfosWrapper.isGooglePro()) {
            Context context = getContext();
            if (context != null) {
                UtilAds.init(getContext(), false);
                InterstitialAd interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

                setInterstitialAd(interstitialAd);
            }
        }
    }

    protected void resetAndLoadInterstitialAd() {
        resetInterstitialAd();
        loadInterstitialAd();
    }

    protected void resetInterstitialAd() {
        UtilAds.init(getContext(), true);
    }

    protected void manageInterstitialAd() {
        manageInterstitialAd(true);
    }

    /**
     * With mustStart false the event is still counted and the ad is kept loading, but it is never
     * shown. Showing also needs UtilAds to report that an ad is due and a network connection to be
     * present. After a show, the ad is reset and reloaded for the next time.
     */
    protected void manageInterstitialAd(boolean mustStart) {
        if (!InfosWrapper.isGooglePro()) {
            Context context = getContext();

            if (context != null) {
                UtilAds.incCounter(context);
                InterstitialAd interstitialAd = getInterstitialAd();

                if (UtilAds.mustBeDisplayed(context) && mustStart && UtilAds.isConnected(context)) {
                    if (interstitialAd != null) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            resetAndLoadInterstitialAd();
                        } else {
                            loadInterstitialAd();
                        }
                    }
                }

                if (interstitialAd != null && !interstitialAd.isLoaded()) {
                    loadInterstitialAd();
                }
            }
        }
    }

    protected void sendScreenView() {
        FirebaseAnalytics.getInstance(this).logEvent(getScreenName(), new Bundle());
    }

    public abstract Context getContext();

    public abstract String getScreenName();

}
