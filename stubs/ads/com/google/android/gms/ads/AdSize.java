/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): only the members this app calls.
 * An ad service is not rebuilt here; see README.md.
 */
package com.google.android.gms.ads;

/** Ad size in dp; the stand-in banner is full width. */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
