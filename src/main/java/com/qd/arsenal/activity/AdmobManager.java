/*
 * Loads and shows Google Mobile Ads banner and interstitial ads for whichever activity last called
 * init, and re-runs ad setup on live screens when a connectivity broadcast reports a connected
 * network. A single shared instance from getInstance holds the host activity, the container view,
 * the banner and the interstitial, and each init call replaces them. The two show methods display
 * a loaded interstitial, then block further ones for 90 seconds through one shared flag. When the
 * ad closes they load a fresh interstitial and switch MainActivity to the screen chosen by the pos
 * argument.
 */
package com.qd.arsenal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.qd.arsenal.R;
import com.qd.arsenal.utils.Defi;

/**
 * Extends BroadcastReceiver so that onReceive can react to network changes; all ad state lives in
 * the fields of the object that getInstance creates on its first call and returns on every later
 * call.
 */
@SuppressLint("NewApi")
public class AdmobManager extends BroadcastReceiver {
    private static AdmobManager adManager;
    public Activity viewParent;
    public ViewGroup rootadView;
    private AdView adView;
    /**
     * Gate shared by both show methods: cleared when an interstitial is shown and set again by a
     * task posted 90000 ms (90 s) later, so any show call inside that window does nothing.
     */
    public boolean allowShowQCFull = true;
    public InterstitialAd adFull;
    private AdRequest adRequestAdview;

    public static AdmobManager getInstance() {
        if (adManager == null) {
            adManager = new AdmobManager();
            return adManager;
        } else
            return adManager;
    }

    /**
     * Stores the activity and container first, because both loaders read viewParent and the banner
     * loader adds its view to rootadView. Each call builds a new AdView and a new interstitial.
     */
    public void init(Activity ct, ViewGroup rootad) {
        viewParent = ct;
        rootadView = rootad;
        loadQuangCaoBanner();
        loadQuangCaoFull();
    }

    /**
     * A fresh request with no extra targeting is built for every load; the banner keeps its
     * request in adRequestAdview, while the interstitial uses a local one.
     */
    public AdRequest getAdRequest() {
        return new AdRequest.Builder()
                .build();
    }

    /**
     * The banner starts GONE and becomes visible only in onAdLoaded, so a pending or failed load
     * takes no space. SMART_BANNER sizes the ad to the screen width.
     */
    public void loadQuangCaoBanner() {
        adView = new AdView(viewParent);
        adView.setAdUnitId(Defi.qc_banner);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setVisibility(View.GONE);
        rootadView.setBackgroundResource(R.color.transparent);
        if (rootadView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rootadView.addView(adView, params);
        }
        final AdListener adlistener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                rootadView.setBackgroundResource(R.color.transparent);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Hides the banner only if it was showing, for example when a later load fails
                // after an earlier ad had been displayed.
                if (adView.getVisibility() == View.VISIBLE) {
                    adView.setVisibility(View.GONE);
                    rootadView.setBackgroundResource(R.color.transparent);
                }
            }
        };
        adRequestAdview = getAdRequest();
        adView.setAdListener(adlistener);
        adView.loadAd(adRequestAdview);
    }

    /**
     * Replaces adFull with a new interstitial and starts its load. The show methods act only once
     * isLoaded is true, and each interstitial is shown once, which is why onAdClosed calls this
     * again.
     */
    public void loadQuangCaoFull() {
        AdRequest adRequest = getAdRequest();
        if (adFull != null) {
            adFull = null;
        }
        adFull = new InterstitialAd(viewParent);
        adFull.setAdUnitId(Defi.qc_full);
        adFull.loadAd(adRequest);
        adFull.getAdUnitId();
    }

    /**
     * pos picks what opens after the ad closes: 1 opens breaking-news detail, 2 opens top-news
     * detail, any other value opens nothing. If the gate is closed or no ad is loaded, the method
     * returns without showing or navigating.
     */
    public void showQuangCaoFull(final int pos) {
        if (allowShowQCFull)
            if (adFull.isLoaded()) {
                AdListener adlistener = new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadQuangCaoFull();
                        Handler handler = new Handler();
                        // With delay 0 the screen change runs on a later pass of the main looper,
                        // after the close callback has returned.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                switch (pos) {
                                    case 1:
                                        MainActivity.me.changeDetailBreaking();
                                        break;
                                    case 2:
                                        MainActivity.me.changeDetailTopNews();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, 0);
                    }
                };
                // The listener is attached before show so that the close is caught, and it
                // captures pos so each show carries its own destination.
                adFull.setAdListener(adlistener);
                adFull.show();
                allowShowQCFull = false;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        allowShowQCFull = true;
                    }
                }, 90000);
            }
    }

    /**
     * Same flow as showQuangCaoFull, but pos selects a section: 1 breaking news, 2 top news, 3
     * live score, 4 standing, 5 more. Because it shares allowShowQCFull, an ad shown from either
     * method starts the same 90-second wait.
     */
    public void showQuangCaoFull_Fragment(final int pos) {
        if (allowShowQCFull)
            if (adFull.isLoaded()) {
                AdListener adlistener = new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadQuangCaoFull();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                switch (pos) {
                                    case 1:
                                        MainActivity.me.changeBreakingNews();
                                        break;
                                    case 2:
                                        MainActivity.me.changeTopNews();
                                        break;
                                    case 3:
                                        MainActivity.me.changeLiveScore();
                                        break;
                                    case 4:
                                        MainActivity.me.changeStanding();
                                        break;
                                    case 5:
                                        MainActivity.me.changeMore();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, 0);
                    }
                };
                adFull.setAdListener(adlistener);
                adFull.show();
                allowShowQCFull = false;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        allowShowQCFull = true;
                    }
                }, 90000);
            }
    }

    /**
     * Reads the active network and, only when one is connected, calls setupAds on MainActivity and
     * DetailBreakingActivity when their static me handles are set. A disconnect changes nothing.
     * getActiveNetworkInfo returns null when there is no default network, which the null check
     * covers.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        if (isConnected) {
            if (MainActivity.me != null) {
                MainActivity.me.setupAds();
            }
            if (DetailBreakingActivity.me != null) {
                DetailBreakingActivity.me.setupAds();
            }
        }
    }
}
