/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): only the members this app calls.
 * An ad service is not rebuilt here; see README.md.
 */
package com.google.android.gms.ads;

/** A request for an ad; the stand-in carries nothing. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
