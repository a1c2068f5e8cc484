package com.qd.arsenal.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading indicator of the app. Showing a new one closes the one before.
 */
public class SmartDialog {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }
}
