package com.qd.arsenal.utils;

public class StringUtility {
    /**
     * True for null and for text that is empty or only blanks.
     */
    public static boolean isEmptyString(String s) {
        return s == null || s.trim().length() == 0;
    }
}
