/*
 * Plain dialog showing the dialog_check_internet layout; TopScorerFragment removes its title,
 * centres it and allows outside-touch cancel before show().
 */
package com.qd.arsenal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.qd.arsenal.R;

/**
 * Tells the user that there is no network connection.
 */
public class CheckInternet extends Dialog {

    public CheckInternet(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_internet);
    }
}
