package com.qd.arsenal.utils;

/**
 * Ad unit ids (the ad service's published test units).
 */
public class Defi {
    public static final String qc_banner = "ca-app-pub-3940256099942544/6300978111";
    public static final String qc_full = "ca-app-pub-3940256099942544/1033173712";
}
