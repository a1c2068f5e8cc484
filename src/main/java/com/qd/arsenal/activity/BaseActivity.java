package com.qd.arsenal.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.qd.arsenal.utils.SmartDialog;

/**
 * Base of the screens that host the support fragments: swaps a fragment into a container and shows
 * or hides the shared loading indicator.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Puts a new instance of fragmentClass, built with args, into the container. With
     * addToBackStack, the back button returns to the fragment it replaced.
     */
    public void openFragment(int containerId, Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack) {
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, fragmentClass.getName());
        if (addToBackStack)
            transaction.addToBackStack(fragmentClass.getName());
        transaction.commit();
    }

    public void showProgressDialog() {
        SmartDialog.showProgressDialog(this);
    }

    public void hideProgressDialog() {
        SmartDialog.hideProgressDialog();
    }
}
