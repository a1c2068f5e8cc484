/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): only the members this app calls.
 * An ad service is not rebuilt here; see README.md.
 */
package com.google.android.gms.ads;

/** Ad events; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
