package com.qd.arsenal.utils;

import android.app.Activity;
import android.content.Intent;

public class SmartShare {
    /**
     * Shares text as text/plain through a chooser titled title.
     */
    public static void share(Activity activity, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
